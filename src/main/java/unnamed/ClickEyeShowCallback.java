package unnamed;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.SoftReference;

/**
 * Told by {@link SplashClickEyeManager#showClickEye} whether the CSJ splash ad's small window was put in place.
 */
public class ClickEyeShowCallback {

    private static final String TAG = "ClickEyeShowCallback";

    private final SoftReference<SplashAdWrapper.ClickEyeListener> listenerRef;
    private final SoftReference<CSJSplashAd> adRef;

    public ClickEyeShowCallback(SplashAdWrapper.ClickEyeListener listener, CSJSplashAd ad) {
        this.listenerRef = new SoftReference<>(listener);
        this.adRef = new SoftReference<>(ad);
    }

    /** The splash view now shows in the small window. */
    public void onShown(View clickEyeView) {
        Log.d(TAG, "click eye shown for " + adRef.get());
    }

    /** The small window could not be placed: close it as the user would. */
    public void onFailed() {
        SplashAdWrapper.ClickEyeListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSplashClickEyeClose();
        } else {
            SplashClickEyeManager.getInstance().clickEyeClose();
        }
    }
}
