/*
 * Static helpers for device and display state. They cover px/dp/sp conversions, window fullscreen
 * flags, system settings lookups, screen size and content-height calculations adjusted by brand,
 * notch and API level, and checks for keys, features, network, packages and power state.
 * readScreenSize is the common size source for getScreenSize, the content-height methods and the
 * nav-bar fallback. Shared state is limited to density, fixed at class load, and a lazily filled
 * feature cache. No call order is required.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils {

    private static final String hiddenFlagClassName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String secureSettingKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String secureSettingOffKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String globalSettingOffKey;
    private static final String globalSettingKey;
    /**
     * Taken from Resources.getSystem() once, at class load, so pxToDpBySystemDensity and dpToPxInt
     * ignore per-context configuration. At density 2.0, dpToPxInt(10) gives (int)(20 + 0.5) = 20.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * null means not computed yet. hasSystemFeatures fills it on its first call and returns the
     * stored value afterwards.
     */
    private static Boolean hasSystemFeaturesCache;

    static {
        globalSettingKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        globalSettingOffKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        hasSystemFeaturesCache = null;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static void clearFullscreenFlags(Activity activity) {
        Window window = activity.getWindow();
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN and 512 is FLAG_LAYOUT_NO_LIMITS.
        // addFullscreenFlags sets the same pair.
        window.clearFlags(1024);
        window.clearFlags(512);
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme does not define actionBarSize.
        return context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true) ? TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics()) : 0;
    }

    public static boolean isSecureSettingOff(Context context) {
        // True when the setting is 0 or absent, because the lookup defaults to 0.
        return Settings.Secure.getInt(context.getContentResolver(), DeviceUtils.secureSettingOffKey, 0) == 0;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int pxToDp(Context context, int pxSize) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. For
        // example, 45 px at density 2.0 gives 22.5 + 0.5 = 23 dp.
        return (int)(pxSize / DeviceUtils.getDensity(context) + 0.5);
    }

    public static void addFullscreenFlags(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(512);
        window.addFlags(1024);
    }

    public static boolean isNotFullscreen(Context context) {
        // Non-activity contexts have no window to inspect, so they count as not fullscreen.
        return !(context instanceof Activity) || (((Activity)context).getWindow().getAttributes().flags & 1024) != 1024;
    }

    public static int pxToDpBySystemDensity(float px) {
        return (int)(px / DeviceUtils.density + 0.5f);
    }

    public static String getLocaleTag(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        // getLocales exists from API 24. Older releases fall back to the single config.locale
        // field. In both cases the primary locale supplies the language and country joined here.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = config.getLocales().get(0);
        }
        else {
            locale = config.locale;
        }
        return locale.getLanguage() + StringDecoder.decode(new byte[]{}, new byte[]{}) + locale.getCountry();
    }

    /** Returns the size of a system dimension looked up by identifier, or -1 if it is not defined. */
    private static int getResourceDimensionSize(Context context) {
        int id = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // getIdentifier returns 0 when no such resource exists, so -1 marks it missing.
        // getSoftNavBarHeight tests for a negative value to choose its fallback.
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return -1;
    }

    public static boolean hasMenuKey(Context context) {
        // Below API 11 a menu key is assumed. API 11 to 13 report false. From API 14 the answer
        // comes from ViewConfiguration.
        if (Build.VERSION.SDK_INT < 11) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            return ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return false;
    }

    private static int[] readScreenSize(Context context) {
        int width, height;
        // Starts from display metrics. Each later step that succeeds overwrites width and height.
        WindowManager manager = (WindowManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // Reflection failures keep the values read so far.
        try {
            Method widthMethod = Display.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), new Class[0]);
            width = (int)widthMethod.invoke(display);
            Method heightMethod = Display.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), new Class[0]);
            height = (int)heightMethod.invoke(display);
        }
        catch (Exception ignored) {
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                // getRealSize fills realSize, but the values are kept only if the reflected call
                // after it also succeeds.
                display.getRealSize(realSize);
                Method sizeMethod = Display.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Point.class);
                sizeMethod.invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            }
            catch (Exception ignored2) {
            }
        }
        return new int[]{width, height};
    }

    public static boolean isGlobalFlagSet(Context context) {
        // True only for a nonzero value. A missing setting defaults to 0 and gives false.
        return Settings.Global.getInt(context.getContentResolver(), DeviceUtils.globalSettingKey, 0) != 0;
    }

    public static boolean hasNoHardwareKeys(Context context) {
        boolean hasPermanentMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // True only when the device has neither a permanent menu key nor a back key.
        return !hasPermanentMenuKey && !hasBackKey;
    }

    public static boolean isSecureSettingOn(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), DeviceUtils.secureSettingKey, 0) != 0;
    }

    public static boolean isLocaleCountryMatch(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = (Build.VERSION.SDK_INT >= 24) ? config.getLocales().get(0) : config.locale;
        return locale.getCountry().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isHiddenFlagEnabled(Context context) {
        // The reflected check must pass first. On devices other than brand A it decides alone; on
        // brand A the secure setting must also be on.
        if (!checkHiddenFlag()) {
            return false;
        }
        if (!RomUtils.isBrandMatchA()) {
            return true;
        }
        return isSecureSettingOn(context);
    }

    public static int getContentHeight(Activity activity) {
        // Whether the activity has a notch is passed as trueHeight and selects which landscape
        // adjustment applies.
        return getContentHeightForContext(activity, NotchUtils.hasNotchInActivity(activity));
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getViewContentHeight(View view) {
        return getContentHeightForContext(view.getContext(), NotchUtils.hasNotchInView(view));
    }

    public static int getSystemDimensionSize(Context context) {
        // Matching manufacturers resolve the dimension by resource identifier. Others read an int
        // id from a public field of an instance of a reflected class. Any failure, or an id of 0
        // or less, yields 0.
        if (DeviceInfo2.isManufacturerMatch()) {
            int id = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (id > 0) {
                return context.getResources().getDimensionPixelSize(id);
            }
            return 0;
        }
        try {
            Class<?> c = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object obj = c.newInstance();
            Field field = c.getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int id = Integer.parseInt(field.get(obj).toString());
            if (id > 0) {
                return context.getResources().getDimensionPixelSize(id);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the width from readScreenSize, which is the long side in landscape. When trueHeight
     * is set, the width is reduced only in landscape on brand B with the secure setting not off,
     * by the second element of the notch size. When trueHeight is false, the width is reduced in
     * landscape on brand C below API 26. When trueHeight is set but its condition fails, the raw
     * width is returned.
     */
    public static int getContentHeightForContext(Context context, boolean trueHeight) {
        int[] size = readScreenSize(context);
        int width = size[0];
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (trueHeight) {
            if (landscape && RomUtils.isBrandMatchB() && !isSecureSettingOff(context)) {
                return width - NotchUtils.getNotchSize(context)[1];
            }
        }
        else if (landscape && RomUtils.isBrandMatchC() && Build.VERSION.SDK_INT < 26) {
            // Subtracts two status-bar heights. For example, a width of 2340 with an 80 px status
            // bar gives 2180.
            width -= 2 * StatusBarUtils2.getStatusBarHeight(context);
        }
        return width;
    }

    public static int dpToPxWithContext(Context context,  int dpSize) {
        // Rounds to the nearest pixel. For example, 3 dp at density 2.75 gives (int)(8.25 + 0.5) =
        // 8.
        return (int)(DeviceUtils.getDensity(context) * dpSize + 0.5);
    }

    @TargetApi(17)
    public static boolean isGlobalSettingOff(Context context) {
        // Settings.Global exists from API 17. The result is true when the value is 0 or absent.
        return Settings.Global.getInt(context.getContentResolver(), DeviceUtils.globalSettingOffKey, 0) == 0;
    }

    private static boolean checkHiddenFlag() {
        boolean flag = false;
        try {
            // Calls a static no-argument accessor to obtain an instance, then a declared
            // no-argument boolean method on that instance's runtime class. A missing class or
            // method, or a null instance, throws and is caught, leaving flag false.
            Class targetClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method accessor = targetClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            accessor.setAccessible(true);
            Object instance = accessor.invoke(null);
            Class instanceClass = instance.getClass();
            Method checkMethod = instanceClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            checkMethod.setAccessible(true);
            flag = (boolean)checkMethod.invoke(instance);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    private static int getPortraitContentHeight(Context context, boolean trueHeight) {
        int[] size = readScreenSize(context);
        int height = size[1];
        // Portrait counterpart of getContentHeightForContext, using the height instead of the
        // width. trueHeight only suppresses the brand C status-bar subtraction; there is no notch
        // branch here.
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!trueHeight && portrait && RomUtils.isBrandMatchC() && Build.VERSION.SDK_INT < 26) {
            return height - 2 * StatusBarUtils2.getStatusBarHeight(context);
        }
        return height;
    }

    public static int getViewPortraitHeight(View view) {
        return getPortraitContentHeight(view.getContext(), NotchUtils.hasNotchInView(view));
    }

    public static boolean isFullscreen(Activity activity) {
        // Tests the FLAG_FULLSCREEN bit. isNotFullscreen is its inverse for activities.
        return (activity.getWindow().getAttributes().flags & 1024) == 1024;
    }

    public static int spToPx(Context context, int spSize) {
        // scaledDensity includes the user's font scale, so the result follows accessibility text
        // settings.
        return (int)(spSize * DeviceUtils.getScaledDensity(context) + 0.5);
    }

    public static boolean matchesExternalStorageState() {
        // Compares the current external storage state against one decoded state name.
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(Environment.getExternalStorageState());
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getDisplayMetrics2(context).widthPixels;
    }

    public static int getActivityPortraitHeight(Activity activity) {
        return getPortraitContentHeight((Context)activity, NotchUtils.hasNotchInActivity(activity));
    }

    public static int getSoftNavBarHeight(Context context) {
        // Devices with a hardware menu or back key report 0.
        if (!DeviceUtils.hasNoHardwareKeys(context)) {
            return 0;
        }
        // If the dimension resource is missing, the height is derived instead. For example, a
        // readScreenSize height of 2400 minus a getRealHeight of 2256 gives 144.
        int barHeight = getResourceDimensionSize(context);
        if (barHeight < 0) {
            barHeight = readScreenSize(context)[1] - getRealHeight(context);
        }
        return barHeight;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            // An unknown package throws NameNotFoundException, which maps to false.
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int pxToSp(Context context, int pxSize) {
        return (int)(pxSize / DeviceUtils.getScaledDensity(context) + 0.5);
    }

    public static final boolean hasSystemFeatures(Context context) {
        // Computed once from the first caller's PackageManager and reused after that. The result
        // is true if either feature is present.
        if (DeviceUtils.hasSystemFeaturesCache == null) {
            PackageManager packageManager = context.getPackageManager();
            boolean hasSystemFeature = packageManager.hasSystemFeature(StringDecoder.decode(new byte[]{}, new byte[]{}));
            boolean hasSystemFeature2 = packageManager.hasSystemFeature(StringDecoder.decode(new byte[]{}, new byte[]{}));
            DeviceUtils.hasSystemFeaturesCache = (hasSystemFeature || hasSystemFeature2);
        }
        return DeviceUtils.hasSystemFeaturesCache;
    }

    public static int[] getScreenSize(Context context) {
        return readScreenSize(context);
    }

    public static float getScaledDensity(Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dpToPxInt(int dpSize) {
        return (int)(dpSize * DeviceUtils.density + 0.5f);
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        // True whenever an active network entry exists. Its connection state is not examined.
        return ((ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getActiveNetworkInfo() != null;
    }

    public static int getRealHeight(Context context) {
        int height = DeviceUtils.getDisplayMetrics2(context).heightPixels;
        // Only matching manufacturers with the global flag set get the extra dimension added. If
        // that resource is missing, getResourceDimensionSize returns -1, which is added to the
        // height.
        if (DeviceInfo2.isManufacturerMatch() && isGlobalFlagSet(context)) {
            height += getResourceDimensionSize(context);
        }
        return height;
    }

    /** 1 while the app shows a live activity, else 0. */
    public static int getAppState(Context context) {
        // The context argument is not used. Only the tracker's top activity decides the result.
        return ActivityTracker.getInstance().getTopActivity() != null ? 1 : 0;
    }

    /** 1 when the screen is on and unlocked, else 0. */
    public static int getDeviceState(Context context) {
        // A null context gives 0. A missing power service counts as not interactive, and a missing
        // keyguard service counts as not locked.
        if (context == null) {
            return 0;
        }
        android.os.PowerManager power = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean interactive = power != null && power.isInteractive();
        boolean locked = keyguard != null && keyguard.isKeyguardLocked();
        return interactive && !locked ? 1 : 0;
    }

    /** The ROM's build display id ("" when unknown). */
    public static String getRomProperty() {
        // Build.DISPLAY is read as-is, with null mapped to "".
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}
