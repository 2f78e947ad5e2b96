package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talratra.guang.base.services.function.FunctionInnerBuy;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Job 30: in-app purchase, redeem code and order queries (InnerBuyManager, ApiRequests). */
@RunWith(RobolectricTestRunner.class)
public class InnerBuyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Request<?>> sent = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener spy = (r, e) -> {
        if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r);
    };
    private final List<Object> done = new CopyOnWriteArrayList<>();
    private final List<ErrorDetail> errors = new CopyOnWriteArrayList<>();
    private InnerBuyManager buy;

    @Before
    public void setUp() {
        MmkvProvider.getMmkv("").clearAll(); // the purchase cache (its names are hidden strings)
        RequestManager.getDefaultQueue(app).addRequestEventListener(spy);
        buy = new InnerBuyManager(app);
    }

    @After
    public void tearDown() {
        RequestManager.getDefaultQueue(app).removeRequestEventListener(spy);
        MmkvProvider.getMmkv("").clearAll();
    }

    @Test
    public void purchaseWithUnknownPayTypeFailsWithoutAnOrder() {
        buy.purchase(null, 5, new FunctionInnerBuy.SuccessCallback("vip-month", 1, null), done::add, errors::add);
        assertEquals(-1, errors.get(0).getCode());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void restoreOrderNeedsAlipay() {
        buy.restoreOrder(new FunctionInnerBuy.SuccessCallback("vip-month", 1, null), done::add, errors::add);
        assertEquals(-1, errors.get(0).getCode());
        assertTrue(sent.isEmpty());
    }
}
