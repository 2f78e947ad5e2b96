package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * 状态栏
 */
public class SystemBarTintManager {

    private boolean statusBarEnabled;
    private boolean navBarEnabled;

    private final SystemBarTintManager.Config config;

    private boolean translucentStatus;
    private boolean translucentNavigation;
    private View statusBarView;
    private View navBarView;

    public static final int TRANSLUCENT_TINT_COLOR = -1728053248;

    private static String SYSTEM_PROPERTY_VALUE = null;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if (Build.VERSION.SDK_INT >= 19) {
            // windowTranslucentStatus, windowTranslucentNavigation
            TypedArray attributes = activity.obtainStyledAttributes(new int[]{16843759, 16843760});

            try {
                this.translucentStatus = attributes.getBoolean(0, false);
                this.translucentNavigation = attributes.getBoolean(1, false);
            } finally {
                attributes.recycle();
            }

            int flags = window.getAttributes().flags;
            if ((flags & 67108864) != 0) {
                this.translucentStatus = true;
            }

            if ((flags & 134217728) != 0) {
                this.translucentNavigation = true;
            }
        }

        this.config = new SystemBarTintManager.Config(activity, this.translucentStatus, this.translucentNavigation);
        if (!this.config.hasNavBar()) {
            this.translucentNavigation = false;
        }

        if (this.translucentStatus) {
            this.createStatusBarView(activity, decorView);
        }

