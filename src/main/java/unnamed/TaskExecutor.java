/*
 * Runs background work on one fixed-size static pool shared by every caller. The singleton
 * instance holds no state of its own, and both static methods go straight to the pool. A null task
 * is ignored by both.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a shared pool of background threads.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        final AtomicInteger count = new AtomicInteger();
        // Pool size is the processor count clamped to 2..4: one core gives 2, and eight cores give
        // 4.
        int size = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in the
        // queue.
        EXECUTOR = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "task-executor-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Core threads also end after 30 idle seconds, so an idle pool holds no threads.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        EXECUTOR.execute(task);
    }

    /** Drops a task that is still waiting in the queue. */
    public static void removeBackgroundCallbacks(Runnable task) {
        if (task == null) {
            return;
        }
        EXECUTOR.remove(task);
    }
}
