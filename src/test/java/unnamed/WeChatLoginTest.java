/*
 * Covers the WeChat login's branches and error paths, using requests captured by the
 * QueuedRequests rule. Tests that need WeChat present first register a package under WeChat's
 * name, then feed WeChat's answer through WXEntryActivity.dispatch, as WeChat itself would. Each
 * login's outcome arrives as an AdRecord whose getCount holds the result code: -1 on the failures
 * shown here, or WeChat's own errCode when the user refuses. The final test goes through
 * LoginManager's one-key sign-in instead of WxLoginApi.
 */
package unnamed;

import static unnamed.QueuedRequests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.android.volley.Request;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.pack.activity.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat login's branches and error paths (WxLoginManager, ListenerRouter, LoginManager). */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final QueuedRequests requests = new QueuedRequests();
    private final List<Request<?>> sent = requests.sent;

    /**
     * Only onResult is recorded; these tests check results, not raw WeChat answers or user info.
     */
    private static Listener2 waiter(List<AdRecord> results) {
        return new Listener2() {
            public void onResult(AdRecord result) { results.add(result); }
            public void onResp(BaseResp resp) { }
            public void onUserInfo(UserInfo info) { }
        };
    }

    /**
     * Without this package, login takes the not-installed branch and fails at once, as the first
     * test shows.
     */
    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = ""; // WeChat's package name is a hidden string
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void loginWithoutWeChatAnswersFailureAtOnce() {
        List<AdRecord> results = new ArrayList<>();
        // The failure arrives synchronously, with -1 and no server request.
        ModuleRegistry.getInstance(WxLoginApi.class).login(app, 2, waiter(results));
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getCount());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void refusedWeChatAnswerReachesOnlyTheWaitersOfItsLogin() {
        installWeChat();
        WxLoginApi wx = ModuleRegistry.getInstance(WxLoginApi.class);
        List<AdRecord> temp = new ArrayList<>();
        List<AdRecord> normal = new ArrayList<>();
        // Two logins, of type 1 and then type 2, wait at the same time.
        wx.login(app, 1, waiter(temp));
        wx.login(app, 2, waiter(normal));
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WXEntryActivity.dispatch(refused);
        // The refusal reaches only the type-2 waiter, with WeChat's denial code; the type-1 waiter
        // hears nothing, and a refused answer sends no request to the server.
        assertEquals(1, normal.size());
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, normal.get(0).getCount());
        assertTrue(temp.isEmpty());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void serverFailureAfterWeChatAnswerReachesTheWaiterAsError() throws Exception {
        installWeChat();
        List<AdRecord> results = new ArrayList<>();
        ModuleRegistry.getInstance(WxLoginApi.class).login(app, 1, waiter(results));
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wx-code";
        WXEntryActivity.dispatch(ok);
        // An accepted code is sent to the server in one request.
        assertEquals(1, sent.size());
        // That request is never answered, so it fails; the waiter gets -1 and no user is stored.
        await(() -> !results.isEmpty());
        assertEquals(-1, results.get(0).getCount());
        assertTrue(ModuleRegistry.getInstance(UserService.class).getUserInfo() == null);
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
        // Without WeChat installed, one-key sign-in reports exactly one error synchronously and
        // never reaches onResult.
        assertEquals(1, errors.size());
    }
}
