package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Job 25: log in with Alipay from the app (AppConfigManager, LoginManager). */
@RunWith(RobolectricTestRunner.class)
public class AlipayLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Request<?>> sent = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener spy = (r, e) -> {
        if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r);
    };

    @Before
    public void setUp() {
        RequestManager.getDefaultQueue(app).addRequestEventListener(spy);
    }

    @After
    public void tearDown() {
        RequestManager.getDefaultQueue(app).removeRequestEventListener(spy);
    }

    @Test
    public void appAlipaySignInWithoutAlipayEndsInError() {
        List<String> errors = new ArrayList<>();
        AppConfigManager.getInstance().loginAlipay(Robolectric.buildActivity(Activity.class).create().get(), new AlipayCallback() {
            public void onSuccess(AlipayAuthBean bean) { errors.add("success"); }
            public void onCancel() { errors.add("cancel"); }
            public void onError(String message) { errors.add("error"); }
        });
        assertEquals(1, errors.size());
        assertEquals("error", errors.get(0));
        assertTrue(sent.isEmpty());
    }

}
