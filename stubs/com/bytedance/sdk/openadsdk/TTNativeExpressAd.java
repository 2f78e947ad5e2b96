/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): an SDK-rendered ad built from its
 * request. render() answers render success; its view reports shown when attached, clicked when clicked, and its close
 * mark answers the dislike callback; showInteractionExpressAd fires shown, clicked and dismissed. */
package com.bytedance.sdk.openadsdk;

import standin.AdViewStandIn;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private final AdViewStandIn view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.view = new AdViewStandIn(context, "Stand-in ad " + slot.getCodeId());
        view.onShown = () -> {
            if (listener != null && !destroyed) {
                listener.onAdShow(view, 2);
            }
        };
        view.onClicked = () -> {
            if (listener != null && !destroyed) {
                listener.onAdClicked(view, 2);
            }
        };
        view.onClosed = () -> {
            if (dislike != null && !destroyed) {
                dislike.onSelected(0, "not interested", false);
            }
        };
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.extras(slot);
    }

    /**
     * Ignored here, so no download events ever come.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    /**
     * Always succeeds at a fixed 320 by 180, whatever size the slot asks for, and never calls
     * onRenderFail.
     */
    public void render() {
        StandIn.post(() -> {
            if (listener != null && !destroyed) {
                listener.onRenderSuccess(view, 320f, 180f);
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * Shows no dialog; shown, clicked and, for an AdInteractionListener, dismissed all fire in one
     * posted task.
     */
    public void showInteractionExpressAd(Activity activity) {
        StandIn.post(() -> {
            ExpressAdInteractionListener l = listener;
            if (l == null || destroyed) {
                return;
            }
            l.onAdShow(view, 2);
            l.onAdClicked(view, 2);
            if (l instanceof AdInteractionListener) {
                ((AdInteractionListener) l).onAdDismiss();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        AdViewStandIn.removeFromParent(view);
    }
}
