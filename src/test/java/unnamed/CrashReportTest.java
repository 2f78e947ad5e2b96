/*
 * Checks crash reporting: the SDK start after consent must set Umeng's crash callback extra and a
 * Bugly context, and the report config registered through ReportPreferenceListener must be
 * unregistered once the report preference is switched off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.syvetor.basis.crashreport.ReportingInteractionMode;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.umcrash.UMCrash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crash reporting and crash-log upload. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /** The SDK start after consent (AppLauncher.initializeSdks) starts Umeng's crash callback and Bugly. */
    @Test
    public void crashReportingStartsWithTheSdks() {
        AppLauncher.getInstance().initializeSdks();
        assertNotNull(UMCrash.getCallbackExtra());
        assertNotNull(CrashReport.getContext()); // Bugly's app id is read from meta-data by a hidden name: "unknown"
    }

    @Test
    public void crashReportingFollowsTheReportSwitch() {
        // The assertions right after this show that attaching the application context is what
        // registers the config builder, in notification mode.
        ReportPreferenceListener listener = new ReportPreferenceListener();
        listener.attachContext(RuntimeEnvironment.getApplication());
        assertTrue(ReportConfigBuilder.getInstance().isRegistered());
        assertEquals(ReportingInteractionMode.NOTIFICATION, ReportConfigBuilder.getInstance().getInteractionMode());

        // The change is committed before the next assertion, which expects the listener to have
        // heard it and unregistered the builder.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("", false).commit();

        assertFalse(ReportConfigBuilder.getInstance().isRegistered());
    }
}
