/*
 * ThrottledRequestManager, a singleton, is tested for its login-code flow. A code request answered
 * with "{}" succeeds and starts a cooldown that counts down on the main looper's clock. A request
 * left unanswered fails and starts none. Verifying a code keeps the token only when the answer
 * succeeds. The MMKV store is cleared before and after each test because the singleton's state
 * persists there across tests.
 */
package unnamed;

import static unnamed.QueuedRequests.answer;
import static unnamed.QueuedRequests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Request a login code, its 60-second cooldown, and verify the code (ThrottledRequestManager). */
@RunWith(RobolectricTestRunner.class)
public class LoginCodeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final QueuedRequests requests = new QueuedRequests();
    private final List<Request<?>> sent = requests.sent;
    private final List<Boolean> results = new CopyOnWriteArrayList<>();
    /**
     * Only the ok flag is recorded; code, message and data are ignored.
     */
    private final CodeRequestCallback callback = (ok, code, message, data) -> results.add(ok);

    @Before
    public void setUp() {
        MmkvProvider.getMmkv("").clearAll(); // the code's store (its names are hidden strings)
    }

    @After
    public void tearDown() {
        // Cleared afterwards too, so a token or cooldown kept here does not reach other tests.
        MmkvProvider.getMmkv("").clearAll();
    }

    @Test
    public void sentCodeStartsASixtySecondCooldown() {
        ThrottledRequestManager codes = ThrottledRequestManager.getInstance();
        // Zero before any request, which relies on the store cleared in setUp.
        assertEquals(0, codes.getCooldownSeconds());
        codes.sendRequest("13800000000", callback);
        // An empty JSON object is enough for the request to count as a success.
        answer(sent.get(0), "{}");
        assertEquals(1, results.size());
        assertTrue(results.get(0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idleFor moves the main looper's clock forward: 60 minus 1 second leaves 59, 58 more
        // seconds leave 1, and one more reaches 0.
        assertEquals(59, codes.getCooldownSeconds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals(1, codes.getCooldownSeconds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, codes.getCooldownSeconds());
    }

    @Test
    public void failedCodeRequestReportsFailureAndStartsNoCooldown() throws Exception {
        ThrottledRequestManager.getInstance().sendRequest("13800000000", callback);
        // No answer is given, so the result comes from the request's own failure.
        await(() -> !results.isEmpty());
        assertFalse(results.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still 0 after a second, so the failed request started no countdown.
        assertEquals(0, ThrottledRequestManager.getInstance().getCooldownSeconds());
    }

    @Test
    public void verifiedCodeKeepsItsToken() {
        ThrottledRequestManager codes = ThrottledRequestManager.getInstance();
        assertFalse(codes.hasToken());
        // The first argument is the token to keep, the second the code sent for checking.
        codes.verifyCode("token-1", "1234", callback);
        answer(sent.get(0), "{}");
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        // After a successful answer the token passed in is the one kept.
        assertEquals("token-1", codes.getToken());
    }

    @Test
    public void refusedCodeKeepsNoToken() throws Exception {
        // Left unanswered, the request fails, so the callback gets false and no token is kept.
        ThrottledRequestManager.getInstance().verifyCode("token-1", "0000", callback);
        await(() -> !results.isEmpty());
        assertFalse(results.get(0));
        assertFalse(ThrottledRequestManager.getInstance().hasToken());
    }
}
