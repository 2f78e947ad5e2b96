/*
 * Builds and caches Volley request queues and provides the executors they use. A bounded thread
 * pool sized from the CPU count runs background work, and SerialExecutor passes tasks through that
 * pool one at a time. The shared queue delivers responses on that serial executor, while the
 * default queue keeps Volley's own delivery. Both queues are created lazily under the class lock,
 * with HurlStack and a disk cache in a subdirectory of the app cache directory.
 */
package unnamed;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.ExecutorDelivery;
import android.content.Context;

import com.android.volley.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestManager
{
    /**
     * On 4 cores the pool keeps 5 threads and grows to 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory()
    {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable)
        {
            // Thread names are a fixed prefix followed by a counter starting at 1.
            return new Thread(runnable, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + this.threadNumber.getAndIncrement());
        }
    };
    /**
     * Up to 128 tasks can wait. With all MAX_POOL_SIZE threads busy and the queue full,
     * ThreadPoolExecutor's default policy rejects a task by throwing.
     */
    private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<>(128);
    public static final Executor SERIAL_EXECUTOR;
    private static final Executor THREAD_POOL;
    private static final int DEFAULT_PRIORITY = 1;
    private static int RETRY_COUNT = 3;
    private static RequestQueue sharedQueue;
    private static RequestQueue defaultQueue;

    private RequestManager()
    {
    }

    public static Executor getExecutor()
    {
        return THREAD_POOL;
    }

    private static RequestQueue createDefaultQueue(Context context)
    {
        String path = StringDecoder.decode(new byte[]{},
                new byte[]{});
        BasicNetwork httpNetwork = new BasicNetwork(new HurlStack());
        File cacheDir = new File(context.getCacheDir(), path);
        DiskBasedCache diskCache = new DiskBasedCache(cacheDir);
        // Clamps the dispatcher count to 4..6: 1 core gives max(3, 4) = 4, and 4 cores give min(6,
        // 9) = 6.
        int poolSize = Math.min(6, Math.max(MAX_POOL_SIZE, 4));
        // With no delivery argument, Volley posts responses to the main thread.
        RequestQueue requestQueue = new RequestQueue(diskCache, httpNetwork, poolSize);
        requestQueue.start();
        return requestQueue;
    }

    private static void toggleMarkerFile(final File cacheDirectory)
    {
        // Each run of the task flips the marker file, creating it when absent and deleting it when
        // present.
        HandlerUtil.cancelTask(new Runnable()
        {
            @Override
            public void run()
            {
                File file = new File(cacheDirectory, StringDecoder.decode(
                        new byte[]{}, new byte[]{}));
                if (!file.exists())
                {
                    try
                    {
                        file.createNewFile();
                        return;
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        return;
                    }
                }
                file.delete();
            }
        });
    }

    public static synchronized RequestQueue getSharedQueue(Context context)
    {
        if (sharedQueue == null)
        {
            // RETRY_COUNT, 3, becomes this queue's network dispatcher count.
            sharedQueue = createQueue(context, RETRY_COUNT);
        }
        return sharedQueue;
    }

    public static synchronized RequestQueue getDefaultQueue(Context context)
    {
        if (defaultQueue == null)
        {
            defaultQueue = createDefaultQueue(context);
        }
        return defaultQueue;
    }

    /**
     * retries goes where RequestQueue takes its network dispatcher thread count, not into any
     * retry policy.
     */
    public static RequestQueue createQueue(Context context, int retries)
    {
        String path = StringDecoder.decode(new byte[]{},
                new byte[]{});
        HurlStack nativeHttpClient = new HurlStack();
        BasicNetwork httpNetwork = new BasicNetwork(nativeHttpClient);
        File cacheDir = new File(context.getCacheDir(), path);
        DiskBasedCache diskCache = new DiskBasedCache(cacheDir);
        // Responses and errors are delivered one at a time on pool threads rather than the main
        // thread.
        ExecutorDelivery executorDelivery = new ExecutorDelivery(SERIAL_EXECUTOR);
        RequestQueue requestQueue = new RequestQueue(diskCache, httpNetwork, retries, executorDelivery);
        requestQueue.start();
        return requestQueue;
    }

    /**
     * Runs after POOL_QUEUE and THREAD_FACTORY are initialised, which the pool constructor needs.
     */
    static
    {
        SERIAL_EXECUTOR = new SerialExecutor();
        THREAD_POOL = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_QUEUE, THREAD_FACTORY);
    }

    /**
     * Runs tasks strictly one after another in submission order, each on a pool thread.
     */
    public static class SerialExecutor implements Executor
    {
        public final ArrayDeque<Runnable> tasks;
        public Runnable activeTask;

        private SerialExecutor()
        {
            this.tasks = new ArrayDeque<>();
        }

        @Override
        public synchronized void execute(final Runnable runnable)
        {
            this.tasks.offer(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Calling scheduleNext in finally starts the next task even when this one
                        // throws.
                        runnable.run();
                    } finally
                    {
                        SerialExecutor.this.scheduleNext();
                    }
                }
            });
            // Only an idle executor starts work here; otherwise the running task's finally picks
            // up the queued one.
            if (this.activeTask == null)
            {
                this.scheduleNext();
            }
        }

        public synchronized void scheduleNext()
        {
            this.activeTask = this.tasks.poll();
            if (this.activeTask != null)
            {
                RequestManager.getExecutor().execute(this.activeTask);
            }
        }
    }
}
