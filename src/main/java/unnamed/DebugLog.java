/*
 * Static helpers that write debug-level messages to the Android log under one tag, either always
 * or only when a flag is true.
 */
package unnamed;

import android.util.Log;

public class DebugLog {

    private static final String TAG = StringDecoder.decode(new byte[0], new byte[0]);

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebugIf(String msg, boolean condition) {
        if (condition) {
            logDebug(msg);
        }
    }
}
