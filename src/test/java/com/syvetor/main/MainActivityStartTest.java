package com.syvetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;
import com.syvetor.main.service.AdServiceImpl;
import com.syvetor.main.service.LaunchServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.ActivityLifecycleTracker;
import unnamed.AdSdk;
import unnamed.AppConfig3;
import unnamed.AppLauncher;
import unnamed.AppSettings;
import unnamed.ApplicationHolder;

/**
 * The app's start (MainApplication, MainActivity, AppLauncher): consent asked, refused or given on the first
 * start, and a later start with consent given before.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void newProcess() throws Exception {
        // AppLauncher and AdSdk keep "SDKs initialised" in statics, as a process would; each test is a new process.
        Field initialized = AppLauncher.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        Method reset = AdSdk.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        // the screen an earlier test left current would take the main page
        Field current = ActivityLifecycleTracker.class.getDeclaredField("currentActivity");
        current.setAccessible(true);
        current.set(null, null);
    }

    /** A later process: the user agreed in an earlier one, so the stored consent is there before the start. */
    public static class ConsentGivenApp extends TestMainApplication {
        @Override
        public void onCreate() {
            ApplicationHolder.getInstance().setHolder(new AppConfig3(this));
            AppSettings.getInstance().setStoredTrue();
            super.onCreate();
        }
    }

    /** The app's start as a user gives consent: MainActivity, Agree on its start screen, the main looper idled. */
    public static MainActivity startAndAgree() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSplash().getAgreeButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AdServiceImpl adService() {
        return (AdServiceImpl) ComponentManager.Companion.getInstance().getAdService();
    }

    private static LaunchServices.Startup startup() {
        return (LaunchServices.Startup) ComponentManager.Companion.getInstance().getStartupService();
    }

    @Test
    public void firstStartAsksConsentAndKeepsTheSdksInPreInit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.getSplash().getVisibility());
        assertEquals(View.VISIBLE, activity.getSplash().getAgreeButton().getVisibility());
        assertFalse(AppSettings.getInstance().getStoredFlag());
        assertTrue(adService().isPreInitOnly());
        assertFalse(startup().isStarted());
    }

    @Test
    public void refusingConsentClosesTheLauncherWithoutSdks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.getSplash().getDisagreeButton().performClick();

        assertTrue(activity.isFinishing());
        assertFalse(AppSettings.getInstance().getStoredFlag());
        assertTrue(adService().isPreInitOnly());
        assertFalse(startup().isStarted());
    }

    @Test
    public void agreeingStartsTheSdksAndOpensTheMainPage() {
        MainActivity activity = startAndAgree();

        assertFalse(adService().isPreInitOnly());
        assertTrue(AdSdk.isInitialized());
        assertTrue(startup().isStarted());
        assertEquals(View.GONE, activity.getSplash().getVisibility());
        IdiomCheckPermissionActivity.mIdiomPermissionCallback.onAllowed();
        assertTrue(activity.getMainFragment() instanceof MainPageFragment);
    }

    @Test
    @Config(application = ConsentGivenApp.class)
    public void laterStartWithConsentGivenSetsTheSdksUpAndSkipsTheDialog() {
        assertFalse(adService().isPreInitOnly());
        assertTrue(startup().isStarted());
        assertTrue(((LaunchServices.ThirdParty) ComponentManager.Companion.getInstance().getThirdPartyService()).isInitialized());

        // every preference key is the hidden "" here, so the start's later writes share the consent's entry
        AppSettings.getInstance().setStoredTrue();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.getSplash().getVisibility());
        assertEquals(View.GONE, activity.getSplash().getAgreeButton().getVisibility());
    }
}
