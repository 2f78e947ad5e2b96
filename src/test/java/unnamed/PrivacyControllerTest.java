/*
 * Tests PrivacyController's consent dialog, its revoke dialog and the events held while privacy
 * mode is on. Before each test, the controller's static instance is nulled by reflection so
 * getInstance builds a new one, as in a new process. The ad service is pre-initialised and a
 * resumed Activity is built to host dialogs. The AuthSession stub records each status and counts
 * continues. The answer helper clicks a button on the most recent dialog and then drains the main
 * looper. After each test, the event spy is removed and the session's userInfo is reset, because
 * one test sets it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.MainActivity;
import com.syvetor.main.MainActivityStartTest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The privacy consent dialog, revoking consent, and the policy-change notice (PrivacyController). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyControllerTest {

    /**
     * Order of onStatus values: the tests expect 0 when the dialog shows, then 1 after Agree or 2
     * after refusal.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private int continued;
    private final AuthSession session = new AuthSession() {
        @Override
        public void onStatus(int status) {
            statuses.add(status);
        }

        @Override
        public void onContinue() {
            continued++;
        }
    };
    private Activity activity;

    @Before
    public void newProcess() throws Exception {
        // The field name must match the controller's static field, or getDeclaredField throws
        // NoSuchFieldException.
        Field instance = PrivacyController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target is allowed because the field is static.
        instance.set(null, null);
        // the ad config the start sets up (AppLauncher.initComponents)
        ComponentManager.Companion.getInstance().getAdService().preInit(RuntimeEnvironment.getApplication(), new AdRequestParams());
        // setup() runs the activity to resumed so a dialog can be shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventPipelineSpy.uninstall();
        // Without this reset, the channel info set by userInfoAskingNoDialogEndsPrivacyMode would
        // reach later tests.
        ReflectionHelpers.setField(UserSessionManager.getInstance(), "userInfo", null);
    }

    private static AlertDialog answer(int button) {
        // Takes whichever dialog was created last, so the dialog under test must be the most
        // recent one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Work posted by the click runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** An analytics event and an ad event raised before consent: privacy mode holds both. */
    private static void raiseEvents() throws Exception {
        AnalyticsManager.getInstance().logNamedEventWithData("analytics-held", new JSONObject());
        EventReporter4.getInstance(AdSdk.getApp()).reportStatus(1, "ad-22", "shown", "ad-held");
    }

    /** From the app's start: Agree on the start screen ends privacy mode, and the held events go out. */
    @Test
    public void agreeingOnTheStartScreenEndsPrivacyModeAndSendsTheHeldEvents() throws Exception {
        // The spy must be installed before the events are raised, or the sends after consent could
        // go unseen.
        EventPipelineSpy spy = EventPipelineSpy.install();
        raiseEvents();
        MainActivityStartTest.startAndAgree();
        // Waits until both held events have gone out.
        EventPipelineSpy.await(() -> spy.names.contains("analytics-held") && spy.has("ad-held"));

        assertFalse(PrivacyController.getInstance().isPrivacyEnabled());
        assertTrue(PrivacyController.getInstance().isLoggedOut());
        assertTrue(spy.names.contains("analytics-held"));
        assertTrue(spy.has("ad-held"));
    }

    @Test
    public void disagreeingOnTheStartScreenKeepsTheEventsHeld() throws Exception {
        EventPipelineSpy spy = EventPipelineSpy.install();
        raiseEvents();
        Robolectric.buildActivity(MainActivity.class).setup().get().getSplash().getDisagreeButton().performClick();
        // The sleep and idle give any background send a chance to happen, so the negative checks
        // below are only as strong as this wait.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrivacyController.getInstance().isPrivacyEnabled());
        assertFalse(spy.names.contains("analytics-held"));
        assertFalse(spy.has("ad-held"));
    }

    @Test
    public void firstStartShowsThePolicyAndAgreeingLetsTheStartGoOn() {
        PrivacyController controller = PrivacyController.getInstance();
        controller.requestPrivacy(activity, session);
        // The dialog is shown through the looper; status 0 must be recorded before any button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(0), statuses);
        // Agree adds status 1, continues the start once, and ends privacy mode.
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of(0, 1), statuses);
        assertEquals(1, continued);
        assertTrue(controller.isLoggedOut());
        assertFalse(controller.isPrivacyEnabled());
    }

    @Test
    public void refusingThePolicyHoldsTheStart() {
        PrivacyController controller = PrivacyController.getInstance();
        controller.requestPrivacy(activity, session);
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing adds status 2 and never continues; privacy mode stays on.
        answer(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(List.of(0, 2), statuses);
        assertEquals(0, continued);
        assertFalse(controller.isLoggedOut());
        assertTrue(controller.isPrivacyEnabled());
    }

    @Test
    public void consentGivenBeforeSkipsTheDialog() {
        PrivacyController.clearLoginStateFor(PrivacyController.getInstance());
        // Resets the shadow's latest dialog so the null check proves that no dialog was created
        // here.
        ShadowAlertDialog.reset();

        // With the state left by clearLoginStateFor, the request continues at once, with no status
        // callback.
        PrivacyController.getInstance().requestPrivacy(activity, session);

        assertEquals(1, continued);
        assertTrue(statuses.isEmpty());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    /** The user info of a known channel asks for no dialog: the start goes on, consent is kept and privacy mode ends. */
    @Test
    public void userInfoAskingNoDialogEndsPrivacyMode() {
        AdStateInfo info = new AdStateInfo();
        info.channel = "channel-5";
        info.enabled = false;
        ReflectionHelpers.setField(UserSessionManager.getInstance(), "userInfo", info);
        // needsLogin is checked first, so the no-dialog path is taken even though login is asked
        // for.
        ReflectionHelpers.setField(AdSdk.getConfig(), "preloadEnabled", false); // an app on the list skips the preload branch
        PrivacyController controller = PrivacyController.getInstance();
        try {
            assertTrue(controller.needsLogin());
            controller.requestPrivacy(activity, session);
        } finally {
            // Restored in finally so a failed assertion does not leave the config changed for
            // later tests.
            ReflectionHelpers.setField(AdSdk.getConfig(), "preloadEnabled", true);
        }

        assertEquals(1, continued);
        assertTrue(controller.isLoggedOut());
        assertFalse(controller.isPrivacyEnabled());
    }

    @Test
    public void revokingClearsConsentAndClosesTheApp() throws Exception {
        PrivacyController.clearLoginStateFor(PrivacyController.getInstance());
        PrivacyController.getInstance().showRevokeDialog(activity);
        // the exit is posted 100 ms later; the test leaves the clock where it is
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        // Rerunning setup drops the old controller, so the check below reads a freshly built
        // instance rather than fields left in memory.
        newProcess();
        // After the revoke, the fresh controller is expected not to report the logged-out state
        // that agreeing sets.
        assertFalse(PrivacyController.getInstance().isLoggedOut());
    }
}
