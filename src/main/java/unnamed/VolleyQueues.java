/*
 * Creates Volley RequestQueues that send over OkHttp through OkHttpStack with a disk cache in the
 * app cache directory, and keeps shared large and small queues. Each getter is synchronized and
 * builds its queue on first call only.
 */
package unnamed;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.ExecutorDelivery;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;

import java.io.File;

import okhttp3.OkHttpClient;

public class VolleyQueues {

    private static RequestQueue defaultQueue;
    private static RequestQueue smallQueue;
    private static RequestQueue largeQueue;

    private VolleyQueues() {
    }

    public static RequestQueue createQueue(Context context, int workerThreadCount) {
        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpStack stack = new OkHttpStack(httpBuilder.build());
        BasicNetwork network = new BasicNetwork(stack);
        // Responses are delivered on AsyncTask.SERIAL_EXECUTOR, one at a time, not on the main
        // thread; the queue is started before it is returned.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, workerThreadCount, new ExecutorDelivery(AsyncTask.SERIAL_EXECUTOR));
        queue.start();
        return queue;
    }
    public synchronized static RequestQueue getLargeQueue(Context context) {
        int coreCount = Runtime.getRuntime().availableProcessors();
        if (largeQueue == null) {
            // At least 6 worker threads: 8 cores give 7, 4 cores give 6. The context is used only
            // on the first call.
            largeQueue = createQueue(context, Math.max(6, coreCount-1));
        }
        return largeQueue;
    }
    public synchronized static RequestQueue getSmallQueue() {
        int coreCount = Runtime.getRuntime().availableProcessors();
        if (smallQueue == null) {
            // Threads are held between 1 and 4: 8 cores give 4, 3 give 2, and 1 core gives max(1,
            // 0) = 1.
            smallQueue = createQueue(AppUtils3.getApplication(), Math.max(1, Math.min(4, coreCount-1)));
        }
        return smallQueue;
    }
}
