/*
 * InnerBuyManager's purchase, redeem-code and order-query paths are tested against the
 * QueuedRequests rule, which collects every request put on the queue. answer() feeds a canned JSON
 * reply to one collected request, and a request left unanswered ends in its error callback, which
 * await() polls for. Success and error callbacks append to shared lists that the tests assert on.
 * The MMKV store is cleared before the manager is made and again after each test, so a redeemed
 * code kept by one test never reaches another.
 */
package unnamed;

import static unnamed.QueuedRequests.answer;
import static unnamed.QueuedRequests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.talratra.guang.base.services.function.FunctionInnerBuy;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** In-app purchase, redeem code and order queries (InnerBuyManager, ApiRequests). */
@RunWith(RobolectricTestRunner.class)
public class InnerBuyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final QueuedRequests requests = new QueuedRequests();
    /**
     * Field initializers run in order, so requests is already built when its sent list is taken
     * here.
     */
    private final List<Request<?>> sent = requests.sent;
    /**
     * Copy-on-write lists, because callbacks may append from other threads while await polls them.
     */
    private final List<Object> done = new CopyOnWriteArrayList<>();
    private final List<ErrorDetail> errors = new CopyOnWriteArrayList<>();
    private InnerBuyManager buy;

    @Before
    public void setUp() {
        MmkvProvider.getMmkv("").clearAll(); // the purchase cache (its names are hidden strings)
        // Built after the clear, so the manager starts with no redeemed code or order in its
        // cache.
        buy = new InnerBuyManager(app);
    }

    @After
    public void tearDown() {
        // Cleared again so later tests that share the store start empty too.
        MmkvProvider.getMmkv("").clearAll();
    }

    @Test
    public void purchaseReachesTheOrderServerAndItsFailureReachesTheBuyer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Pay type 0 is accepted and puts exactly one order request on the queue, which is never
        // answered.
        buy.purchase(activity, 0, new FunctionInnerBuy.SuccessCallback("vip-month", 1, null), done::add, errors::add);
        assertEquals(1, sent.size());
        await(() -> !errors.isEmpty());
        assertEquals(-1, errors.get(0).getCode()); // no answer from the server at all
        assertTrue(done.isEmpty());
    }

    @Test
    public void purchaseWithUnknownPayTypeFailsWithoutAnOrder() {
        // Pay type 5 is refused at once with code -1, before any request, so no await is needed
        // even with a null activity.
        buy.purchase(null, 5, new FunctionInnerBuy.SuccessCallback("vip-month", 1, null), done::add, errors::add);
        assertEquals(-1, errors.get(0).getCode());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void redeemedCodeIsKeptAndOnlyThatCodeIsAcceptedAfterwards() {
        buy.verifyCode("GIFT-1", done::add, errors::add);
        answer(sent.get(0), "{\"\":1}"); // status 1: redeemed
        assertEquals(1, done.size());

        // The same code again succeeds from the kept record without a second request, as the sent
        // size of 1 below confirms.
        buy.verifyCode("GIFT-1", done::add, errors::add);
        assertEquals(2, done.size());
        buy.verifyCode("GIFT-2", done::add, errors::add);
        // A different code is refused with code 2, also without going to the server.
        assertEquals(2, errors.get(0).getCode());
        assertEquals(1, sent.size());
    }

    @Test
    public void redeemCodeRefusedByServerOrEmptyFails() {
        // An empty code is refused locally with -1, so the next request is sent.get(0).
        buy.verifyCode("", done::add, errors::add);
        assertEquals(-1, errors.get(0).getCode());
        assertTrue(sent.isEmpty());
        buy.verifyCode("GIFT-3", done::add, errors::add);
        answer(sent.get(0), "{\"\":3}"); // status 3: the code is used up
        // The server's status becomes the error code, and it sits at index 1 because the
        // empty-code error came first.
        assertEquals(3, errors.get(1).getCode());
        assertTrue(done.isEmpty());
    }

    @Test
    public void orderQueriesReachTheServerAndItsFailureReachesTheCaller() throws Exception {
        // Both queries are left unanswered, so both error callbacks must fire and no success.
        buy.queryOrders(array -> done.add(array), errors::add);
        buy.queryOrderStatus("order-1", status -> done.add(status), errors::add);
        assertEquals(2, sent.size());
        await(() -> errors.size() == 2);
        assertTrue(done.isEmpty());
    }

    @Test
    public void orderListWithoutListInTheAnswerFails() {
        buy.queryOrderList(array -> done.add(array), errors::add);
        // An answer whose value is a string instead of an array counts as an error.
        answer(sent.get(0), "{\"\":\"none\"}");
        assertEquals(1, errors.size());
        buy.queryOrderList(array -> done.add(array), errors::add);
        // An array of one order is handed to the success callback as a JSONArray of length 1.
        answer(sent.get(1), "{\"\":[{\"orderId\":\"o-1\"}]}");
        assertEquals(1, ((JSONArray) done.get(0)).length());
    }

    @Test
    public void cacheInfoFallsBackToNoOrderWhenTheServerFails() throws Exception {
        // Only a success callback is given, so a server failure must still produce a CacheInfo,
        // holding order id 0 and an empty code.
        buy.getCacheInfo(info -> done.add(info));
        await(() -> !done.isEmpty());
        CacheInfo info = (CacheInfo) done.get(0);
        assertEquals(0, info.getOrderId());
        assertEquals("", info.getCode());
    }

    @Test
    public void restoreOrderNeedsAlipay() {
        // No pay type is passed; the call is refused with -1 and sends nothing.
        buy.restoreOrder(new FunctionInnerBuy.SuccessCallback("vip-month", 1, null), done::add, errors::add);
        assertEquals(-1, errors.get(0).getCode());
        assertTrue(sent.isEmpty());
    }
}