        if (this.translucentNavigation) {
            this.createNavBarView(activity, decorView);
        }

    }

    static {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> targetClass = Class.forName(ReportKeyConstant.decode(new byte[]{}, new byte[]{}));
                Method getter = targetClass.getDeclaredMethod(ReportKeyConstant.decode(new byte[]{}, new byte[]{}), String.class);
                getter.setAccessible(true);
                SYSTEM_PROPERTY_VALUE = (String) getter.invoke((Object) null, ReportKeyConstant.decode(new byte[]{}, new byte[]{}));
            } catch (Throwable e) {
                SYSTEM_PROPERTY_VALUE = null;
            }
        }

    }

    public static String getSystemPropertyValue() {
        return SYSTEM_PROPERTY_VALUE;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void createStatusBarView(Context context, ViewGroup decorView) {
        this.statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, this.config.getStatusBarHeight());
        params.gravity = 48;
        if (this.translucentNavigation && !this.config.isTablet()) {
            params.rightMargin = this.config.getNavBarWidth();
        }

        this.statusBarView.setLayoutParams(params);
        this.statusBarView.setBackgroundColor(-1728053248);
        this.statusBarView.setVisibility(View.GONE);
        decorView.addView(this.statusBarView);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void createNavBarView(Context context, ViewGroup decorView) {
        this.navBarView = new View(context);
        FrameLayout.LayoutParams params;
        if (this.config.isTablet()) {
            //底部导航
            params = new FrameLayout.LayoutParams(-1, this.config.getNavBarHeight());
            params.gravity = 80;
        } else {
            //右边导航
            params = new FrameLayout.LayoutParams(this.config.getNavBarWidth(), -1);
            params.gravity = 5;
        }

        this.navBarView.setLayoutParams(params);
        this.navBarView.setBackgroundColor(TRANSLUCENT_TINT_COLOR);
        this.navBarView.setVisibility(View.GONE);
        decorView.addView(this.navBarView);
    }

    public void setStatusBarEnabled(boolean enabled) {
        this.statusBarEnabled = enabled;
        if (this.translucentStatus) {
            this.statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }

    }

    public void setNavigationBarEnabled(boolean enabled) {
        this.navBarEnabled = enabled;
        if (this.translucentNavigation) {
            this.navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }

    }

    public void setTintColor(int color) {
        this.setStatusBarColor(color);
        this.setNavigationBarColor(color);
    }


    public void setTintDrawable(Drawable drawable) {
        this.setStatusBarDrawable(drawable);
        this.setNavigationBarDrawable(drawable);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setTintAlpha(float alpha) {
        this.setStatusBarAlpha(alpha);
        this.setNavigationBarAlpha(alpha);
    }

    public void setStatusBarColor(int color) {
        if (this.translucentStatus) {
            this.statusBarView.setBackgroundColor(color);
        }

    }

    public void setStatusBarDrawable(Drawable drawable) {
        if (this.translucentStatus) {
            this.statusBarView.setBackgroundDrawable(drawable);
        }

    }

    public void setStatusBarResource(int resId) {
        if (this.translucentStatus) {
            this.statusBarView.setBackgroundResource(resId);
        }

    }


    public void setNavigationBarColor(int color) {
        if (this.translucentNavigation) {
            this.navBarView.setBackgroundColor(color);
        }

    }

    public void setNavigationBarDrawable(Drawable drawable) {
        if (this.translucentNavigation) {
            this.navBarView.setBackgroundDrawable(drawable);
        }

    }

    public void setTintResource(int resId) {
        this.setStatusBarResource(resId);
        this.setNavigationBarResource(resId);
    }

    public void setNavigationBarResource(int resId) {
        if (this.translucentNavigation) {
            this.navBarView.setBackgroundResource(resId);
        }

    }

    public boolean isStatusBarEnabled() {
        return this.statusBarEnabled;
    }

    public boolean isNavBarEnabled() {
        return this.navBarEnabled;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void  setNavigationBarAlpha(float alpha) {
        if (this.translucentNavigation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.navBarView.setAlpha(alpha);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setStatusBarAlpha(float alpha) {
        if (this.translucentStatus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.statusBarView.setAlpha(alpha);
        }

    }

    public SystemBarTintManager.Config getConfig() {
        return this.config;
    }

    //状态栏与虚拟按键栏的尺寸信息
    public static class Config {
        private static final String RES_NAV_BAR_FLAG = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
        private static final String RES_NAV_HEIGHT_PORTRAIT = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
        private static final String RES_NAV_HEIGHT_LANDSCAPE = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
        private static final String RES_NAV_WIDTH = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
        private static final String RES_SHOW_NAV_BAR = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
        private final int statusBarHeight;
        private final boolean hasNavBar;
        private final int actionBarHeight;
        private final int navBarHeight;
        private final int navBarWidth;
        private final boolean statusBarEnabled;
        private final boolean navBarEnabled;
        private final float smallestWidthDp;
        private final boolean inPortrait;

        private Config(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
            Resources resources = activity.getResources();
            this.inPortrait = resources.getConfiguration().orientation == 1;
            this.smallestWidthDp = this.getScreenSmallestWidth(activity);
            //状态栏的高度
            this.statusBarHeight = this.getDimensionByName(resources, ReportKeyConstant.decode(new byte[]{}, new byte[]{}));
            //标题栏的高度
            this.actionBarHeight = this.getActionBarSize(activity);
            //底部虚拟导航栏的高度
            this.navBarHeight = this.getNavBarHeightValue(activity);
            //右边导航虚拟栏的宽度
            this.navBarWidth = this.getNavBarWidthValue(activity);
            this.hasNavBar = this.navBarHeight > 0;
            this.statusBarEnabled = translucentStatus;
            this.navBarEnabled = translucentNavigation;
        }

        @SuppressLint("NewApi")
        private float getScreenSmallestWidth(Activity activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                //getRealMetrics 有虚表软键盘的尺寸，getMetrics()不包含虚表软键盘的尺寸
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }

            float smallestWidth = Math.min((float) metrics.widthPixels / metrics.density, (float) metrics.heightPixels / metrics.density);
            return smallestWidth;
        }

        /**
         * 按名称读取尺寸资源的像素值，找不到时返回0
         */
        private int getDimensionByName(Resources resources, String name) {
            int identifier = resources.getIdentifier(name, ReportKeyConstant.decode(new byte[]{}, new byte[]{}), ReportKeyConstant.decode(new byte[]{}, new byte[]{}));
            return identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
        }

        @TargetApi(14)
        private int getActionBarSize(Context context) {
            if (Build.VERSION.SDK_INT >= '\u000e') {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
                return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
            } else {
                return 0;
            }
        }

        @TargetApi(14)
        private int getNavBarHeightValue(Context context) {
            Resources resources = context.getResources();
            if (Build.VERSION.SDK_INT >= '\u000e' && this.hasNavBarResource(context)) {
                return this.getDimensionByName(resources, this.inPortrait ? RES_NAV_HEIGHT_PORTRAIT : RES_NAV_HEIGHT_LANDSCAPE);
            } else {
                return 0;
            }
        }

        @TargetApi(14)
        private int getNavBarWidthValue(Context context) {
            Resources resources = context.getResources();
            return Build.VERSION.SDK_INT >= '\u000e' && this.hasNavBarResource(context) ? this.getDimensionByName(resources, RES_NAV_WIDTH) : 0;

        }

        @TargetApi(14)
        private boolean hasNavBarResource(Context context) {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(RES_SHOW_NAV_BAR, ReportKeyConstant.decode(new byte[]{}, new byte[]{}), ReportKeyConstant.decode(new byte[]{}, new byte[]{}));
            boolean hasNavBar = true;
            if (identifier != 0) {
                boolean resourceValue = resources.getBoolean(identifier);
                // 与反射读取的系统属性比较，决定是否采用资源中的值
                if (ReportKeyConstant.decode(new byte[]{}, new byte[]{}).equals(SystemBarTintManager.getSystemPropertyValue())) {
                    hasNavBar = false;
                } else if (!ReportKeyConstant.decode(new byte[]{}, new byte[]{}).equals(SystemBarTintManager.getSystemPropertyValue())) {
                    hasNavBar = resourceValue;
                }
                return hasNavBar;
            }
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        public boolean isTablet() {
            return this.smallestWidthDp >= 600.0F || this.inPortrait;
        }

        public int getStatusBarHeight() {
            return this.statusBarHeight;
        }

        public int getActionBarHeight() {
            return this.actionBarHeight;
        }

        public boolean hasNavBar() {
            return this.hasNavBar;
        }

        public int getNavBarHeight() {
            return this.navBarHeight;
        }

        public int getNavBarHeightForTablet() {
            return this.navBarEnabled && this.isTablet() ? this.navBarHeight : 0;
        }

        public int getNavBarWidthForPhone() {
            return this.navBarEnabled && !this.isTablet() ? this.navBarWidth : 0;
        }

        public int getNavBarWidth() {
            return this.navBarWidth;
        }

        public int getToolbarHeight(boolean withActionBar) {
            int statusHeight = this.statusBarEnabled ? this.statusBarHeight : 0;
            return statusHeight + (withActionBar ? this.actionBarHeight : 0);
        }

    }
}
