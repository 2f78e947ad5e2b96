package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.pack.activity.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

/** Job 24: WeChat sign-in from the app (LoginManager). */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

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
    public void appWeChatSignInWithoutWeChatEndsInError() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<String> errors = new ArrayList<>();
        LoginManager.getInstance().loginWithOneKey(activity, new ResultCallback3() {
            public void onResult(CallbackResult data) { }
            public void onError(String error) { errors.add(error); }
            public void onCancel() { }
        });
        assertEquals(1, errors.size());
        assertTrue(sent.isEmpty());
    }
}
