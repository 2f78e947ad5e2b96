package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.encode.encode24.GZEncodeUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Daily sign-in rule, A/B test match request and the decryption of encrypted server config. */
@RunWith(RobolectricTestRunner.class)
public class SignInAbRequestTest {

    /** The sign-in rule table: day type (0 later day, 1 first day, 2 any) against count type. */
    @Test
    public void signInRuleMatchesDayAndCountTypes() {
        assertTrue(CreditRules.matchesCounts(0, 0, 2, 3));
        assertFalse(CreditRules.matchesCounts(0, 0, 1, 3));
        assertTrue(CreditRules.matchesCounts(0, 1, 2, 1));
        assertFalse(CreditRules.matchesCounts(0, 1, 2, 2));
        assertTrue(CreditRules.matchesCounts(1, 2, 1, 9));
        assertFalse(CreditRules.matchesCounts(1, 2, 2, 9));
        assertTrue(CreditRules.matchesCounts(2, 0, 9, 2));
        assertTrue(CreditRules.matchesCounts(2, 2, 0, 0));
        assertFalse(CreditRules.matchesCounts(3, 0, 2, 2));
    }

    /** Without a stored sign-in record the VIP sign-in does not match. */
    @Test
    public void signInWithoutRecordDoesNotMatch() {
        assertFalse(CreditRules.updateSignInRecord(true));
    }

    /** An A/B test match is requested once while it is pending; after the request failed it is asked again. */
    @Test
    public void abTestMatchIsRequestedOnceWhilePending() throws Exception {
        TestMatchInfo info = new TestMatchInfo();
        info.owner = "ads";
        info.testName = "splash-style";
        info.matchFlag = 1;
        List<Request<?>> queued = new CopyOnWriteArrayList<>();
        List<Request<?>> finished = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener watcher = (request, event) -> {
            if (!(request instanceof GzipJsonRequest) || !sentFor(info, (GzipJsonRequest) request)) return;
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request);
        };
        RequestQueue queue = RequestManager.getDefaultQueue(RuntimeEnvironment.getApplication());
        queue.addRequestEventListener(watcher);
        try {
            RequestDeduplicator.getInstance().fetchIfAbsent(info);
            RequestDeduplicator.getInstance().fetchIfAbsent(info);
            assertEquals(1, queued.size());
            for (int i = 0; i < 1000 && finished.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            RequestDeduplicator.getInstance().fetchIfAbsent(info);
            assertEquals(2, queued.size());
        } finally {
            queue.removeRequestEventListener(watcher);
        }
    }

    private static boolean sentFor(TestMatchInfo info, GzipJsonRequest request) {
        return GZEncodeUtils.aDe3(new String(request.getBody(), StandardCharsets.UTF_8)).contains(info.testName);
    }

    /** Encrypted config fields that can't be decrypted give empty lists; bad JSON gives an empty map. */
    @Test
    public void undecryptableConfigFieldsGiveEmptyLists() {
        Map<String, List<String>> parsed = JsonCryptoUtil.parseEncryptedMap("{\"a\":\"xyz\",\"b\":\"\"}");
        assertEquals(Collections.emptyList(), parsed.get("a"));
        assertEquals(Collections.emptyList(), parsed.get("b"));
        assertTrue(JsonCryptoUtil.parseEncryptedMap("not json").isEmpty());
    }
}
