package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.SoftReference;

/**
 * Keeps the CSJ splash ad that shrinks into a small floating window ("click eye") after the splash, with the sizes
 * {@link SplashAdWrapper} measured, and moves the splash view into that window or takes it away.
 */
public class SplashClickEyeManager {

    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();

    /** Whether the splash ad said its small window is ready to show. */
    public boolean showOnReady;
    public SoftReference<CSJSplashAd> splashAdRef;
    public View splashView;
    public int[] splashLocation = new int[2];
    public int decorWidth;
    public int decorHeight;
    public int clickEyeWidth;
    public int clickEyeHeight;

    private SplashClickEyeManager() {
    }

    public static SplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Moves the splash view into a small window in the bottom-right corner of the container and tells the callback;
     * tells it of the failure when there is no view, no container or no size.
     */
    public void showClickEye(View view, ViewGroup container, ClickEyeShowCallback callback) {
        if (view == null || container == null || clickEyeWidth <= 0 || clickEyeHeight <= 0) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(clickEyeWidth, clickEyeHeight);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        container.addView(view, params);
        splashView = view;
        if (callback != null) {
            callback.onShown(view);
        }
    }

    /** Takes the small window away and forgets the splash ad. */
    public void clickEyeClose() {
        View view = splashView;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        splashView = null;
        if (splashAdRef != null) {
            splashAdRef.clear();
            splashAdRef = null;
        }
        showOnReady = false;
    }
}
