package unnamed;

/**
 * Runs work on the main thread (through HandlerUtil's main-thread handler).
 */
public class MainThreadExecutor {

    private MainThreadExecutor() {
    }

    /** Queues the task on the main thread. */
    public static void post(Runnable task) {
        HandlerUtil.postToMainThread(task);
    }

    /** Runs the task now when already on the main thread, else queues it there. */
    public static void execute(Runnable task) {
        HandlerUtil.runOnMainThread(task, false);
    }

    /** As execute(task); with alwaysPost the task is queued even on the main thread. */
    public static void execute(Runnable task, boolean alwaysPost) {
        HandlerUtil.runOnMainThread(task, alwaysPost);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HandlerUtil.postToMainDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        HandlerUtil.removeMainCallbacks(task);
    }
}
