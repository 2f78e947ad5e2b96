/*
 * Sets the status bar color and the light or dark status-bar icon mode. It prefers platform calls
 * found by reflection in a static initializer and otherwise falls back to editing window
 * attributes and decor-view flags. setStatusBarColor is the main entry: it calls the reflected
 * Activity method if present, and otherwise picks dark icons for colors whose luminance is below
 * 50 and writes the window. The cached Method and Field objects and the flag value are shared by
 * every call, and a failed lookup leaves them null or 0.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 状态栏帮助类
 * 视情况将状态栏颜色字体和图标颜色改为和应用界面相似的颜色
 */

public class StatusBarHelper2 {
    private static Method setStatusBarColorMethod;
    private static Method setLightStatusBarMethod;
    private static Field paramsFlagsField;
    private static int lightStatusBarFlag = 0;

    static {
        // Each lookup is tried on its own, so one missing method or field doesn't stop the others;
        // the names come from decoded strings.
        try {
            setStatusBarColorMethod = Activity.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            setLightStatusBarMethod = Activity.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            paramsFlagsField = WindowManager.LayoutParams.class.getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            // The flag is read as a static int with getInt(null); if the lookup fails it stays 0.
            lightStatusBarFlag = View.class.getField(StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the bit value of the named field on lp, then ORs it into or clears it from a second
     * decoded int field of lp. For example, with that field holding 0b0100 and a bit of 0b0001,
     * enabling gives 0b0101. It writes and returns true only when the value changes; an unchanged
     * value or any reflection failure returns false. Only the lp object is changed.
     */
    private static boolean setLayoutParamsFlag(WindowManager.LayoutParams lp, String flagName, boolean enable) {
        try {
            Field f = lp.getClass().getDeclaredField(flagName);
            f.setAccessible(true);
            int bit = f.getInt(lp);
            Field f2 = lp.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            f2.setAccessible(true);
            int value = f2.getInt(lp);
            int newValue;
            if (enable) {
                newValue = value | bit;
            } else {
                newValue = value & ~bit;
            }
            if (newValue != value) {
                f2.setInt(lp, newValue);
                return true;
            }
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the reflected Activity method when it was found; otherwise it edits the window only if
     * fitsSystemWindows is true, so with neither the call does nothing.
     */
    private static void setDarkStatusBar(Activity activity, boolean darkStatusBar, boolean fitsSystemWindows) {
        if (setLightStatusBarMethod != null) {
            try {
                setLightStatusBarMethod.invoke(activity, darkStatusBar);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (fitsSystemWindows) {
            setLightStatusBarForWindow(activity.getWindow(), darkStatusBar);
        }
    }

    /**
     * Writes color into the reflected LayoutParams field, then above API 22 always turns the decor
     * view's light-status-bar flag on; exceptions are printed and ignored.
     */
    public static void setWindowStatusBarColor(Window activity, int color) {
        try {
            setWindowFlagsValue(activity, color);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                setLightSystemUi(activity.getDecorView(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dark=true ORs the flag in and false clears it; e.g. with a flag of 0x0010 and an old
     * visibility of 0x0100, true gives 0x0110. The view is updated only when the value changes, so
     * a flag of 0 leaves it untouched.
     */
    private static void setLightSystemUi(View decor, boolean dark) {
        int oldVis = decor.getSystemUiVisibility();
        int vis;
        if (dark) {
            vis = StatusBarHelper2.lightStatusBarFlag | oldVis;
        } else {
            vis = ~StatusBarHelper2.lightStatusBarFlag & oldVis;
        }
        if (vis != oldVis) {
            decor.setSystemUiVisibility(vis);
        }
    }

    /**
     * The attributes are written back with setAttributes only when the field's value differs, so
     * repeated calls with the same value do no work.
     */
    private static void setWindowFlagsValue(Window activity, int color) {
        WindowManager.LayoutParams windowParams = activity.getAttributes();
        if (StatusBarHelper2.paramsFlagsField != null) {
            try {
                int bit = StatusBarHelper2.paramsFlagsField.getInt(windowParams);
                if (bit != color) {
                    StatusBarHelper2.paramsFlagsField.set(windowParams, color);
                    activity.setAttributes(windowParams);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below API 23 the flag is toggled in the LayoutParams by field name; from API 23 the decor
     * view flag is set and the reflected field is then reset to 0.
     */
    public static void setLightStatusBarForWindow(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setLayoutParamsFlag(window.getAttributes(), StringDecoder.decode(new byte[]{}, new byte[]{}), dark);
        } else {
            View decor = window.getDecorView();
            if (decor != null) {
                setLightSystemUi(decor, dark);
                setWindowFlagsValue(window, 0);
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (setStatusBarColorMethod != null) {
            try {
                setStatusBarColorMethod.invoke(activity, color);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // Without the reflected method, the color's luminance picks the icon mode: e.g.
            // 0x000080 gives 1920 >> 7 = 15, below 50, so dark icons are used.
            boolean useDarkIcon = isColorDarkerThan(color, 50);

            // When the LayoutParams field exists, both the icon mode and the color are written to
            // the window; otherwise only the icon mode is set.
            if (paramsFlagsField != null) {
                setDarkStatusBar(activity, useDarkIcon, useDarkIcon);
                setWindowStatusBarColor(activity.getWindow(), color);
            } else {
                setLightStatusBar(activity, useDarkIcon);
            }
        }
    }

    /**
     * The comparison is strict, so a luminance equal to the threshold does not count as darker.
     */
    public static boolean isColorDarkerThan(int color, int threshold) {
        return colorLuminance(color) < threshold;
    }

    public static void setLightStatusBar(Activity activity, boolean dark) {
        setDarkStatusBar(activity, dark, true);
    }

    /**
     * Weighted sum of red, green and blue. The weights 38, 75 and 15 add to 128, so the shift by 7
     * divides by 128 and the result stays within 0 to 255, with alpha masked off. White gives 255,
     * pure red 0xFF0000 gives 9690 >> 7 = 75, and pure blue gives 3825 >> 7 = 29.
     */
    public static int colorLuminance(int color) {
        int r = (color & 0x00ff0000) >> 16;
        int g = (color & 0x0000ff00) >> 8;
        int b = color & 0x000000ff;

        return (r * 38 + g * 75 + b * 15) >> 7;
    }
}
