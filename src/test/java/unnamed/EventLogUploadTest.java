/*
 * Checks that posting an event log through UploadManager queues exactly one Volley request and
 * publishes its upload states on the EventBus. The test instance itself is the bus subscriber and
 * the queue listener. Both are attached in setUp and removed in tearDown, so later tests do not
 * record into these lists. Copy-on-write lists are used because the bus and Volley can add entries
 * from other threads while the test thread reads them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Upload an event log (UploadManager, JsonReporter): its upload states go out on the event bus. */
@RunWith(RobolectricTestRunner.class)
public class EventLogUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Request<?>> sent = new CopyOnWriteArrayList<>();
    /**
     * Only REQUEST_QUEUED events are recorded, so the size of sent equals the number of requests
     * added to the queue.
     */
    private final RequestQueue.RequestEventListener queued = (r, e) -> {
        if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r);
    };
    private final List<Integer> states = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onStatus(StatusEvent event) {
        states.add(event.getStatus());
    }

    @Before
    public void setUp() {
        RequestManager.getDefaultQueue(app).addRequestEventListener(queued);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RequestManager.getDefaultQueue(app).removeRequestEventListener(queued);
    }

    @Test
    public void eventLogUploadIsSentAndItsFailureIsPosted() throws Exception {
        UploadManager.getInstance(app).postEvent("{\"event\":\"level_done\"}");
        // The sending state is already posted when postEvent returns, without any idling.
        assertEquals(List.of(1), states); // sending
        assertEquals(1, sent.size());
        // Waits up to 300 rounds of 10 ms (about 3 seconds) for a second state, draining the main
        // looper each round.
        for (int i = 0; i < 300 && states.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(List.of(1, 3), states); // the server ("") can't be reached: failed
    }
}
