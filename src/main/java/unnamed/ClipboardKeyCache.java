package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * Debug values handed to the app from outside: a "key=value" text on the clipboard or a system setting named by the
 * key. A value read from the clipboard is kept so later reads find it.
 */
public class ClipboardKeyCache {

    private static final String STORE_ID = "clipboard_key_cache";

    private ClipboardKeyCache() {
    }

    /** Value after "key=" (or "key:") in the clipboard's text, "" when the clipboard holds none. */
    public static String readFromClipboard(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = manager == null ? null : manager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return "";
            }
            String text = clip.getItemAt(0).getText().toString().trim();
            if (!text.startsWith(key) || text.length() <= key.length() + 1) {
                return "";
            }
            char separator = text.charAt(key.length());
            if (separator != '=' && separator != ':') {
                return "";
            }
            String value = text.substring(key.length() + 1).trim();
            if (!value.isEmpty()) {
                store().encode(key, value);
            }
            return value;
        } catch (Exception e) {
            return "";
        }
    }

    /** The system setting named by the key, "" when there is none. */
    public static String readFromProvider(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String value = Settings.System.getString(context.getContentResolver(), key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /** The value last read from the clipboard for the key, "" when none was. */
    public static String loadCachedValue(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return store().decodeString(key, "");
    }

    private static MMKV store() {
        return MmkvProvider.getMmkv(STORE_ID);
    }
}
