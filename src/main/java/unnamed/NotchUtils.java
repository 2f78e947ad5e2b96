package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Display-cutout (notch) checks.
 */
public class NotchUtils {

    private NotchUtils() {
    }

    /** Devices that may have a cutout the window can be laid out into (Android P and up). */
    public static boolean isNotchDevice() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean hasNotchInActivity(Activity activity) {
        return activity != null && activity.getWindow() != null && hasNotchInView(activity.getWindow().getDecorView());
    }

    public static boolean hasNotchInView(View view) {
        return getCutout(view) != null;
    }

    /** Height of the cutout at the top of the activity's window, 0 when there is none. */
    public static int getNotchHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        DisplayCutout cutout = getCutout(activity.getWindow().getDecorView());
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** Vendor notch size {width, height} (Huawei's HwNotchSizeUtil), {0, 0} elsewhere. */
    public static int[] getNotchSize(Context context) {
        int[] size = new int[]{0, 0};
        try {
            ClassLoader loader = context.getClassLoader();
            Class<?> util = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Object value = util.getMethod("getNotchSize").invoke(util);
            if (value instanceof int[] && ((int[]) value).length >= 2) {
                size = (int[]) value;
            }
        } catch (Throwable ignored) {
        }
        return size;
    }

    private static DisplayCutout getCutout(View view) {
        if (view == null || Build.VERSION.SDK_INT < 28) {
            return null;
        }
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
