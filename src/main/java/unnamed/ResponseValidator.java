/*
 * Accepts a response only when it parses as a JSON object whose field, named by a decoded string,
 * is non-empty and equals a second decoded value. Malformed JSON or any other exception yields
 * false, and the context is not used.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseValidator extends BaseValidator
{
    @Override
    public boolean handleUrl(Context context, String response)
    {
        try
        {
            String code = new JSONObject(response).optString(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            if (!TextUtils.isEmpty(code) && code.equals(StringDecoder.decode(new byte[]{},
                    new byte[]{})))
            {
                return true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
