/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): an SDK-rendered feed ad built from its request. Its
 * view reports shown when attached, clicked when clicked, and its close mark reports dislike. */
package com.kwad.sdk.api;

import standin.AdViewStandIn;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class KsFeedAd {
    private final KsScene scene;
    private AdViewStandIn view;
    private AdInteractionListener listener;

    KsFeedAd(KsScene scene) {
        this.scene = scene;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.extras(scene);
    }

    public void setVideoSoundEnable(boolean enable) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = new AdViewStandIn(context, "Stand-in feed ad " + scene.getPosId());
            view.onShown = () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            };
            view.onClicked = () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            };
            view.onClosed = () -> {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            };
        }
        return view;
    }
}
