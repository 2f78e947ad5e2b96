/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): a self-rendered ad built from its request.
 * registerViewForInteraction reports shown (posted) and a click on a registered view reports clicked. */
package com.kwad.sdk.api;

import standin.AdViewStandIn;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.components.core.internal.api.KSAdVideoPlayConfigImpl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsNativeAd {
    private final KsScene scene;
    private View videoView;

    KsNativeAd(KsScene scene) {
        this.scene = scene;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.extras(scene);
    }

    /**
     * Always 2 in this stub, whatever the scene; in the Kuaishou SDK the interaction type comes
     * from the ad the server returned.
     */
    public int getInteractionType() {
        return 2;
    }

    public String getAppIconUrl() {
        return "https://example.invalid/ks/" + scene.getPosId() + "/icon.png";
    }

    public String getAdDescription() {
        return "Stand-in ad description " + scene.getPosId();
    }

    public String getActionDescription() {
        return "Open";
    }

    public String getAppName() {
        return "Stand-in ad " + scene.getPosId();
    }

    public String getAdSource() {
        return "ks";
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage("https://example.invalid/ks/" + scene.getPosId() + "/image.png"));
    }

    public View getVideoView(Context context, KSAdVideoPlayConfigImpl config) {
        if (videoView == null) {
            videoView = new AdViewStandIn(context, getAppName());
        }
        return videoView;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(clicked -> {
                    if (listener != null) {
                        listener.onAdClicked(clicked, this);
                    }
                });
            }
        }
        // Posted at once, whether or not the container is on screen; the Kuaishou SDK reports a
        // show only when the ad is really exposed.
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdShow(this);
            }
        });
    }
}
