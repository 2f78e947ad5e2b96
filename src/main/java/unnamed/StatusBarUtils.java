/*
 * Static helpers that colour the status bar, switch its icon style, and shift or resize views so
 * content clears the bar. They branch by API level: from 21 the window draws the bar itself, 19–20
 * fall back to a translucent bar tinted by SystemBarTint, and older versions are left unchanged.
 * The bar height is cached in a static field on first request and reused by every margin, padding
 * and height helper. Most methods return immediately for a null Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarUtils {
    /**
     * Pixel height cached for the whole process, where 0 means not yet known. Once positive it is
     * never recomputed, so a value measured in one window is reused for all later activities.
     */
    private static int statusBarHeight;

    /**
     * 设置状态栏图标、文字为 高亮模式,可供手动调用
     * 注意: android 6.0  即android api 23版本有效
     */
    public static void setLightStatusBarMode(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // ORs the flag into the current visibility bits so other system UI flags are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }
    }


    /**
     * 设置状态栏颜色和文字图标显示风格
     *
     * @param textColorDark true: 深色文字图标, false: 不设置
     * @param statusColor   状态栏颜色
     * @param tintColor     6.0以下使用的状态栏颜色
     */
    public static void setStatusBarColorAndStyle(final Activity activity, boolean textColorDark, int statusColor, int tintColor) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {//5.0及以上
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.clearFlags(flags);
            View decorView = window.getDecorView();
            // This call replaces all visibility bits and clears any earlier light-status flag,
            // which is why setLightStatusBarMode must run after it below.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            //由窗口绘制系统栏背景
            flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            window.addFlags(flags);

            if (sdkInt >= 23) {//6.0及以上
                window.setStatusBarColor(statusColor);
                if (textColorDark) {
                    setLightStatusBarMode(activity);
                }
            } else {//6.0以下
                // On API 21 and 22, tintColor replaces statusColor and textColorDark is ignored.
                window.setStatusBarColor(tintColor);
            }

        } else if (sdkInt >= 19) {//4.4-4.4.4
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                // Failures while creating or colouring the tint view are silently ignored, leaving
                // only the translucent flag in effect.
                SystemBarTint systemBarTint = new SystemBarTint(activity);
                systemBarTint.setStatusBarVisible(true);
                systemBarTint.setBarColor(tintColor);
            } catch (Exception e) {
            }
        }
    }

    public static <T extends ViewGroup.MarginLayoutParams> void setViewTopMargin(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        try {
            int statusHeight = getStatusBarHeight(activity);
            // If the params are not MarginLayoutParams, the cast throws and is caught, leaving the
            // view unchanged.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.topMargin = statusHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // Fills the cache lazily; with a null activity it stays 0 and 0 is returned.
        if (statusBarHeight <= 0) {
            initStatusBarHeight(activity);
        }
        return statusBarHeight;
    }

    public static void initStatusBarHeight(Activity activity) {
        if (activity == null) {
            return;
        }
        if (statusBarHeight <= 0) {
            Rect frame = new Rect();
            // The visible frame's top equals the bar height only once the window has been laid
            // out. Before that it is 0, so the resource lookup below takes over.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
            if (statusBarHeight <= 0) {
                Resources resources = activity.getResources();
                // Looks up a dimension by decoded name, type and package. getIdentifier returns 0
                // when nothing matches, and getDimensionPixelSize then throws.
                int resourceId = resources.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
    }

    /**
     * 状态栏颜色设置透明
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 19) {
            if (sdkInt >= 21) {//5.0及以上
                Window window = activity.getWindow();
                int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.clearFlags(flags);
                // Lays content out under the bar; the transparent colour set below lets that
                // content show through.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //由窗口绘制系统栏背景
                flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                window.addFlags(flags);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {//4.4-4.4.4
                try {
                    SystemBarTint systemBarTint = new SystemBarTint(activity);
                    // On API 19 and 20 no translucent flag is added here; the tint view is only
                    // hidden.
                    systemBarTint.setStatusBarVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor2(final Activity activity, int color) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only the colour changes; flags set by the other helpers are left as they are.
                activity.getWindow().setStatusBarColor(color);
            } else {
                try {
                    SystemBarTint systemBarTint = new SystemBarTint(activity);
                    systemBarTint.setStatusBarVisible(true);
                    systemBarTint.setBarColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取消 设置状态栏 LightMode模式,可供手动调用
     * 注意: 这个方法仅仅会 清除 已经设置的 [SYSTEM_UI_FLAG_LIGHT_STATUS_BAR] ,不排除有 其他属于原因 影响到这个模式,详情看getSystemUiVisibility的文档
     */
    public static void clearLightStatusBar(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // ANDs with the complement so that only the light flag is dropped.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~option);
        }
    }

    /**
     * 查询状态栏 是否处于 LightMode模式,可供手动调用
     */
    public static boolean isLightStatusBar(final Activity activity) {
        if (activity == null) {
            return false;
        }

        // Always false below API 23, where the flag does not exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    public static void addStatusBarMargin(Activity activity) {
        if (activity == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            // The content frame's first child is the layout set by setContentView. Its params are
            // cast to FrameLayout.LayoutParams because android.R.id.content is a FrameLayout.
            View realView = ((ViewGroup) content).getChildAt(0);
            if (realView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) realView.getLayoutParams();
                // Overwrites rather than adds, so calling twice still leaves one bar height of
                // margin.
                layoutParams.topMargin = statusBarHeight;
                realView.setLayoutParams(layoutParams);
            }
        }
    }

    public static void removeStatusBarMargin(Activity activity) {
        if (activity == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            View realView = ((ViewGroup) content).getChildAt(0);
            if (realView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) realView.getLayoutParams();
                // Subtracts only when the margin is large enough. For example, 63 with a 63 px bar
                // becomes 0, while 20 stays 20, so the margin never goes negative.
                if (layoutParams != null && layoutParams.topMargin >= statusBarHeight) {
                    layoutParams.topMargin = layoutParams.topMargin - statusBarHeight;
                    realView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public static void fitViewToStatusBar(Activity activity, View view) {
        setViewHeightWithStatusBar(activity, view, 0);
    }

    public static void setViewHeightWithStatusBar(Activity activity, View view, int viewHeight) {
        if (activity == null) {
            return;
        }
        try {
            int statusHeight = getStatusBarHeight(activity);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Adds the bar height to the requested height, for example 48 + 63 = 111 px.
            // fitViewToStatusBar passes 0, so that view becomes exactly as tall as the bar.
            layoutParams.height = viewHeight + statusHeight;
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setViewPaddingForStatusBar(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        try {
            int statusHeight = getStatusBarHeight(activity);
            // Replaces the top padding with the bar height rather than adding to it; the other
            // three sides are kept.
            view.setPadding(view.getPaddingLeft(), statusHeight, view.getPaddingRight(), view.getPaddingBottom());
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
