/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): an SDK-rendered feed ad built from its ad
 * place id. render() answers render success; its view reports exposure when attached and click when clicked. */
package com.baidu.mobads.sdk.api;

import standin.AdViewStandIn;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * Render always succeeds at a fixed 320 by 180 and the ad always counts as available, where the
 * Baidu SDK sets these from the served ad; bindInteractionActivity does nothing.
 */
public class ExpressResponse {
    private final String adPlaceId;
    private final AdViewStandIn view;
    private ExpressInteractionListener listener;

    ExpressResponse(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
        this.view = new AdViewStandIn(context, "Stand-in ad " + adPlaceId);
        view.onShown = () -> {
            if (listener != null) {
                listener.onAdExposed();
            }
        };
        view.onClicked = () -> {
            if (listener != null) {
                listener.onAdClick();
            }
        };
        view.onClosed = () -> AdViewStandIn.removeFromParent(view);
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdRenderSuccess(view, 320f, 180f);
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public boolean isAdAvailable() {
        return true;
    }

    /** 28: an ordinary image card. */
    public int getStyleType() {
        return 28;
    }

    public void bindInteractionActivity(Activity activity) {
    }

    public String getECPMLevel() {
        return StandIn.ECPM_LEVEL;
    }

    public void biddingSuccess(String price) {
        StandIn.logBidding(adPlaceId, "success", price, null);
    }

    public void biddingFail(String price, HashMap<String, Object> info) {
        StandIn.logBidding(adPlaceId, "fail", price, info);
    }
}
