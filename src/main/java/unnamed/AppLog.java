/*
 * Static logging facade over android.util.Log. Every level method first asks the shared LevelGate
 * in config whether its level passes, and only then builds a tag with buildTag and forwards the
 * message to the matching Log call. The source variants pass the caller object, so buildTag can
 * put that object's class and the calling method in front of the tag. The plain and Throwable
 * variants pass null and use only the base tag.
 */
package unnamed;

import android.util.Log;

/**
 * Application-wide logger built on {@code android.util.Log}, with output
 * gated by a configurable priority level.
 */
public final class AppLog {
    /**
     * These values match the android.util.Log priority constants, VERBOSE (2) through ASSERT (7),
     * so they can be passed straight to printLog or Log.isLoggable.
     */
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_ERROR = 6;
    public static final int LEVEL_ASSERT = 7;
    public static final String DEFAULT_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * One gate is shared by all callers and is consulted before every write; changing its state
     * changes filtering for every logging method at once.
     */
    private static LevelGate config = new LevelGate();

    // Prefixes the tag with the caller's class and method name when a source object is given
    private static final String buildTag(String base, Object source) {
        String defTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Any exception while building the tag is swallowed and whatever was appended so far is
        // returned, so a tag failure does not stop the log call.
        try {
            if (source != null) {
                // This uses the runtime class of source, which need not be the class whose method
                // name is read from the stack below.
                defTag += source.getClass().getName();
                defTag += StringDecoder.decode(new byte[]{}, new byte[]{});
                // Frame 0 is buildTag and frame 1 is the AppLog method that called it, so index 2
                // is the code that called AppLog; adding another wrapper layer would shift this to
                // the wrong frame.
                defTag += new Exception().getStackTrace()[2].getMethodName();
                defTag += StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            // The base tag goes last, after the optional source prefix; string concatenation turns
            // a null base into the text null.
            defTag += base;
        } catch (Exception ignore) {
        }
        return defTag;
    }


    public static final void errorWithSource(String tag, String msg, Object source) {
        if (config.isLevelReached(LEVEL_ERROR)) {
            Log.e(buildTag(tag, source), msg);
        }
    }

    /**
     * This only formats the throwable with Log.getStackTraceString and is not gated by config.
     */
    public static final String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static final void errorWithThrowable(String tag, String msg, Throwable e) {
        if (config.isLevelReached(LEVEL_ERROR)) {
            Log.e(buildTag(tag, null), msg, e);
        }
    }

    /**
     * It asks the platform's per-tag setting and ignores config, so its answer can differ from
     * whether the methods here would write.
     */
    public static final boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static final void warnWithSource(String tag, String msg, Object source) {
        if (config.isLevelReached(LEVEL_WARN)) {
            Log.w(buildTag(tag, source), msg);
        }
    }

    public static final void debugWithSource(String tag, String msg, Object source) {
        if (config.isLevelReached(LEVEL_DEBUG)) {
            Log.d(buildTag(tag, source), msg);
        }
    }

    public static final void info(String tag, String msg) {
        if (config.isLevelReached(LEVEL_INFO)) {
            Log.i(buildTag(tag, null), msg);
        }
    }

    public static final void verbose(String tag, String msg) {
        if (config.isLevelReached(LEVEL_VERBOSE)) {
            Log.v(buildTag(tag, null), msg);
        }
    }

    public static final void warnWithThrowable(String tag, String msg, Throwable e) {
        if (config.isLevelReached(LEVEL_WARN)) {
            Log.w(buildTag(tag, null), msg, e);
        }
    }

    public static final void debugWithThrowable(String tag, String msg, Throwable e) {
        if (config.isLevelReached(LEVEL_DEBUG)) {
            Log.d(buildTag(tag, null), msg, e);
        }
    }

    public static final void debug(String tag, String msg) {
        if (config.isLevelReached(LEVEL_DEBUG)) {
            Log.d(buildTag(tag, null), msg);
        }
    }

    public static final void verboseWithThrowable(String tag, String msg, Throwable e) {
        if (config.isLevelReached(LEVEL_VERBOSE)) {
            Log.v(buildTag(tag, null), msg, e);
        }
    }

    public static final void warn(String tag, String msg) {
        if (config.isLevelReached(LEVEL_WARN)) {
            Log.w(buildTag(tag, null), msg);
        }
    }

    /**
     * It returns the byte count from Log.println when the level passes and -1 otherwise, so
     * callers can tell a filtered message from a written one.
     */
    public static final int printLog(int level, String tag, String msg) {
        if (config.isLevelReached(level)) {
            return Log.println(level, buildTag(tag, null), msg);
        } else {
            return -1;
        }
    }

    public static final void verboseWithSource(String tag, String msg, Object source) {
        if (config.isLevelReached(LEVEL_VERBOSE)) {
            Log.v(buildTag(tag, source), msg);
        }
    }

    public static final void infoWithThrowable(String tag, String msg, Throwable e) {
        if (config.isLevelReached(LEVEL_INFO)) {
            Log.i(buildTag(tag, null), msg, e);
        }
    }

    /**
     * It returns config.isLocked() directly, with no level check.
     */
    public static final boolean isLoggingEnabled() {
        return config.isLocked();
    }

    public static final void infoWithSource(String tag, String msg, Object source) {
        if (config.isLevelReached(LEVEL_INFO)) {
            Log.i(buildTag(tag, source), msg);
        }
    }

    public static final void error(String tag, String msg) {
        if (config.isLevelReached(LEVEL_ERROR)) {
            Log.e(buildTag(tag, null), msg);
        }
    }

    /**
     * It returns config.isUnlocked() directly, with no level check.
     */
    public static final boolean isVerboseEnabled() {
        return config.isUnlocked();
    }
}
