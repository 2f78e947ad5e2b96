/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): a splash ad built from its request. Its view, once
 * attached, fires show start, clicked and show end (posted). */
package com.kwad.sdk.api;

import standin.AdViewStandIn;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class KsSplashScreenAd {
    private final KsScene scene;

    KsSplashScreenAd(KsScene scene) {
        this.scene = scene;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.extras(scene);
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        AdViewStandIn view = new AdViewStandIn(context, "Stand-in splash " + scene.getPosId());
        view.onShown = () -> {
            if (listener != null) {
                listener.onAdShowStart();
                listener.onAdClicked();
                listener.onAdShowEnd();
            }
        };
        view.onClosed = () -> {
            if (listener != null) {
                listener.onSkippedAd();
            }
        };
        return view;
    }
}
