package com.syvetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.service.AdServiceImpl;
import com.syvetor.main.service.LaunchServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import unnamed.AdRequestParams;
import unnamed.AppLauncher;
import unnamed.AppSettings;

/** Job 1: the app's start (MainApplication, MainActivity, AppLauncher), with and without privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void newProcess() throws Exception {
        // AppLauncher keeps "SDKs initialised" in a static, as a process would; each test is a new process.
        Field initialized = AppLauncher.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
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

}
