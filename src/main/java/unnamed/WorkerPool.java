/*
 * Gives the program one shared, lazily built task executor. getInstance creates the WorkerPool
 * singleton and getExecutor creates a single ManagedExecutor, each with double-checked locking on
 * a volatile field. The ManagedExecutor delays building its ThreadPoolExecutor until the first
 * execute call, and all its threads come from the shared ThreadFactory below.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared worker pool backed by a lazily created thread pool.
 */
public class WorkerPool {

    private static volatile WorkerPool instance;

    private static final ThreadFactory threadFactory =
            new ThreadFactory() {
                // Shared by every thread this factory makes. Being atomic, concurrent newThread
                // calls get distinct suffixes starting at 1.
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull Runnable runnable) {
                    return new Thread(runnable,
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + threadNumber.getAndIncrement());
                }
            };

    private volatile ManagedExecutor executor;
    /**
     * Monitor that guards executor creation only, separate from the class lock that guards the
     * singleton instance.
     */
    private final Byte[] lock = new Byte[0];

    private WorkerPool() {
    }

    public static ThreadFactory getThreadFactory() {
        return threadFactory;
    }

    public static WorkerPool getInstance() {
        if (instance == null) {
            synchronized (WorkerPool.class) {
                if (instance == null) {
                    instance = new WorkerPool();
                }
            }
        }
        return instance;
    }

    public ManagedExecutor getExecutor() {
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    // With 4 CPUs, core size is 5 and max size is 9.
                    int totalCore = DeviceInfo2.getCpuCount();
                    // Idle threads above the core size exit after 30_000 ms, which is 30 seconds.
                    executor = new ManagedExecutor(totalCore + 1, 2 * totalCore + 1, 30_000);
                }
            }
        }
        return executor;
    }

    public static class ManagedExecutor {
        private volatile ThreadPoolExecutor pool;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveMillis;

        public ManagedExecutor(int corePoolSize,
                               int maxPoolSize,
                               long keepAliveMillis) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
        }

        /**
         * ThreadPoolExecutor.remove only drops tasks still waiting in the queue. Calls made before
         * the pool exists or after shutdown do nothing.
         */
        public synchronized void removeTask(Runnable runnable) {
            if (runnable != null
                    && pool != null
                    && !pool.isShutdown()
                    && !pool.isTerminated()) {
                pool.remove(runnable);
            }
        }

        /**
         * Synchronized, so only one pool is ever created, and removeTask shares this monitor.
         */
        public synchronized void execute(Runnable runnable) {
            if (pool == null) {
                // Extra tasks queue up to 128 before threads beyond the core size start. With the
                // queue full at max threads, the oldest queued task is discarded to admit the new
                // one.
                pool = new ThreadPoolExecutor(
                        corePoolSize,
                        maxPoolSize,
                        keepAliveMillis,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>(128),
                        WorkerPool.getThreadFactory(),
                        new ThreadPoolExecutor.DiscardOldestPolicy()
                );
            }
            pool.execute(runnable);
        }
    }

}
