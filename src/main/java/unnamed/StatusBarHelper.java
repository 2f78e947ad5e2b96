/*
 * Sizes status-bar placeholder views and sets status-bar flags and colors on an Activity's window,
 * branching on API level. The height is resolved into a static cache by trying three sources in
 * order: a reflected field, then a resource looked up by name, then a 36 dp default. The chain is
 * retried only while the cached value stays non-positive. From Lollipop the color methods use the
 * window's own status-bar color, and they add the light-status-bar flag only from Marshmallow. On
 * KitKat they fall back to the translucent flag plus a SystemBarTintManager overlay.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class StatusBarHelper {

    /**
     * Height in pixels. 0 means not yet resolved, and any non-positive value makes
     * getStatusBarHeight run its sources again.
     */
    private static int statusBarHeight;
    private final static int DEFAULT_HEIGHT_DP = 36;

    public static void applyStatusBarHeight(Context context, View statusBarHolderView) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = statusBarHolderView.getLayoutParams();
            int resolvedHeight = getStatusBarHeight(context.getResources());
            // Without layout params the view keeps its height; the same happens below KitKat.
            if (layoutParams != null) {
                layoutParams.height = resolvedHeight;
                statusBarHolderView.setLayoutParams(layoutParams);
            }
        }
    }

    public static void setLightStatusBarFlag(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int currentVisibility = decorView.getSystemUiVisibility();
            // ORed into the current value so flags already set, such as fullscreen layout, are
            // kept.
            currentVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(currentVisibility);
        }
    }

    public static int getStatusBarHeight(Resources resources) {
        if (resources == null) {
            // Null resources yield the default without filling the cache.
            return getDefaultStatusBarHeight();
        }
        if (statusBarHeight <= 0) {
            // A failure here is only printed, leaving the cache non-positive so the resource
            // lookup is tried next.
            try {
                Class<?> dimenClass = Class.forName(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                Object instance = dimenClass.newInstance();
                Field f = dimenClass.getField(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                Object obj = f.get(instance);
                int dimId = Integer.parseInt(obj.toString());
                statusBarHeight = resources.getDimensionPixelSize(dimId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeightFromRes(resources);
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = getDefaultStatusBarHeight();
        }
        return statusBarHeight;
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Replaces all visibility flags, so a light-status-bar flag set earlier is cleared.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setLayoutFullscreen(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat the status bar cannot be made translucent, so it is hidden instead.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarTint(@NonNull Activity activity, boolean isLightIcon, int lowColor, int fallbackColor) {
        Window window = activity.getWindow();

        // Lollipop and Marshmallow get a transparent layout-through bar. lowColor is used only
        // where the light-status-bar flag exists, and Lollipop gets fallbackColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(lowColor);
                if (isLightIcon) {
                    // Set after setSystemUiVisibility above, which would otherwise overwrite it.
                    setLightStatusBarFlag(activity);
                }
            } else {
                window.setStatusBarColor(fallbackColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                // Any tint-manager failure is ignored, and the translucent flag set above stays in
                // place.
                SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                tintManager.setStatusBarEnabled(true);
                tintManager.setTintColor(fallbackColor);
            } catch (Exception ce) {
            }

        }
    }

    public static int getStatusBarHeightSafe(Resources resources) {
        // Returns 0 below KitKat, matching applyStatusBarHeight, which leaves views untouched
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return StatusBarHelper.getStatusBarHeight(resources);
        }
        return 0;
    }

    public static void setStatusBarDark(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        // With dark false, Marshmallow and later get a transparent bar with the light flag. Older
        // versions get 0x33000000, black at alpha 0x33, about 20%. With dark true the bar is fully
        // transparent on every version and the flag is not set.
        setStatusBarTint(activity, !dark, Color.TRANSPARENT, !dark ? 0x33000000 : 0);
    }

    private static int getStatusBarHeightFromRes(Resources resources) {
        int resourceId = resources.getIdentifier(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // getIdentifier returns 0 when nothing matches. The -1 then lets getStatusBarHeight fall
        // through to the default.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    private static int getDefaultStatusBarHeight() {
        return DimenUtil.dpToPx(DEFAULT_HEIGHT_DP);
    }

}
