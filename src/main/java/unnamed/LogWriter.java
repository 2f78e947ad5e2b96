/*
 * A static fan-out. debug, info and warning send a null tag, so each adapter falls back to its own
 * tag, while logError passes the caller's tag. With no adapters added, messages are dropped.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log facade: each message goes to every added adapter (each adapter decides whether it writes).
 */
public class LogWriter {

    /**
     * The copy-on-write list lets adapters be added or cleared while another thread is inside log.
     * Each loop sees the list as it was when the loop began. An adapter added twice writes each
     * message twice.
     */
    private static final List<LogcatAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private LogWriter() {
    }

    public static void addAdapter(LogcatAdapter adapter) {
        if (adapter != null) {
            ADAPTERS.add(adapter);
        }
    }

    public static void clearAdapters() {
        ADAPTERS.clear();
    }

    public static void debug(String message) {
        log(Log.DEBUG, null, message);
    }

    public static void info(String message) {
        log(Log.INFO, null, message);
    }

    public static void warning(String message) {
        log(Log.WARN, null, message);
    }

    public static void logError(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    private static void log(int priority, String tag, String message) {
        for (LogcatAdapter adapter : ADAPTERS) {
            adapter.log(priority, tag, message);
        }
    }
}
