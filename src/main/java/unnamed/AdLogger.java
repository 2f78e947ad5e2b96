/*
 * Static logging front end over android.util.Log that drops every call unless the enabled flag is
 * set and LogFilter accepts the tag. Each public method first passes the raw tag through
 * isLoggable, then normalises it with buildTag, and returns silently on a null message. Long
 * messages are split into 4000-character pieces so that each Log call gets a bounded string. The
 * info and error variants can also append the tagged line to a file through
 * FileUtil.writeFileAsync. setEnabled must be called with true before any output appears.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

public class AdLogger {

    /**
     * Size of each piece cut from a long message by the chunking loops.
     */
    public static final int MAX_CHUNK_LENGTH = 4000;
    public static final int MAX_CHUNKS = 4;
    /**
     * Off by default, so nothing is logged until setEnabled(true); it is read without
     * synchronisation.
     */
    private static boolean enabled = false;

    /**
     * Tags that already start with this prefix are used unchanged by buildTag.
     */
    private static final String TAG_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void logDebug(String str, String str2) {
        if (isLoggable(str)) {
            String buildTag = buildTag(str);
            if (str2 == null) {
                return;
            }
            if (str2.length() > MAX_CHUNK_LENGTH) {
                int i = 0;
                // The counter allows at most five full pieces, and whatever is left goes to the
                // final call. For example, 9500 characters give 4000 and 4000 in the loop, then
                // 1500 after it. A 30000-character message gives five 4000-character pieces and
                // then one 10000-character remainder.
                while (str2.length() > MAX_CHUNK_LENGTH && i <= 4) {
                    String substring = str2.substring(0, MAX_CHUNK_LENGTH);
                    str2 = str2.substring(MAX_CHUNK_LENGTH);
                    Log.d(buildTag, substring);
                    i++;
                }
            }
            Log.d(buildTag, str2);
        }
    }

    private static boolean isLoggable(String str) {
        // The filter is checked against the caller's raw tag, not the prefixed one.
        return enabled && !LogFilter.getInstance().isFiltered(str);
    }

    public static void logLongDebug(String str, String str2) {
        if (isLoggable(str)) {
            String buildTag = buildTag(str);
            if (str2 == null) {
                return;
            }
            if (str2.length() > MAX_CHUNK_LENGTH) {
                int i = 0;
                // Raises the piece limit to nine, so up to 36000 characters are split before the
                // remainder is logged whole.
                while (str2.length() > MAX_CHUNK_LENGTH && i <= 8) {
                    String substring = str2.substring(0, MAX_CHUNK_LENGTH);
                    str2 = str2.substring(MAX_CHUNK_LENGTH);
                    Log.d(buildTag, substring);
                    i++;
                }
            }
            Log.d(buildTag, str2);
        }
    }

    /**
     * Writes five info lines through logInfo, and only the middle line carries the message. Each
     * line is filtered on its own.
     */
    public static void logInfoBanner(String str, String str2) {
        logInfo(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logInfo(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logInfo(str, StringDecoder.decode(new byte[]{}, new byte[]{}) + str2);
        logInfo(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logInfo(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void logInfo(String str, String str2) {
        logInfoToFile(str, str2, false);
    }

    public static void logInfoToFile(String str, String str2, boolean z) {
        if (isLoggable(str)) {
            String buildTag = buildTag(str);
            if (str2 == null) {
                return;
            }
            if (str2.length() > MAX_CHUNK_LENGTH) {
                int i = 0;
                while (str2.length() > MAX_CHUNK_LENGTH && i <= 4) {
                    String substring = str2.substring(0, MAX_CHUNK_LENGTH);
                    str2 = str2.substring(MAX_CHUNK_LENGTH);
                    Log.i(buildTag, substring);
                    i++;
                }
            }
            Log.i(buildTag, str2);
            // The file line is built from the prefixed tag and the message remainder left after
            // chunking, and ends in CRLF.
            if (z) {
                FileUtil.writeFileAsync(((AppConstants.StoragePaths) null).appPackagePath, StringDecoder.decode(new byte[]{}, new byte[]{}) + buildTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + str2 + "\r\n");
            }
        }
    }

    /**
     * An empty or null tag becomes a fixed default tag. Otherwise a prefix is added unless it is
     * already there, which keeps it from being added twice.
     */
    private static String buildTag(String str) {
        if (TextUtils.isEmpty(str)) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (str.startsWith(TAG_PREFIX)) {
            return str;
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + str;
    }

    public static void logError(String str, String str2) {
        logErrorToFile(str, str2, false);
    }

    public static void logThrowable(String str, Throwable th) {
        if (isLoggable(str)) {
            String message = th.getMessage();
            // A throwable with no message is printed to standard error instead of being routed
            // through Log. Otherwise only its message is logged at error level, with no stack
            // trace.
            if (message == null) {
                th.printStackTrace();
            } else {
                logError(str, message);
            }
        }
    }

    public static void logDebugWithThrowable(String str, String str2, Throwable th) {
        if (isLoggable(str)) {
            String buildTag = buildTag(str);
            if (str2 == null) {
                return;
            }
            // Passes the throwable to Log.d so its stack trace is logged with the message; no
            // chunking is applied.
            Log.d(buildTag, str2, th);
        }
    }

    public static LogFileWriter2 newTagLogger(@Nullable String str) {
        return new LogFileWriter2(str);
    }

    public static void logWarn(String str, String str2) {
        if (isLoggable(str)) {
            String buildTag = buildTag(str);
            if (str2 == null) {
                return;
            }
            // Warnings and errors are not chunked.
            Log.w(buildTag, str2);
        }
    }

    public static void logErrorToFile(String str, String str2, boolean z) {
        if (isLoggable(str)) {
            String buildTag = buildTag(str);
            if (str2 == null) {
                return;
            }
            Log.e(buildTag, str2);
            // The error line is written to the file in the same format as logInfoToFile.
            if (z) {
                FileUtil.writeFileAsync(((AppConstants.StoragePaths) null).appPackagePath, StringDecoder.decode(new byte[]{}, new byte[]{}) + buildTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + str2 + "\r\n");
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean z) {
        enabled = z;
    }

    public static void logLongVerbose(String str, String str2) {
        if (isLoggable(str)) {
            String buildTag = buildTag(str);
            if (str2 == null) {
                return;
            }
            if (str2.length() > MAX_CHUNK_LENGTH) {
                int i = 0;
                while (str2.length() > MAX_CHUNK_LENGTH && i <= 4) {
                    String substring = str2.substring(0, MAX_CHUNK_LENGTH);
                    str2 = str2.substring(MAX_CHUNK_LENGTH);
                    Log.v(buildTag, substring);
                    i++;
                }
            }
            Log.v(buildTag, str2);
        }
    }

    /**
     * The warning-level counterpart of logInfoBanner: five logWarn calls with the message on the
     * third.
     */
    public static void logWarnBanner(String str, String str2) {
        logWarn(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logWarn(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logWarn(str, StringDecoder.decode(new byte[]{}, new byte[]{}) + str2);
        logWarn(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
        logWarn(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
