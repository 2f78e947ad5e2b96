package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper (a rule): the requests queued on the app's default request queue while a test runs; a wait on the main
 * looper; a server's answer handed to a request's own parse path ("" is every hidden key).
 */
final class QueuedRequests extends ExternalResource {

    final List<Request<?>> sent = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener spy = (r, e) -> {
        if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r);
    };

    @Override
    protected void before() {
        RequestManager.getDefaultQueue(RuntimeEnvironment.getApplication()).addRequestEventListener(spy);
    }

    @Override
    protected void after() {
        RequestManager.getDefaultQueue(RuntimeEnvironment.getApplication()).removeRequestEventListener(spy);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    static void answer(Request<?> request, String data) {
        ((JsonApiRequest2.JsonStringRequest) request).deliverResponse("{\"\":" + data + "}");
        request.cancel();
    }
}
