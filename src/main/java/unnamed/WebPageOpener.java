/*
 * Turns a JSON command string into a launch of YGSdkWebActivity. handleUrl parses the string and
 * accepts it only when its type field equals one decoded constant and it carries a data object. It
 * then copies many fields of that object into Intent extras, adds further extras through
 * PushDispatcher and starts the activity. It returns true only once startActivity has returned.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talratra.guang.pack.activity.YGSdkWebActivity;

import org.json.JSONObject;

public class WebPageOpener extends BaseValidator {

    /**
     * Returns false for an empty or mismatched type, a missing data object, invalid JSON, or any
     * exception thrown while building or starting the intent. The exception is printed, not
     * rethrown.
     */
    @Override
    public boolean handleUrl(Context context, String param) {
        try {
            JSONObject json = new JSONObject(param);
            String type = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject data = json.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(type) && type.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && data != null) {
                // optInt yields 0 when the key is absent or not numeric.
                int type1 = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), type1);
                // optString turns absent fields into empty strings, so each of these extras is
                // present even when the payload leaves the field out.
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                String link = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), link);
                // Each boolean falls back to the default given as the second argument, true for
                // some keys and false for others. Changing a default changes behaviour for every
                // payload that omits that field.
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true));
                String letterContent = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String letterImage = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), letterContent);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), letterImage);
                // The same link goes under a second extra here and is passed again to
                // putMessageExtras below.
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), link);
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
                // is not an Activity, which this caller-supplied context may be.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no default given, optBoolean yields false for a missing or unconvertible
                // value.
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{})));
                PushDispatcher.putPayloadExtra(intent, data);
                PushDispatcher.putMessageExtras(intent, StringDecoder.decode(new byte[]{}, new byte[]{}), link);
                // Setting the class makes the intent explicit, so only YGSdkWebActivity is
                // started.
                intent.setClass(context, YGSdkWebActivity.class);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
