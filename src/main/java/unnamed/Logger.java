/*
 * Debug-gated logging: each method forwards its message only when debugEnabled, which is read once
 * from DebugFlags.isDebug() at class initialization and kept afterwards. Errors go straight to
 * android.util.Log under logTag; the other levels go through LogWriter.
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static final String logTag;
    public static final boolean debugEnabled;

    static {
        logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        debugEnabled = DebugFlags.isDebug();
    }

    public static void logError(String message) {
        if (debugEnabled) {
            Log.e(logTag, message);
        }
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            LogWriter.info(message);
        }
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            LogWriter.debug(message);
        }
    }

    public static void logWarning(String message) {
        if (debugEnabled) {
            LogWriter.warning(message);
        }
    }
}
