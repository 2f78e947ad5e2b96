package unnamed;

import static unnamed.QueuedRequests.answer;
import static unnamed.QueuedRequests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Log in with Alipay (AlipayBridge, ReportRequester, AlipayAuthHelper) and bind Alipay (ApiRequester). */
@RunWith(RobolectricTestRunner.class)
public class AlipayLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final QueuedRequests requests = new QueuedRequests();
    private final List<Request<?>> sent = requests.sent;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AuthCallback callback = new AuthCallback() {
        public void onSuccess(AuthResult result) { results.add("ok:" + result.getResult()); }
        public void onFailure(String message) { results.add("fail:" + message); }
    };

    private AlipayBridge bridge() {
        AlipayBridge bridge = new AlipayBridge();
        bridge.init(app);
        return bridge;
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

    /** With the phone permission granted (its name is hidden: ""), the app's Alipay sign-in asks the server for its auth info. */
    @Test
    public void appAlipaySignInWithPhonePermissionAsksTheServer() {
        shadowOf(app).grantPermissions("");
        AppConfigManager.getInstance().loginAlipay(Robolectric.buildActivity(Activity.class).create().get(), new AlipayCallback() {
            public void onSuccess(AlipayAuthBean bean) { }
            public void onCancel() { }
            public void onError(String message) { }
        });
        assertEquals(1, sent.size());
    }

    /**
     * Alipay sign-in through AlipayBridge: the order info comes from the server and goes to the auth step, which ends
     * in the caller's failure here: the Alipay SDK class it checks for is named by a hidden string ("").
     */
    @Test
    public void bridgeSignInAsksTheServerThenEndsInFailureWithoutTheSdkClass() throws Exception {
        bridge().login(Robolectric.buildActivity(Activity.class).create().get(), false, callback);
        assertEquals(1, sent.size());
        String orderInfo = java.util.Base64.getEncoder().encodeToString("app_id=1&scope=auth_user".getBytes());
        answer(sent.get(0), "\"" + orderInfo + "\"");
        await(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("fail:"));
    }
}
