/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): an interstitial ad built from its ad place id.
 * load answers loaded, cached and video downloaded (or onNoAd without ad place id); show fires exposed, clicked and
 * closed (posted). */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * Load reports success without a network request, and show opens no screen: it fires exposed,
 * click and close in turn with no user action, unlike the Baidu SDK, which waits for the user.
 */
public class ExpressInterstitialAd {
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private RequestParameters parameters;
    private String appSid;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setRequestParameters(RequestParameters parameters) {
        this.parameters = parameters;
    }

    public void load() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandIn.noFill(adPlaceId)) {
                listener.onNoAd(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onADExposed();
            listener.onAdClick();
            listener.onAdClose();
        });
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
