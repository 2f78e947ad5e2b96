/*
 * Runs Runnables on the main thread or on one shared background thread. Each handler is made
 * lazily on first use: the main one on a Looper.getMainLooper() Handler, the background one on a
 * started HandlerThread. Posting methods create their handler first, while the remove methods only
 * act on a handler that already exists. All state is static, so every caller shares the same two
 * handlers and queues.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * @description 线程调度工具类
 */
public class HandlerUtil {
    // 主线程Handler（单例）
    private static Handler mainHandler;

    // 子线程Handler（单例）
    private static Handler backgroundHandler;

    // 子线程的HandlerThread
    private static HandlerThread backgroundThread;

    /**
     * 初始化主线程Handler（同步方法确保线程安全）
     */
    private static synchronized void initMainHandler() {
        // Creation happens only when the field is null; later calls reuse the same Handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 任务取消辅助方法：只能用来移除子线程上的任务
     *
     * @param task 任务
     */
    public static void removeBackgroundCallbacks(Runnable task) {
        if (task == null) {
            return;
        }
        // If nothing has been posted to the background yet, the handler is null and there is
        // nothing to remove, so the call does nothing.
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(task);
        }
    }

    /**
     * 延期执行后台任务
     * 在子线程中延迟执行给定的 Runnable 任务。
     *
     * @param task        要执行的任务
     * @param delayMillis 延迟时间（毫秒）
     */
    public static void postToBackgroundDelayed(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        initBackgroundHandler(); // 确保子线程Handler已初始化
        // Removing this task later needs the same Runnable instance passed to
        // removeBackgroundCallbacks.
        backgroundHandler.postDelayed(task, delayMillis);
    }

    /**
     * 在主线程中延迟执行给定的 Runnable 任务。
     *
     * @param task        要执行的任务
     * @param delayMillis 延迟时间（毫秒）
     */
    public static void postToMainDelayed(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        initMainHandler(); // 确保主线程Handler已初始化
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * 任务取消辅助方法：只能用来移除主线程上的任务
     *
     * @param task 任务
     */
    public static void removeMainCallbacks(Runnable task) {
        if (task == null) {
            return;
        }
        if (mainHandler != null) {
            // Only tasks posted through mainHandler can be removed here, matched by Runnable
            // identity.
            mainHandler.removeCallbacks(task);
        }
    }

    /**
     * 通过 TaskExecutor 在子线程执行任务
     *
     * @param task 任务
     */
    public static void cancelTask(Runnable task) {
        if (task == null) {
            return;
        }
        // Passes the task to TaskExecutor.execute; neither handler is used.
        TaskExecutor.execute(task);
    }

    /**
     * 初始化子线程Handler（双重检查锁定确保线程安全）
     */
    private static void initBackgroundHandler() {
        // The check outside the lock skips synchronizing once the handler exists; the second check
        // inside stops two racing threads from each starting a HandlerThread.
        if (backgroundHandler == null) {
            synchronized (HandlerUtil.class) {
                if (backgroundHandler == null) {
                    // 创建并启动HandlerThread
                    backgroundThread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    backgroundThread.start();
                    // getLooper waits until the started thread has a Looper, which is why start()
                    // is called before it.
                    backgroundHandler = new Handler(backgroundThread.getLooper());
                }
            }
        }
    }

    /**
     * 在主线程中执行给定任务
     * 如果当前线程是主线程且 exe 为 false，则直接执行，否则通过主线程Handler提交任务到消息队列
     *
     * @param r   Runnable任务
     * @param exe 为 true 时总是提交到消息队列
     */
    public static void runOnMainThread(Runnable r, boolean exe) {
        if (r == null) {
            return;
        }
        // Same lazy creation as initMainHandler, done here with double-checked locking on the
        // class.
        if (mainHandler == null) {
            synchronized (HandlerUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // Example: called on the main thread with exe false, r runs at once inside this call; with
        // exe true, or from any other thread, r is queued and runs after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper() && !exe) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * 通过主线程Handler提交任务到消息队列
     *
     * @param r Runnable任务
     */
    public static void postToMainThread(Runnable r) {
        // Passing true means r is always queued, even when the caller is already on the main
        // thread.
        runOnMainThread(r, true);
    }


}
