/*
 * Robolectric tests of MustCheckPermissionActivity. Each test opens the screen through its static
 * start with a callback that appends its answer to answers, then calls onRequestPermissionsResult
 * directly. The tests cover a grant, a denial with rationale that is remembered so the next screen
 * rejects at once, and a denial without rationale that is not remembered.
 */
package com.syvetor.basis.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The must-have permission screen and its dispatcher (StoragePermissionHelper2). */
@RunWith(RobolectricTestRunner.class)
public class MustCheckPermissionActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends one token, so the string records both the order and the count of
     * answers.
     */
    private final StringBuilder answers = new StringBuilder();

    private MustCheckPermissionActivity openScreen() {
        MustCheckPermissionActivity.start(app, new MustCheckPermissionActivity.Callback() {
            @Override
            public void onAllowed() {
                answers.append("allowed;");
            }

            @Override
            public void onRejected() {
                answers.append("rejected;");
            }
        });
        // start launches through the app, so the started intent is taken from the shadow and built
        // into a live activity; setup runs its lifecycle, during which the storage request is
        // made.
        return Robolectric.buildActivity(MustCheckPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void screenAsksForStorageAndReportsTheGrant() {
        assertTrue(MustCheckPermissionActivity.needRequest(app));
        MustCheckPermissionActivity screen = openScreen();

        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The request code is read back from the screen's last request, so the test does not
        // depend on its value.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("allowed;", answers.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void denialIsRememberedSoTheNextScreenAnswersAtOnce() {
        MustCheckPermissionActivity screen = openScreen();
        // With rationale true the denial is an ordinary one; without it Android treats the denial
        // as never ask again, the case of the last test.
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, STORAGE, DENIED);

        assertEquals("rejected;", answers.toString());
        assertFalse(MustCheckPermissionActivity.needRequest(app));
        // With the denial stored, a new screen finishes during setup and answers rejected without
        // asking again.
        assertTrue(openScreen().isFinishing());
        assertEquals("rejected;rejected;", answers.toString());
    }

    @Test
    public void neverAskAgainRejectsWithoutRememberingTheDenial() {
        MustCheckPermissionActivity screen = openScreen();
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, STORAGE, DENIED);

        assertEquals("rejected;", answers.toString());
        // needRequest stays true, so a later start will ask again.
        assertTrue(MustCheckPermissionActivity.needRequest(app));
    }
}
