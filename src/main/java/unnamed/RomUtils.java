/*
 * Answers device checks from Build.BRAND, Build.MANUFACTURER, Build.MODEL and two system
 * properties. The properties are read once, at class load, through reflection on the
 * SystemProperties class. If that read fails the value becomes "", so every check that depends on
 * it answers false. The large-screen answer is cached in a static field after the first call.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Phone brand, model and vendor-ROM checks used for status bar and screen-size quirks.
 * Brand A..D: Xiaomi, Huawei, Essential, Vivo; models A/B: ZUK Z1, ZTE C2016;
 * ROM types A, C, D, E, B: MIUI V5, V6, V7, V8, V9; ROM name: Flyme (Meizu).
 */
public class RomUtils {

    /**
     * An unreadable property becomes "", which matches none of the version strings below.
     */
    private static final String MIUI_VERSION = getSystemProperty("ro.miui.ui.version.name");
    private static final String FLYME_VERSION = getSystemProperty("ro.build.display.id");
    private static Boolean largeScreen;

    private RomUtils() {
    }

    public static boolean isBrandMatchA() {
        return brandIs("xiaomi");
    }

    public static boolean isBrandMatchB() {
        return brandIs("huawei") || brandIs("honor");
    }

    public static boolean isBrandMatchC() {
        return brandIs("essential");
    }

    public static boolean isBrandMatchD() {
        return brandIs("vivo");
    }

    public static boolean isModelMatchA() {
        // The model check is a substring match on the lower-cased model, so a longer model name
        // that contains the text also matches.
        return Build.MODEL != null && Build.MODEL.toLowerCase(Locale.ROOT).contains("zuk z1");
    }

    public static boolean isModelMatchB() {
        return Build.MODEL != null && Build.MODEL.toLowerCase(Locale.ROOT).contains("zte c2016");
    }

    public static boolean isRomTypeA() {
        // The match ignores case but is otherwise exact: "V5" matches, while "V5.1" does not.
        return "v5".equalsIgnoreCase(MIUI_VERSION);
    }

    public static boolean isRomTypeC() {
        return "v6".equalsIgnoreCase(MIUI_VERSION);
    }

    public static boolean isRomTypeD() {
        return "v7".equalsIgnoreCase(MIUI_VERSION);
    }

    public static boolean isRomTypeE() {
        return "v8".equalsIgnoreCase(MIUI_VERSION);
    }

    public static boolean isRomTypeB() {
        return "v9".equalsIgnoreCase(MIUI_VERSION);
    }

    /** Flyme ROM. */
    public static boolean hasRomName() {
        return !TextUtils.isEmpty(FLYME_VERSION) && FLYME_VERSION.toLowerCase(Locale.ROOT).contains("flyme");
    }

    /** Meizu phone (board or Flyme ROM). */
    public static boolean isRomCheckPassed() {
        return brandIs("meizu") || hasRomName();
    }

    /** Flyme older than version 8. */
    public static boolean isMajorVersionBelow8() {
        if (!hasRomName()) {
            return false;
        }
        // Every character that is not a digit or a dot becomes a space. For example, "Flyme 7.1.2"
        // becomes "7.1.2".
        String digits = FLYME_VERSION.replaceAll("[^0-9.]", " ").trim();
        if (digits.isEmpty()) {
            return false;
        }
        try {
            // Splits on a space or a dot and keeps the first number. For example, "7.1.2" gives 7,
            // which is below 8, so the answer is true; "8.0.5" gives false.
            String major = digits.split("[ .]")[0];
            return Integer.parseInt(major) < 8;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Large-screen (tablet) layout, read once. */
    public static boolean isLargeScreenCached(Context context) {
        // Computed on the first call only. Later calls ignore their context, so a configuration
        // change after that first call is not seen.
        if (largeScreen == null) {
            int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // LARGE and XLARGE count as large; SMALL, NORMAL and UNDEFINED do not.
            largeScreen = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return largeScreen;
    }

    private static boolean brandIs(String name) {
        // Compares against both brand and manufacturer, ignoring case; a null Build field only
        // makes its half false.
        return name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getSystemProperty(String key) {
        try {
            // Reflection reaches a class that isn't in the public SDK. Catching Throwable means
            // even a linkage error yields "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
