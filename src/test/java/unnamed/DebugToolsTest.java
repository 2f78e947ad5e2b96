package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 35: debug tools: the info editor. */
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
}
