package com.syvetor.idiom.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.os.Looper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

import com.talratra.guang.R;
import com.talratra.guang.pack.activity.PermissionTipActivity;

import unnamed.AdSdk;
import unnamed.PermissionTipManager;
import unnamed.StoragePermissionHelper;

/** The start's permission screen (a denial is reported and remembered for a day) and the permission tip. */
@RunWith(RobolectricTestRunner.class)
public class IdiomCheckPermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void denialIsReportedAndRememberedForADay() {
        StringBuilder answers = new StringBuilder();
        IdiomCheckPermissionActivity.requestPermission(new IdiomCheckPermissionActivity.PermissionCallback() {
            @Override
            public void onAllowed() {
                answers.append("allowed;");
            }

            @Override
            public void onRejected() {
                answers.append("rejected;");
            }
        });
        // the screen's texts are hidden (""), so its onCreate stops at setSpan; its answer path runs as the system calls it
        IdiomCheckPermissionActivity screen = Robolectric.buildActivity(IdiomCheckPermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).get();
        for (String permission : StoragePermissionHelper.getPhoneStatePermissions()) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SensorsDataAPI.sharedInstance().enableDataCollect(); // consent given: analytics collect
        int reports = SensorsDataAPI.sharedInstance().getEvents().size();
        assertTrue(IdiomCheckPermissionActivity.needRequestPermission(app));

        // from Android 10 the screen asks for storage only (request code 1)
        StoragePermissionHelper.onRequestPermissionsResult(screen, 1,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("rejected;", answers.toString());
        assertTrue(screen.isFinishing());
        assertTrue(SensorsDataAPI.sharedInstance().getEvents().size() > reports);
        assertFalse(IdiomCheckPermissionActivity.needRequestPermission(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(25));
        assertTrue(IdiomCheckPermissionActivity.needRequestPermission(app));
    }

    /** Half a second into a request the tip screen shows why; the request's answer closes it. */
    @Test
    public void tipShowsWhileTheSystemAsksAndClosesWithTheAnswer() throws Exception {
        // AdSdk keeps the Application of the process's first start; this test's process is this Application
        Method reset = AdSdk.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        PermissionTipManager tips = new PermissionTipManager();
        tips.show("Storage keeps your progress");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionTipActivity.class.getName(), started.getComponent().getClassName());

        PermissionTipActivity tip = Robolectric.buildActivity(PermissionTipActivity.class, started).setup().get();
        assertEquals("Storage keeps your progress", ((TextView) tip.findViewById(R.id.notice_message)).getText().toString());
        tips.cancel();
        assertTrue(tip.isFinishing());
    }
}
