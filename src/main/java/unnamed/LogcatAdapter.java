/*
 * Writes one message to logcat with the caller's priority. It picks a tag, prefixes the thread
 * name when the config asks for it, and swaps a null message for empty text.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

/**
 * 把日志写到 logcat 的输出端（LogWriter 的 adapter）：按 LogFormatConfig 的标签与线程信息输出，
 * isLoggable 决定是否输出（AppLauncher 里调试包才输出）。
 */
public class LogcatAdapter {
    private final LogFormatConfig config;

    public LogcatAdapter(LogFormatConfig config) {
        // A null config falls back to the builder defaults.
        this.config = config == null ? LogFormatConfig.newBuilder().build() : config;
    }

    public boolean isLoggable(int priority, String tag) {
        // The base class accepts every message. log checks this first, so a subclass can override
        // it to drop messages.
        return true;
    }

    public void log(int priority, String tag, String message) {
        if (!isLoggable(priority, tag)) {
            return;
        }
        // The tag falls back in order: caller's tag, then the configured tag, then "Log". A null
        // tag with the default config gives PRETTY_LOGGER.
        String useTag = TextUtils.isEmpty(tag) ? config.tag : tag;
        if (TextUtils.isEmpty(useTag)) {
            useTag = "Log";
        }
        String text = message == null ? "" : message;
        if (config.showThreadInfo) {
            // With thread info on, "hello" logged on the main thread becomes "[main] hello".
            text = "[" + Thread.currentThread().getName() + "] " + text;
        }
        Log.println(priority, useTag, text);
    }

    public LogFormatConfig getConfig() {
        return config;
    }
}
