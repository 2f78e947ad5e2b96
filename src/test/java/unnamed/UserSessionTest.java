/*
 * Drives the user session classes through requests that the QueuedRequests rule captures in sent.
 * Each test either answers a captured request by hand, by calling deliverResponse or the request's
 * own listener, or uses await to wait for the request to fail on its own. The order of entries in
 * results then shows which callbacks fired and in what order. setUp empties the session's MMKV
 * store first, so no user cached by an earlier test in the shared sandbox can answer from memory.
 */
package unnamed;

import static unnamed.QueuedRequests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;
import com.talratra.guang.base.beans.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user session (UserSessionManager2), the ad SDK's user state and VIP rule (UserSessionManager) and the
 * session refresh (JsonPostRequest). These tests change process-wide user state, so they share the sandbox of
 * WeChatLoginSessionTest instead of the default one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "t5.wechat.login.sandbox")
public class UserSessionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final QueuedRequests requests = new QueuedRequests();
    /**
     * This is the rule's own list, not a copy; the tests read its last entry as the request that
     * the call just before made.
     */
    private final List<Request<?>> sent = requests.sent;
    /**
     * Failure callbacks can arrive while await polls this list, so it is a copy-on-write list that
     * tolerates being written during a read.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        MmkvProvider.getMmkv("").clearAll(); // the session's cache (its names are hidden strings)
    }

    /**
     * Records the user on success and the string "error" on failure, so a single list captures
     * both outcomes in the order they arrived.
     */
    private UserCallback waiter() {
        return new UserCallback() {
            public void onSuccess(UserInfo userInfo) { results.add(userInfo); }
            public void onError(String message) { results.add("error"); }
        };
    }

    @Test
    public void sessionLoadsTheUserFromTheServerAndThenAnswersFromMemory() {
        UserSessionManager2 session = new UserSessionManager2(app);
        session.whenUserReady(waiter());
        session.refreshUserInfo(results::add, error -> results.add("error"));
        // The refresh's request is the newest one queued; delivering the response by hand runs the
        // request's own parse path.
        Request<?> request = sent.get(sent.size() - 1);
        ((JsonApiRequest2.JsonStringRequest) request).deliverResponse(
                "{\"\":{\"userId\":\"u-1\",\"bindAliFlag\":true}}");
        request.cancel();
        // A single answer satisfies both the earlier whenUserReady waiter and the refresh, and
        // both receive the same UserInfo object.
        assertEquals(2, results.size());
        UserInfo user = (UserInfo) results.get(0);
        assertEquals("u-1", user.getUserId());
        assertSame(user, results.get(1));
        assertTrue(session.isAliBound());

        // The second refresh gets that same object back synchronously and adds no request, which
        // shows the user is now served from memory.
        int requests = sent.size();
        session.refreshUserInfo(results::add, error -> results.add("error"));
        assertSame(user, results.get(2));
        assertEquals(requests, sent.size());
    }

    @Test
    public void failedLoadWithoutCachedUserFailsTheWaitersAndLaterOnes() throws Exception {
        UserSessionManager2 session = new UserSessionManager2(app);
        session.whenUserReady(waiter());
        session.refreshUserInfo(results::add, error -> results.add("error"));
        // No answer is delivered here, so the request fails by itself; both the waiter and the
        // refresh get "error".
        await(() -> results.size() == 2);
        assertEquals(List.of("error", "error"), results);
        // The late waiter is read without await: once a load has failed with no user cached, later
        // waiters are failed at once.
        session.whenUserReady(waiter());
        assertEquals("error", results.get(2));
    }

    /**
     * The user config's answer without its config: the waiting caller hears a failure and a later request goes out.
     * The answer's status and error code are read under one hidden key, so no answer passes GzipJsonRequest's check:
     * it is handed to the request's own listener.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void userConfigAnswerWithoutConfigFailsTheCallerAndALaterRequestGoesOut() throws Exception {
        // Clears the singleton's state so no earlier config or in-flight request answers this
        // caller.
        AppConfigManager.reset();
        ConfigCallback caller = new ConfigCallback() {
            public void onSuccess(AppConfig config) { results.add(config); }
            public void onFailure(String message) { results.add("error"); }
        };
        AppConfigManager.getInstance().requestConfig(caller);
        Request<?> request = sent.get(sent.size() - 1);
        // The private listener field is read by reflection so that the bare "{}" answer reaches
        // the listener directly.
        java.lang.reflect.Field listener = BaseGzipRequest.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((Callbacks.SuccessCallback<String>) listener.get(request)).onSuccess("{}");
        request.cancel();
        await(() -> !results.isEmpty());
        assertEquals(List.of("error"), results);

        // The failure is not cached: asking again sends exactly one new request.
        int requests = sent.size();
        AppConfigManager.getInstance().requestConfig(caller);
        assertEquals(requests + 1, sent.size());
    }

    @Test
    public void strategyAnswerOverridesTheServersVipFlagAndKnownUserIsAnsweredFromMemory() {
        UserSessionManager users = UserSessionManager.getInstance();
        CommonConfig state = new CommonConfig();
        state.userId = "u-9";
        state.vip = true;
        state.loginType = 2;
        // A Boolean.FALSE strategy answer overrides the server's vip=true; a null strategy leaves
        // the server's flag in force.
        UserSessionManager.applyResponse(users, state, Boolean.FALSE);
        assertFalse(users.isVipUser());
        UserSessionManager.applyResponse(users, state, null);
        assertTrue(users.isVipUser());

        List<CommonConfig> known = new ArrayList<>();
        // With a user already applied, the answer is synchronous and built from stored state, with
        // status 200 and the same id and login type.
        users.requestUserInfo(known::add, false);
        assertEquals(200, known.get(0).statusCode);
        assertEquals("u-9", known.get(0).userId);
        assertEquals(2, known.get(0).loginType);
    }

    @Test
    public void userInfoFetchFailureReachesItsErrorCallbackWithoutASuccessCallback() throws Exception {
        // A null success callback must still let the failure reach the error callback.
        new UserSessionManager2(app).fetchUserInfo(null, error -> results.add("error"));
        await(() -> !results.isEmpty());
        assertEquals(List.of("error"), results);
    }

    @Test
    public void sessionRefreshReportsTheServersFailure() throws Exception {
        List<Boolean> done = new CopyOnWriteArrayList<>();
        // No server answer is delivered, so the refresh reports false once the request fails.
        UserSessionManager.getInstance().refreshSession("token-1", (ok, message) -> done.add(ok));
        await(() -> !done.isEmpty());
        assertEquals(List.of(false), done);
    }
}
