package unnamed;

import static unnamed.QueuedRequests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.android.volley.Request;
import com.talratra.guang.pack.activity.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.talratra.guang.base.beans.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole WeChat login: the app asks WxLoginManager to log in, the request goes out through WeChat's SDK,
 * WeChat's answer comes back through WXEntryActivity, the code goes to the server, and the server's user lands in
 * the user session, which answers the next login from memory. A login leaves the process logged in, so this class
 * runs in a sandbox of its own (the distinct instrumentedPackages entry keys it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "t5.wechat.login.sandbox")
public class WeChatLoginSessionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final QueuedRequests requests = new QueuedRequests();
    private final List<Request<?>> sent = requests.sent;

    private static Listener2 waiter(List<AdRecord> results, List<BaseResp> resps) {
        return new Listener2() {
            public void onResult(AdRecord result) { results.add(result); }
            public void onResp(BaseResp resp) { resps.add(resp); }
            public void onUserInfo(UserInfo info) { }
        };
    }

    @Test
    public void wechatAnswerReachesServerAndUserSessionThenNextLoginIsAnsweredFromSession() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = ""; // WeChat's package name is a hidden string
        shadowOf(app.getPackageManager()).installPackage(wechat);
        WxLoginApi wx = ModuleRegistry.getInstance(WxLoginApi.class);
        UserService users = ModuleRegistry.getInstance(UserService.class);
        assertFalse(users.isLoggedIn());

        List<AdRecord> results = new ArrayList<>();
        List<BaseResp> resps = new ArrayList<>();
        wx.login(app, 2, waiter(results, resps));
        assertTrue(results.isEmpty());

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code";
        WXEntryActivity.dispatch(answer);
        assertSame(answer, resps.get(0));
        assertEquals(1, sent.size());

        // the server answers the login with its user, through the request's own parse path
        JsonApiRequest2.JsonStringRequest login = (JsonApiRequest2.JsonStringRequest) sent.get(0);
        login.deliverResponse("{\"\":{\"weixinName\":\"Li\",\"bindWeixinFlag\":true}}");
        login.cancel();
        await(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getCount());
        assertTrue(users.isLoggedIn());
        assertEquals("Li", users.getUserInfo().getWeixinName());

        int requests = sent.size();
        List<AdRecord> again = new ArrayList<>();
        wx.login(app, 1, waiter(again, new ArrayList<>()));
        assertEquals(1, again.size());
        assertTrue(again.get(0).isCached());
        assertEquals("Li", again.get(0).getExtra().getPlacement());
        assertEquals(requests, sent.size());
    }
}
