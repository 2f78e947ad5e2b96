/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): a splash ad built from its request.
 * showSplashView puts its view in the container and fires shown, clicked and closed (count-down over, type 2). */
package com.bytedance.sdk.openadsdk;

import standin.AdViewStandIn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class CSJSplashAd {
    private final AdSlot slot;
    private final View splashView;
    private SplashAdListener listener;
    private SplashClickEyeListener clickEyeListener;

    CSJSplashAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.splashView = new AdViewStandIn(context, "Stand-in splash " + slot.getCodeId());
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }

    public int getInteractionType() {
        return 3;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.extras(slot);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
        this.clickEyeListener = listener;
    }

    public View getSplashView() {
        return splashView;
    }

    /** No click-eye size from the stand-in: callers fall back to their own size. */
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    public void showSplashView(ViewGroup container) {
        if (container == null) {
            return;
        }
        AdViewStandIn.removeFromParent(splashView);
        container.addView(splashView);
        StandIn.post(() -> {
            SplashAdListener l = listener;
            if (l == null) {
                return;
            }
            l.onSplashAdShow(this);
            l.onSplashAdClick(this);
            l.onSplashAdClose(this, 2);
        });
    }
}
