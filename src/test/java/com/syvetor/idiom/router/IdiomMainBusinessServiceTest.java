/*
 * Exercises the main-business service that ComponentManager hands out, under Robolectric. One test
 * loads the main fragment into a freshly set-up MainActivity and reads back the URL it shows.
 * Another shows the channel check flipping once AppSettings' stored boolean is set. The last has
 * the permission check start IdiomCheckPermissionActivity, then fires that screen's static
 * callback and checks the listener's call order.
 */
package com.syvetor.idiom.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.main.IMainBusinessService;
import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;
import com.syvetor.main.MainActivity;
import com.syvetor.main.MainPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSettings;
import unnamed.MainPageConfig;
import unnamed.PermissionListener;

/** The main page through the main service the start registers (IdiomMainBusinessService). */
@RunWith(RobolectricTestRunner.class)
public class IdiomMainBusinessServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the ComponentManager singleton for each test instance, so every test talks to the
     * same registered service.
     */
    private final IMainBusinessService main = ComponentManager.Companion.getInstance().getMainService();

    private String loadMainPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The config carries two URLs, and the assertion below expects the fragment to end on the
        // first one.
        main.loadMainFragment(activity, new MainPageConfig("https://normal.example/", "https://blocked.example/"), null);
        return ((MainPageFragment) activity.getMainFragment()).getUrl();
    }

    @Test
    public void mainFragmentShowsTheNormalPage() {
        assertEquals("https://normal.example/", loadMainPage());
    }

    @Test
    public void componentSwitchGatesTheChannel() {
        // Relies on the stored boolean being unset when the test begins; the setter below is what
        // turns the match on.
        assertFalse(main.matchesChannel());
        AppSettings.getInstance().setStoredBoolean(true);

        assertTrue(main.matchesChannel());
    }

    @Test
    public void missingPermissionOpensThePermissionScreenAndItsAnswerReachesTheCaller() {
        StringBuilder answers = new StringBuilder();
        main.checkPermissions(new PermissionListener() {
            @Override
            public void onRequestStart() {
                answers.append("asking;");
            }

            @Override
            public void onGranted() {
                answers.append("granted;");
            }

            @Override
            public void onDenied() {
                answers.append("denied;");
            }
        });
        // Pops the last intent the application started; this is null if no screen was opened, and
        // getComponent would then throw.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(IdiomCheckPermissionActivity.class.getName(), screen.getComponent().getClassName());

        // Stands in for the user allowing on the permission screen; the expected string proves
        // onRequestStart ran first and onDenied never ran.
        IdiomCheckPermissionActivity.mIdiomPermissionCallback.onAllowed();
        assertEquals("asking;granted;", answers.toString());
    }
}
