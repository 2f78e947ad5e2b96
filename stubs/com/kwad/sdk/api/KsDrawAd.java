/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): a draw (full-height video) ad built from its request.
 * Its view reports shown and video start when attached, clicked when clicked. */
package com.kwad.sdk.api;

import standin.AdViewStandIn;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class KsDrawAd {
    private final KsScene scene;
    private AdViewStandIn view;
    private AdInteractionListener listener;

    KsDrawAd(KsScene scene) {
        this.scene = scene;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.extras(scene);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (view == null) {
            view = new AdViewStandIn(context, "Stand-in draw ad " + scene.getPosId());
            view.onShown = () -> {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            };
            view.onClicked = () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            };
        }
        return view;
    }
}
