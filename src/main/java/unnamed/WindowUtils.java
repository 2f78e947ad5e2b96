/*
 * Adjusts activity windows for full-screen display. On Android P and later, content may extend
 * into short-edge display cutouts. On API 26 and 27, for one brand whose system property matches a
 * set value, layout flags are applied by reflection. applyFullscreen applies the cutout mode
 * first, then those flags. The notch height from NotchUtils is cached in a static field after its
 * first lookup.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class WindowUtils {

    public static final int FLAG_LAYOUT_HIDE_NAVIGATION = 0x200;

    public static final int FLAG_LAYOUT_STABLE = 0x100;

    public static final int FLAG_FULLSCREEN = 0x400;


    public static void applyFullscreen(Activity activity) {
        WindowUtils.applyCutoutMode(activity);
        applyNavFlags(activity);
    }

    public static void applyWindowFlags(Window window) {
        if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
            // Both the brand and the system property must match. getSystemProperty returns the
            // default when its reflective lookup fails.
            if (Build.BRAND.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && getSystemProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})).equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    Method di = Window.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
                    // Passes 0x200 | 0x100 = 0x300. If the method is missing or the call throws,
                    // the error is logged and the window stays unchanged.
                    di.invoke(window, FLAG_LAYOUT_HIDE_NAVIGATION
                            | FLAG_LAYOUT_STABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean hasNotch(Activity activity) {
        return NotchUtils.hasNotchInActivity(activity);
    }

    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> di = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method get = di.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, String.class);
            // Any failure in the class lookup, method lookup or invoke leaves value at
            // defaultValue.
            value = (String) get.invoke(di, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setCutoutMode(Window window) {
        // layoutInDisplayCutoutMode exists only from API 28 (P), so older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * -1 marks "not yet read". The value is shared by all activities once set.
     */
    private static int cachedCutoutHeight = -1;

    public static int getCutoutHeight(Activity activity) {
        // A null activity returns 0 and does not fill the cache.
        if (activity == null) {
            return 0;
        }
        // If NotchUtils returns, say, 80 on the first call, every later call returns 80, even for
        // another activity. If it returns -1, the next call asks again.
        if (cachedCutoutHeight == -1) {
            cachedCutoutHeight = NotchUtils.getNotchHeight(activity);
        }
        return cachedCutoutHeight;
    }

    public static void applyNavFlags(Activity activity) {
        applyWindowFlags(activity.getWindow());
    }

    public static void applyCutoutMode(Activity activity) {
        setCutoutMode(activity.getWindow());
    }

    public static void hideNavBar(Window window) {
        // Same as applyWindowFlags, so it only has an effect under the API and brand conditions
        // above.
        applyWindowFlags(window);
    }

}
