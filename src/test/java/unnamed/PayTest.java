/*
 * Tests the in-app purchase path and the WeChat pay answer path. The buy helper starts
 * InnerBuyManager.purchase and then hands the first request queued on the default queue (caught by
 * the QueuedRequests rule) a JSON reply that nests the Base64 pay order. The last two tests call
 * WxPayHelper directly, or register a callback on the PayManager singleton and push PayResp
 * objects through WXEntryActivity.dispatch. The MMKV store is cleared before and after each test,
 * so no cached purchase crosses tests.
 */
package unnamed;

import static unnamed.QueuedRequests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.talratra.guang.base.services.function.FunctionInnerBuy;
import com.talratra.guang.pack.activity.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Pay with WeChat or Alipay for an in-app purchase (PurchaseResultCallback, WxPayHelper, WXEntryActivity). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final QueuedRequests requests = new QueuedRequests();
    /**
     * Same list object as the rule's, so requests queued after the rule's before() show up here.
     */
    private final List<Request<?>> sent = requests.sent;
    /**
     * Copy-on-write lists let the await loop read these while callbacks add to them without a
     * ConcurrentModificationException.
     */
    private final List<Object> paid = new CopyOnWriteArrayList<>();
    private final List<ErrorDetail> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        MmkvProvider.getMmkv("").clearAll(); // the purchase cache (its names are hidden strings)
    }

    @After
    public void tearDown() {
        // Clearing again here as well as in setUp keeps this class's purchase state out of the
        // next test class.
        MmkvProvider.getMmkv("").clearAll();
    }

    /** Buys a product with the given pay type; the order server answers with the pay order (Base64). */
    private void buy(int payType, String payOrder) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        new InnerBuyManager(app).purchase(activity, payType, new FunctionInnerBuy.SuccessCallback("vip-month", 1, null),
                paid::add, errors::add);
        // Encoded with the platform default charset from getBytes().
        String encoded = java.util.Base64.getEncoder().encodeToString(payOrder.getBytes());
        ((JsonApiRequest2.JsonStringRequest) sent.get(0)).deliverResponse("{\"\":{\"\":\"" + encoded + "\"}}");
        // Cancelling after the hand-made delivery stops Volley from delivering a second, real
        // response or error for the same request.
        sent.get(0).cancel();
    }

    @Test
    public void alipayPurchaseThatIsNotPaidEndsInThePurchasesFailure() throws Exception {
        buy(2, "alipay-order");
        // await polls for up to 500 rounds of 10 ms; if no error arrives in time, the size check
        // below fails instead.
        await(() -> !errors.isEmpty());
        // Exactly one failure is expected, so a duplicate failure callback would also fail the
        // test.
        assertEquals(1, errors.size());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void wechatPayRequestWithoutPayCapableWeChatFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<Integer> codes = new ArrayList<>();
        PayInfo order = new PayInfo();
        order.appId = "wx-app";
        WxPayHelper.sendPayRequest(activity, order, new PayCallback() {
            public void onSuccess() { codes.add(0); }
            public void onFailure(int code, String message) { codes.add(code); }
        });
        // The failure code is expected synchronously, without idling the looper, and onSuccess
        // must not run.
        assertEquals(List.of(3), codes);
    }

    @Test
    public void wechatPayAnswerReachesTheWaitingPaymentOnce() {
        List<Integer> codes = new ArrayList<>();
        PayCallback payment = new PayCallback() {
            public void onSuccess() { codes.add(0); }
            public void onFailure(int code, String message) { codes.add(code); }
        };
        PayManager.getInstance().setCallback(payment);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        WXEntryActivity.dispatch(cancelled);
        // The second dispatch of the same cancelled answer must reach nobody; the callback is
        // consumed by the first.
        WXEntryActivity.dispatch(cancelled);
        // errCode -2 arrives as onFailure with code 1.
        assertEquals(List.of(1), codes);

        // The callback must be registered again before the next answer can reach it.
        PayManager.getInstance().setCallback(payment);
        PayResp done = new PayResp();
        done.errCode = 0;
        WXEntryActivity.dispatch(done);
        // errCode 0 calls onSuccess, which appends 0, giving [1, 0].
        assertEquals(List.of(1, 0), codes);
    }
}
