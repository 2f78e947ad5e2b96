/*
 * Feeds LoginStateManager hand-made AdStateInfo answers and checks whether it blocks, what the
 * LifecycleListener hears and which screen the application starts next. setUp pre-inits AdSdk with
 * this test's application, so started screens are seen through its shadow, and clears the
 * preference file the state shares. tearDown resets the singleton, because a blocked state would
 * otherwise carry into later tests. The last test listens on the default Volley queue, catches the
 * logout-setting request and delivers the server's answer by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talratra.guang.pack.activity.AppUnusableNoticeActivity;
import com.talratra.guang.pack.activity.LogoutTipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Account ban/logout state and the logout tip (LoginStateManager, AccountLogoutManager, PageDataApi). */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> answers = new ArrayList<>();
    /**
     * Each checkLogin answer is appended to answers, so one call yields a one-element list.
     */
    private final LifecycleListener check = answers::add;

    /**
     * The code is the answer's status; the ban and logout flags only count with a success code, as
     * the 500 case shows.
     */
    private static AdStateInfo state(int code, boolean unusable, boolean logout) {
        AdStateInfo info = new AdStateInfo();
        info.code = code;
        info.unusable = unusable;
        info.logout = logout;
        return info;
    }

    @Before
    public void setUp() {
        AdSdk.preInit(app, null); // the screens are started from the SDK's application: this test's
        // the state's preference file and keys are hidden strings (""), shared with other stores of the app
        app.getSharedPreferences("", 0).edit().clear().commit();
    }

    @After
    public void tearDown() {
        LoginStateManager.getInstance().onResponse(state(200, false, false)); // the account is fine again
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, which is how the failed-answer test proves no
        // screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void bannedAccountOpensTheUnusableNotice() {
        LoginStateManager state = LoginStateManager.getInstance();
        state.onResponse(state(200, true, false));
        state.checkLogin(check);
        assertEquals(List.of(true), answers);
        assertTrue(state.shouldBlock());
        assertTrue(state.isNoticeShown());
        assertEquals(AppUnusableNoticeActivity.class.getName(), nextStarted());
    }

    @Test
    public void cancelledAccountOpensTheLogoutTip() {
        LoginStateManager state = LoginStateManager.getInstance();
        state.onResponse(state(200, false, true));
        state.checkLogin(check);
        assertEquals(List.of(true), answers);
        assertTrue(state.shouldBlock());
        assertTrue(state.isNoticeShown());
        assertEquals(LogoutTipActivity.class.getName(), nextStarted());
    }

    @Test
    public void failedStateAnswerChangesNothing() {
        LoginStateManager state = LoginStateManager.getInstance();
        // Both flags are set but code 500 makes the manager ignore them, so the check answers
        // false.
        state.onResponse(state(500, true, true));
        assertFalse(state.shouldBlock());
        state.checkLogin(check);
        assertEquals(List.of(false), answers);
        assertEquals(null, nextStarted());
    }

    @Test
    public void serverLogoutSettingOpensTheLogoutTipFromTheScreen() {
        // A thread-safe list, because Volley may report queue events from its own threads.
        List<Request<?>> sent = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener spy = (r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r);
        };
        // Registered before showLogoutTip so the request's queued event is caught.
        RequestManager.getDefaultQueue(app).addRequestEventListener(spy);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            AccountLogoutManager.getInstance(app).showLogoutTip(activity);
            assertEquals(1, sent.size());
            ((JsonApiRequest2.JsonStringRequest) sent.get(0)).deliverResponse("{\"\":{\"\":true}}");
            // Cancelling stops the transport's own later result from reaching the request a second
            // time.
            sent.get(0).cancel();
            assertEquals(LogoutTipActivity.class.getName(), nextStarted());
        } finally {
            // Removed in finally because the default queue outlives this test.
            RequestManager.getDefaultQueue(app).removeRequestEventListener(spy);
        }
    }
}
