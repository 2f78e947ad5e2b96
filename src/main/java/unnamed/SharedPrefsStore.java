package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Timed tasks by id whose last run time is kept in a SharedPreferences file, so a repeating task keeps its
 * interval across app starts.
 */
public class SharedPrefsStore {

    private static final String KEY_LAST_TICK = "last_tick_";

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> tasks = new SparseArray<>();

    public SharedPrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Runs the callback after initialDelayMs (or, for a repeating task that ran before, when its interval since
     * that run is over), then every intervalMs when repeat is set. A task of the same id is replaced.
     */
    public synchronized void schedule(final int taskId, long initialDelayMs, final long intervalMs, final boolean repeat,
                                      final TickCallback callback) {
        trigger(taskId);
        long lastTick = prefs.getLong(KEY_LAST_TICK + taskId, 0L);
        long delay = initialDelayMs;
        if (repeat && lastTick > 0) {
            delay = Math.max(0L, lastTick + intervalMs - System.currentTimeMillis());
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                prefs.edit().putLong(KEY_LAST_TICK + taskId, System.currentTimeMillis()).apply();
                if (repeat && intervalMs > 0) {
                    handler.postDelayed(this, intervalMs);
                } else {
                    synchronized (SharedPrefsStore.this) {
                        tasks.remove(taskId);
                    }
                }
                if (callback != null) {
                    callback.onTick(taskId);
                }
            }
        };
        tasks.put(taskId, task);
        handler.postDelayed(task, delay);
    }

    /** Stops the task of this id, so that it can be scheduled anew. */
    public synchronized void trigger(int taskId) {
        Runnable task = tasks.get(taskId);
        if (task != null) {
            handler.removeCallbacks(task);
            tasks.remove(taskId);
        }
    }

    public interface TickCallback {

        void onTick(int taskId);
    }
}
