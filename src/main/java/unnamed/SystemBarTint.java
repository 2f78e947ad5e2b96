package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import java.lang.reflect.Method;

public class SystemBarTint {
	private static String sysPropValue = null;

	static {
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				Class c = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
				Method m = c.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
				m.setAccessible(true);
				SystemBarTint.sysPropValue = (String) m.invoke(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
			} catch (Throwable e) {
				SystemBarTint.sysPropValue = null;
			}
		}
	}

	public static String getSysPropValue() {
		return SystemBarTint.sysPropValue;
	}

	private final SystemBarTint.SystemBarConfig config;
	private boolean navBarTintEnabled;
	private View navBarView;
	private boolean statusBarTintEnabled;
	private View statusBarView;
	private boolean statusBarTranslucent;
	private boolean navBarTranslucent;

	@TargetApi(19)
	public SystemBarTint(Activity activity) {
		// devices with kitkat+ can have translucent bars
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		if (Build.VERSION.SDK_INT >= 19) {
			TypedArray a = activity.obtainStyledAttributes(new int[]{ android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation });
			try {
				this.statusBarTranslucent = a.getBoolean(0, false);
				this.navBarTranslucent = a.getBoolean(1, false);
			} finally {
				a.recycle();
			}

			WindowManager.LayoutParams winParams = win.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if ((winParams.flags & bits) != 0) {
				this.statusBarTranslucent = true;
			}
			bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			if ((winParams.flags & bits) != 0) {
				this.navBarTranslucent = true;
			}
		}

		this.config = new SystemBarTint.SystemBarConfig(activity, this.statusBarTranslucent, this.navBarTranslucent);

		// a translucent navigation bar only counts if the device has one
		this.navBarTranslucent &= this.config.hasNavBar();

		if (this.statusBarTranslucent) {
			this.addStatusBarView(activity, decorViewGroup);
		}
		if (this.navBarTranslucent) {
			this.addNavBarView(activity, decorViewGroup);
		}
	}

	private void addNavBarView(Context context, ViewGroup decorViewGroup) {
		this.navBarView = new View(context);
		FrameLayout.LayoutParams params;
		if (this.config.isTablet()) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, this.config.getNavBarHeightForOrientation());
			params.gravity = Gravity.BOTTOM;
		} else {
			params = new LayoutParams(this.config.getNavBarHeight(), LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
		}
		this.navBarView.setLayoutParams(params);
		this.navBarView.setBackgroundColor(SystemBarTint.SCRIM_COLOR);
		this.navBarView.setVisibility(View.GONE);
		decorViewGroup.addView(this.navBarView);
	}

	private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
		this.statusBarView = new View(context);
		FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		if (this.navBarTranslucent && !this.config.isTablet()) {
			// leave room for the nav bar on the right
			params.rightMargin = this.config.getNavBarHeight();
		}
		this.statusBarView.setLayoutParams(params);
		this.statusBarView.setBackgroundColor(SystemBarTint.SCRIM_COLOR);
		this.statusBarView.setVisibility(View.GONE);
		decorViewGroup.addView(this.statusBarView);
	}

	/**
	 * Sets the tint color of all system bars.
	 */
	public void setBarColor(int color) {
		this.setStatusBarColor(color);
		this.setNavBarColor(color);
	}

	public void setBarDrawable(Drawable drawable) {
		this.setStatusBarDrawable(drawable);
		this.setNavBarDrawable(drawable);
	}

	public void setBarAlpha(float alpha) {
		this.setStatusBarAlpha(alpha);
		this.setNavBarAlpha(alpha);
	}

	/**
	 * Sets all system bars to a drawable resource
	 */
	public void setBarResource(int res) {
		this.setStatusBarResource(res);
		this.setNavBarResource(res);
	}

	/**
	 * Sets the tint color of the status bar.
	 */
	public void setStatusBarColor(int color) {
		if (this.statusBarTranslucent) {
			this.statusBarView.setBackgroundColor(color);
		}
	}

	/**
	 * Sets the tint color of the navigation bar.
	 */
	public void setNavBarColor(int color) {
		if (this.navBarTranslucent) {
			this.navBarView.setBackgroundColor(color);
		}
	}

	public void setStatusBarDrawable(Drawable drawable) {
		if (this.statusBarTranslucent) {
			this.statusBarView.setBackgroundDrawable(drawable);
		}
	}

	@TargetApi(11)
	public void setStatusBarAlpha(float alpha) {
		if (this.statusBarTranslucent && Build.VERSION.SDK_INT >= 11) {
			this.statusBarView.setAlpha(alpha);
		}
	}

	@TargetApi(11)
	public void setNavBarAlpha(float alpha) {
		if (this.navBarTranslucent && Build.VERSION.SDK_INT >= 11) {
			this.navBarView.setAlpha(alpha);
		}
	}

	public void setNavBarDrawable(Drawable drawable) {
		if (this.navBarTranslucent) {
			this.navBarView.setBackgroundDrawable(drawable);
		}
	}

	public void setStatusBarResource(int res) {
		if (this.statusBarTranslucent) {
			this.statusBarView.setBackgroundResource(res);
		}
	}

	public void setNavBarResource(int res) {
		if (this.navBarTranslucent) {
			this.navBarView.setBackgroundResource(res);
		}
	}

	/**
	 * Enable tinting of the system status bar.
	 * <p/>
	 * If translucent system UI modes have not been enabled in either the theme
	 * or via window flags, then the bar view is left unchanged.
	 *
	 * @param enabled True to enable tinting, false to disable it (default).
	 */
	public void setStatusBarVisible(boolean enabled) {
		this.statusBarTintEnabled = enabled;
		if (this.statusBarTranslucent) {
			this.statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Enable tinting of the system navigation bar.
	 * <p/>
	 * If the platform does not have soft navigation bars, or translucent system
	 * UI modes have not been enabled in either the theme or via window flags,
	 * then the bar view is left unchanged.
	 *
	 * @param enabled True to enable tinting, false to disable it (default).
	 */
	public void setNavBarVisible(boolean enabled) {
		this.navBarTintEnabled = enabled;
		if (this.navBarTranslucent) {
			this.navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Is tinting enabled for the system status bar?
	 *
	 * @return True if enabled, False otherwise.
	 */
	public boolean isStatusBarVisible() {
		return this.statusBarTintEnabled;
	}

	/**
	 * Is tinting enabled for the system navigation bar?
	 *
	 * @return True if enabled, False otherwise.
	 */
	public boolean isNavBarVisible() {
		return this.navBarTintEnabled;
	}

	/**
	 * Get the system bar configuration.
	 *
	 * @return The system bar configuration for the current device configuration.
	 */
	public SystemBarTint.SystemBarConfig getConfig() {
		return this.config;
	}

	public static final int SCRIM_COLOR = 0x99000000;

	/**
	 * Class which describes system bar sizing and other characteristics for the
	 * current device configuration.
	 */
	public static class SystemBarConfig {

		private static final String DIMEN_TYPE = StringDecoder.decode(new byte[]{}, new byte[]{});
		private static final String navHeightPortraitRes = StringDecoder.decode(new byte[]{}, new byte[]{});
		private static final String navHeightLandscapeRes = StringDecoder.decode(new byte[]{}, new byte[]{});
		private static final String navBarHeightRes = StringDecoder.decode(new byte[]{}, new byte[]{});
		private static final String navBarPresentRes = StringDecoder.decode(new byte[]{}, new byte[]{});
		private final int actionBarHeight;
		private final boolean hasNavBar;
		private final int navBarHeight;
		private final int navBarHeightOriented;
		private final int statusBarHeight;
		private final float smallestWidthDp;
		private final boolean isPortrait;
		private final boolean statusBarTranslucent;
		private final boolean navBarTranslucent;

		@TargetApi(14)
		private int computeActionBarHeight(Context context) {
			int actionBarHeight = 0;
			if (Build.VERSION.SDK_INT >= 14) {
				TypedValue tv = new TypedValue();
				context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
			}
			return actionBarHeight;
		}

		/**
		 * Height of the navigation bar, or 0 if the device shows none.
		 */
		@TargetApi(14)
		private int computeNavBarHeight(Context context) {
			Resources res = context.getResources();
			int result = 0;
			if (Build.VERSION.SDK_INT >= 14 && this.checkNavigationBar(context)) {
				return this.getDimenByName(res, SystemBarTint.SystemBarConfig.navBarHeightRes);
			}
			return result;
		}

		/**
		 * Does the device show a navigation bar? A system resource decides,
		 * unless the system property forces it; without the resource, devices
		 * lacking a permanent menu key are taken to have one.
		 */
		@TargetApi(14)
		private boolean checkNavigationBar(Context context) {
			Resources res = context.getResources();

			int sId = res.getIdentifier(SystemBarTint.SystemBarConfig.navBarPresentRes, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
			if (sId != 0) {
				boolean present = res.getBoolean(sId);
				if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(SystemBarTint.getSysPropValue())) {
					present = false;
				} else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(SystemBarTint.getSysPropValue())) {
					present = true;
				}
				return present;
			} else {
				ViewConfiguration vcfg = ViewConfiguration.get(context);
				return !vcfg.hasPermanentMenuKey();
			}
		}

		private int getDimenByName(Resources res, String name) {
			int id = res.getIdentifier(name, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
			return id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		/**
		 * Height of the navigation bar for the current orientation, or 0 if
		 * the device shows none.
		 */
		@TargetApi(14)
		private int computeNavBarHeightForOrientation(Context context) {
			Resources res = context.getResources();
			if (Build.VERSION.SDK_INT >= 14 && this.checkNavigationBar(context)) {
				return this.getDimenByName(res, this.isPortrait ? SystemBarTint.SystemBarConfig.navHeightPortraitRes : SystemBarTint.SystemBarConfig.navHeightLandscapeRes);
			}
			return 0;
		}

		/**
		 * Get the height of the action bar.
		 *
		 * @return The height of the action bar (in pixels)
		 */
		public int getActionBarHeight() {
			return this.actionBarHeight;
		}

		/**
		 * Get the height of the system navigation bar.
		 *
		 * @return The height of the navigation bar (in pixels). If the device
		 * does not have an navigation bar, 0 is returned.
		 */
		public int getNavBarHeight() {
			return this.navBarHeight;
		}

		public int getTabletNavBarHeight() {
			if (this.navBarTranslucent && this.isTablet()) {
				return this.navBarHeightOriented;
			}
			return 0;
		}

		public int getPhoneNavBarHeight() {
			if (this.navBarTranslucent && !this.isTablet()) {
				return this.navBarHeight;
			}
			return 0;
		}

		/**
		 * Get the height of the system navigation bar for the current
		 * orientation.
		 *
		 * @return The height of the navigation bar (in pixels). If the device
		 * does not have an navigation bar, 0 is returned.
		 */
		public int getNavBarHeightForOrientation() {
			return this.navBarHeightOriented;
		}

		/**
		 * Does this device have a navigation bar? This will be false for devices
		 * with physical navigation buttons.
		 */
		public boolean hasNavBar() {
			return this.hasNavBar;
		}

		/**
		 * Is the navigation bar at the bottom of the screen?
		 *
		 * @return True if the smallest width is at least 600dp or the screen is
		 * in portrait, false otherwise.
		 */
		public boolean isTablet() {
			return this.smallestWidthDp >= 600 || this.isPortrait;
		}

		/**
		 * Get the height of the system status bar.
		 *
		 * @return The height of the status bar (in pixels)
		 */
		public int getStatusBarHeight() {
			return this.statusBarHeight;
		}

		@SuppressLint("NewApi")
		private float computeSmallestWidthDp(Activity activity) {
			float widthDp = 0;
			DisplayMetrics metrics = new DisplayMetrics();
			if (Build.VERSION.SDK_INT >= 17) {
				activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			} else {
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			}

			widthDp = Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);

			return widthDp;
		}

		public int getTopInset(boolean withActionBar) {
			int top = 0;
			if (this.statusBarTranslucent) {
				top += this.statusBarHeight;
			}
			if (withActionBar) {
				top += this.actionBarHeight;
			}
			return top;
		}

		private SystemBarConfig(Activity activity, boolean statusBarTranslucent, boolean navBarTranslucent) {
			Resources res = activity.getResources();

			this.isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			this.smallestWidthDp = this.computeSmallestWidthDp(activity);

			this.statusBarHeight = this.getDimenByName(res, StringDecoder.decode(new byte[]{}, new byte[]{}));

			this.actionBarHeight = this.computeActionBarHeight(activity);

			this.navBarHeightOriented = this.computeNavBarHeightForOrientation(activity);

			this.navBarHeight = this.computeNavBarHeight(activity);

			this.hasNavBar = this.navBarHeightOriented > 0;

			this.statusBarTranslucent = statusBarTranslucent;
			this.navBarTranslucent = navBarTranslucent;
		}
	}
}
