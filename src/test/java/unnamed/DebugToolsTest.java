package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.AlertDialog;
import android.os.SystemClock;

import com.syvetor.main.debug.SdkInformationDisplay;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import com.syvetor.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** Debug tools: the info editor, the debug panel, the SDK tools and the ad integration check. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    /** The app asks for the tools' permission in its manifest and the user granted it. */
    private static void grantDebugPermission(Application app) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] asked = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        info.requestedPermissions = Arrays.copyOf(asked, asked.length + 1);
        info.requestedPermissions[asked.length] = "";
        shadowOf(app).grantPermissions("");
    }

    /** With the permission granted the info editor builds its debug menu, with its one group. */
    @Test
    public void infoEditorOpensWithItsGroup() {
        Application app = RuntimeEnvironment.getApplication();
        grantDebugPermission(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DebugPermissionHelper(host).requestPermissions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DebugManager.getLastMenu().getModels().size());
    }

    /** The debug panel lists its seven groups in a dialog over the screen. */
    @Test
    public void debugPanelOpensWithItsGroups() {
        Application app = RuntimeEnvironment.getApplication();
        grantDebugPermission(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DebugPanelHelper.showDebugPanel(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, DebugManager.getLastMenu().getModels().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The SDK tools open with the information group and the SDK group; the SDK group shows the SDK's state. */
    @Test
    public void sdkToolsOpenTheSdkInformation() {
        Application app = RuntimeEnvironment.getApplication();
        grantDebugPermission(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DebugToolsLauncher.showDebugTools(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, DebugManager.getLastMenu().getModels().size());

        DebugManager.getLastMenu().getModels().get(1).getOnClick().run();
        AlertDialog sdk = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(SdkInformationDisplay.describe(), shadowOf(sdk).getMessage().toString());
    }

    /** A new process of a debug build: the ad SDK's config is built anew, in debug mode. */
    public static class DebugBuildApp extends ForegroundTrackingTest.NewProcessApp {
        @Override
        public void onCreate() {
            DebugFlags.setDebug(true);
            forgetSdkConfig();
            super.onCreate();
        }
    }

    private static void forgetSdkConfig() {
        try {
            Field config = AdConfigManager3.class.getDeclaredField("config");
            config.setAccessible(true);
            config.set(AdConfigManager3.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** In a debug build the SDK's start switches its log on: the page tracker's AdLogger lines are printed. */
    @Test
    @Config(application = DebugBuildApp.class)
    public void debugBuildPrintsTheSdkLogFromTheStart() {
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(ShadowLog.getLogs().stream()
                    .anyMatch(log -> log.type == Log.INFO && main.getLocalClassName().equals(log.msg)));
        } finally {
            DebugFlags.setDebug(false);
            forgetSdkConfig();
            AdSdk.reset();
        }
    }

    /** In a debug build the ad integration check warns, 20 s after its first call, about the items not done. */
    @Test
    public void adIntegrationCheckWarnsAfterTwentySeconds() throws Exception {
        Field instance = AdCheckManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdSdk.reset();
        AdSdk.preInit(RuntimeEnvironment.getApplication(), AdSlotConfig.newBuilder().setDebugMode(true).build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            ShadowAlertDialog.reset();
            AdCheckManager.checkAndShowDialog(host);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            AdCheckManager.checkAndShowDialog(host);
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(warning).getMessage().toString().endsWith(AdCheckManager.describeItems()));
        } finally {
            AdSdk.reset();
        }
    }
}
