/*
 * Controls status-bar color, translucency, display-cutout layout, dark status-bar icons and
 * status-bar height, with branches picked by RomUtils, NotchUtils and the API level. For dark
 * icons, trySetDarkMode probes three approaches in order and records in darkModeType the first
 * that succeeds. The three are a reflected window method, a reflected WindowManager.LayoutParams
 * flag and the platform light-status-bar flag. Later calls and resetDarkMode reuse the recorded
 * approach. The height is computed on first request and cached, and all fields are static, shared
 * by every caller.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils2 {

    /**
     * -1 means unset. Otherwise, when no height can be read, initStatusBarHeight scales 25 by this
     * value, e.g. 3.0 gives (int)(75 + 0.5) = 75.
     */
    public static float statusBarAlpha = -1f;
    public static float navBarAlpha = -1f;
    /**
     * -1 means not yet computed. Any other value, 0 included, is returned as is by
     * getStatusBarHeight.
     */
    private static int statusBarHeight = -1;
    private static final int MODE_NONE = 0;
    private static final int MODE_WINDOW_METHOD = 1;
    private static final int MODE_LAYOUT_PARAMS = 2;
    private static final int MODE_ANDROID = 3;
    /**
     * Stays MODE_NONE until a trySetDarkMode probe succeeds, and this class never sets it back to
     * MODE_NONE.
     */
    private static int darkModeType = MODE_NONE;
    private static final int DEFAULT_STATUS_BAR_DP = 25;
    /**
     * Stays null when no library or field matches, so getSystemUiFlag repeats the lookup on every
     * call.
     */
    private static Integer cachedSystemUiFlag;

    @TargetApi(23)
    private static boolean setStatusBarLightMode(Window window, boolean darkStatusBar) {
        View decor = window.getDecorView();
        // 0x2000 and 0x100 equal View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and
        // View.SYSTEM_UI_FLAG_LAYOUT_STABLE. buildSystemUiFlags keeps fullscreen and
        // hide-navigation flags already set, since setSystemUiVisibility replaces the whole value.
        int uiFlagBase = darkStatusBar ? 0x2000 : 0x100;
        decor.setSystemUiVisibility(buildSystemUiFlags(window, uiFlagBase));
        // On isRomTypeB devices the reflected window method is applied as well, and the method
        // reports true whatever it returns.
        if (RomUtils.isRomTypeB()) {
            setDarkIconViaWindowMethod(window, darkStatusBar);
        }
        return true;
    }

    public static Integer getSystemUiFlag(Context context) {
        if (cachedSystemUiFlag != null) {
            return cachedSystemUiFlag;
        }
        String[] libraries = context.getPackageManager().getSystemSharedLibraryNames();
        String matchedFieldName = null;
        String exactLibraryName = StringDecoder.decode(new byte[]{}, new byte[]{});
        String libraryNamePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        // There is no early exit, so if several libraries match, the last one decides the field
        // name.
        for (String lib : libraries) {
            if (exactLibraryName.equals(lib)) {
                matchedFieldName = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (lib.startsWith(libraryNamePrefix)) {
                matchedFieldName = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        if (matchedFieldName != null) {
            try {
                // The field must be a public int on View and is read statically; any failure
                // leaves the cache null.
                Field field = View.class.getField(matchedFieldName);
                if (field != null && field.getType() == int.class) {
                    cachedSystemUiFlag = field.getInt(null);
                }
            } catch (Exception e) {
            }
        }
        return cachedSystemUiFlag;
    }

    @TargetApi(28)
    private static void applyCutoutOnAttach(final Window window) {
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // Root insets, and with them the cutout, are known only once the decor view is attached,
        // so an unattached view defers the work to a listener.
        if (ViewCompat.isAttachedToWindow(decorView)) {
            setCutoutMode(window, decorView);
        } else {
            decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    // Removed first so the cutout mode is applied on the first attach only.
                    view.removeOnAttachStateChangeListener(this);
                    applyCutoutToWindow(window, view);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    /**
     * Reads an int constant from a class found by name, then calls a two-int method on the
     * window's runtime class as (value, mask). Passing the constant twice sets those bits, and
     * passing 0 first clears them. Returns false for a null window or any reflective failure.
     */
    public static boolean setDarkIconViaWindowMethod(Window window, boolean darkStatusBar) {
        boolean result = false;
        if (window != null) {
            Class<?> windowClass = window.getClass();
            try {
                String flagClassName = StringDecoder.decode(new byte[]{}, new byte[]{});
                Class<?> flagClass = Class.forName(flagClassName);
                String flagFieldName = StringDecoder.decode(new byte[]{}, new byte[]{});
                Field flagField = flagClass.getField(flagFieldName);
                int flagValue = flagField.getInt(flagClass);
                String methodName = StringDecoder.decode(new byte[]{}, new byte[]{});
                Method flagMethod = windowClass.getMethod(methodName, int.class, int.class);
                if (darkStatusBar) {
                    flagMethod.invoke(window, flagValue, flagValue);
                } else {
                    flagMethod.invoke(window, 0, flagValue);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    private static boolean supportsTransparentStatusBar() {
        int sdkLevel = Build.VERSION.SDK_INT;
        // Needs API 19, and isBrandMatchC devices need API 26; e.g. API 21 passes unless
        // isBrandMatchC is true.
        return sdkLevel >= 19 && (!RomUtils.isBrandMatchC() || sdkLevel >= 26);
    }

    @TargetApi(19)
    public static void setWindowStatusBarColor(Window window, @ColorInt int statusBarColor) {
        if (!supportsTransparentStatusBar()) {
            return;
        }
        // Cutout handling comes before the checks below, so it still runs when the
        // translucent-flag path returns early.
        if (NotchUtils.isNotchDevice()) {
            applyCutoutOnAttach(window);
        }
        // When false, the window only gets the translucent-status flag. When true on API 19 or 20
        // nothing more happens, because the color branch needs 21.
        boolean applyTransparent = !RomUtils.isMajorVersionBelow8()
                && (!RomUtils.hasRomName() || Build.VERSION.SDK_INT >= 23);
        if (!applyTransparent) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(systemUiFlags);
            // Both branches clear translucency and let the window draw the bar background; they
            // differ only in color. When needsStatusBarOffset is true on API 23+, the requested
            // color is replaced by fully transparent.
            if (Build.VERSION.SDK_INT < 23 || !needsStatusBarOffset()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
            }
        }
    }

    public static boolean needsStatusBarOffset() {
        return !RomUtils.isModelMatchB() && !RomUtils.isModelMatchA();
    }

    public static void setTranslucentWindow(Window window) {
        // 1073741824 is 0x40000000, an ARGB black with alpha 0x40, about 25% opacity.
        setWindowStatusBarColor(window, 1073741824);
    }

    @TargetApi(28)
    private static void setCutoutMode(Window window, View decorView) {
        // Applies only when the display reports a cutout; short-edges mode lets the window lay out
        // into cutout areas on the short edges.
        if (decorView.getRootWindowInsets() != null && decorView.getRootWindowInsets().getDisplayCutout() != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    private static void initStatusBarHeight(Context context) {
        Class<?> dimenClass;
        Field heightField = null;
        Object dimenInstance = null;
        try {
            String dimenClassName = StringDecoder.decode(new byte[]{}, new byte[]{});
            dimenClass = Class.forName(dimenClassName);
            dimenInstance = dimenClass.newInstance();
            // When isRomCheckPassed, a preferred field name is tried first. Its failure is only
            // printed, and the fallback name is used instead.
            if (RomUtils.isRomCheckPassed()) {
                try {
                    String preferredFieldName = StringDecoder.decode(new byte[]{}, new byte[]{});
                    heightField = dimenClass.getField(preferredFieldName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (heightField == null) {
                String fallbackFieldName = StringDecoder.decode(new byte[]{}, new byte[]{});
                heightField = dimenClass.getField(fallbackFieldName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The field holds a resource id, parsed from its string form. Any failure keeps the
        // earlier value, which is -1 on the first run.
        if (heightField != null && dimenInstance != null) {
            try {
                int id = Integer.parseInt(heightField.get(dimenInstance).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // On large screens a height above 25 dp becomes 0. Otherwise a non-positive result,
        // including the -1 left by a reflection failure, becomes 25 dp or the
        // statusBarAlpha-scaled value.
        if (RomUtils.isLargeScreenCached(context) && statusBarHeight > DeviceUtils.dpToPxWithContext(context, DEFAULT_STATUS_BAR_DP)) {
            statusBarHeight = 0;
        } else if (statusBarHeight <= 0) {
            if (statusBarAlpha == -1f) {
                statusBarHeight = DeviceUtils.dpToPxWithContext(context, DEFAULT_STATUS_BAR_DP);
            } else {
                statusBarHeight = (int) (statusBarAlpha * DEFAULT_STATUS_BAR_DP + 0.5f);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Computed once, so calling setStatusBarAlpha afterwards no longer changes the height.
        if (statusBarHeight == -1) {
            initStatusBarHeight(context);
        }
        return statusBarHeight;
    }

    /**
     * Adds to the base flags those layout and visibility flags the decor view already has.
     */
    @TargetApi(23)
    private static int buildSystemUiFlags(Window window, int baseFlags) {
        baseFlags = combineFlag(window, baseFlags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        baseFlags = combineFlag(window, baseFlags, View.SYSTEM_UI_FLAG_FULLSCREEN);
        baseFlags = combineFlag(window, baseFlags, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        baseFlags = combineFlag(window, baseFlags, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        baseFlags = combineFlag(window, baseFlags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        return combineFlag(window, baseFlags, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static int combineFlag(Window window, int baseFlags, int flagToAdd) {
        int currentFlags = window.getDecorView().getSystemUiVisibility();
        // Adds flagToAdd only when every bit of it is already set on the decor view; e.g. current
        // 0x0404 and flagToAdd 0x0400 give baseFlags | 0x0400.
        return (currentFlags & flagToAdd) == flagToAdd ? baseFlags | flagToAdd : baseFlags;
    }

    public static void setStatusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
    }

    public static void setNavBarAlpha(float alpha) {
        navBarAlpha = alpha;
    }

    private static boolean isVendorDarkModeSupported() {
        // isRomTypeB qualifies only below API 23, and the other four ROM types qualify at any
        // level.
        if (RomUtils.isRomTypeB() && Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return RomUtils.isRomTypeC()
                || RomUtils.isRomTypeD()
                || RomUtils.isRomTypeA()
                || RomUtils.isRomTypeE();
    }

    public static boolean setDarkIconViaLayoutParams(Window window, boolean useDarkMode) {
        boolean result = false;
        if (window != null) {
            // The platform light flag is set first, so on API 23+ it takes effect even if the
            // reflective step below fails.
            setStatusBarLightMode(window, useDarkMode);
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                String flagConstantName = StringDecoder.decode(new byte[]{}, new byte[]{});
                String flagsFieldName = StringDecoder.decode(new byte[]{}, new byte[]{});
                Field flagConstantField = WindowManager.LayoutParams.class.getDeclaredField(flagConstantName);
                Field flagsField = WindowManager.LayoutParams.class.getDeclaredField(flagsFieldName);
                flagConstantField.setAccessible(true);
                flagsField.setAccessible(true);
                // The constant is static, hence getInt(null), while the flags come from this
                // window's attributes. E.g. constant 0x10 with flags 0x03 gives 0x13 for dark mode
                // and 0x03 when clearing.
                int flagValue = flagConstantField.getInt(null);
                int currentFlags = flagsField.getInt(attributes);
                flagsField.setInt(attributes, useDarkMode ? (flagValue | currentFlags) : (~flagValue & currentFlags));
                window.setAttributes(attributes);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean resetDarkMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Nothing has been applied yet, so there is nothing to undo.
        if (darkModeType == MODE_NONE) {
            return true;
        }
        if (darkModeType == MODE_WINDOW_METHOD) {
            return setDarkIconViaWindowMethod(activity.getWindow(), false);
        }
        if (darkModeType == MODE_LAYOUT_PARAMS) {
            return setDarkIconViaLayoutParams(activity.getWindow(), false);
        }
        if (darkModeType == MODE_ANDROID) {
            return setStatusBarLightMode(activity.getWindow(), false);
        }
        return true;
    }

    public static boolean trySetDarkMode(Activity activity) {
        // isModelMatchA devices never get dark icons from this method.
        if (activity == null || RomUtils.isModelMatchA()) {
            return false;
        }
        // An approach recorded by an earlier probe is reused without probing again.
        if (darkModeType != MODE_NONE) {
            return setDarkModeByType(activity, darkModeType);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // The window method is tried only for vendors accepted by isVendorDarkModeSupported.
            // The layout-params probe comes next, and last the platform flag, which always reports
            // success on API 23+.
            if (isVendorDarkModeSupported() && setDarkIconViaWindowMethod(activity.getWindow(), true)) {
                darkModeType = MODE_WINDOW_METHOD;
                return true;
            }
            if (setDarkIconViaLayoutParams(activity.getWindow(), true)) {
                darkModeType = MODE_LAYOUT_PARAMS;
                return true;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                setStatusBarLightMode(activity.getWindow(), true);
                darkModeType = MODE_ANDROID;
                return true;
            }
        }
        return false;
    }

    private static boolean setDarkModeByType(Activity activity, int mode) {
        if (mode == MODE_WINDOW_METHOD) {
            return setDarkIconViaWindowMethod(activity.getWindow(), true);
        }
        if (mode == MODE_LAYOUT_PARAMS) {
            return setDarkIconViaLayoutParams(activity.getWindow(), true);
        }
        if (mode == MODE_ANDROID) {
            return setStatusBarLightMode(activity.getWindow(), true);
        }
        // Unknown modes, MODE_NONE included, return false.
        return false;
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentWindow(activity.getWindow());
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int statusBarColor) {
        setWindowStatusBarColor(activity.getWindow(), statusBarColor);
    }

    public static void applyCutoutToWindow(Window window, View decorView) {
        setCutoutMode(window, decorView);
    }

    public static boolean isFullScreen(Activity activity) {
        try {
            // Any exception, such as one from a null window, is printed and reported as not
            // fullscreen.
            int flags = activity.getWindow().getAttributes().flags;
            return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
