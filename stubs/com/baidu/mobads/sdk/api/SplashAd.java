/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): a splash ad built from its ad place id.
 * load answers loaded and cached (or onAdFailed without ad place id); show puts its view on the activity's content
 * and fires present, clicked and dismissed (posted). */
package com.baidu.mobads.sdk.api;

import standin.AdViewStandIn;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * No ad is fetched, unlike the SDK: load only requires a non-empty ad place id; show adds a
 * placeholder view to the activity content, and one posted run fires present and click, removes it
 * and dismisses.
 */
public class SplashAd {
    private final Context context;
    private final String adPlaceId;
    private final RequestParameters parameters;
    private final SplashInteractionListener listener;
    private String appSid;
    private View view;
    private boolean ready;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void load() {
        StandIn.post(() -> {
            if (StandIn.noFill(adPlaceId)) {
                listener.onAdFailed(StandIn.NO_FILL_CODE + " " + StandIn.NO_FILL_MSG);
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(Activity activity) {
        if (!ready || activity == null) {
            return;
        }
        ready = false;
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            view = new AdViewStandIn(activity, "Stand-in splash " + adPlaceId);
            ((ViewGroup) content).addView(view);
        }
        StandIn.post(() -> {
            listener.onAdPresent();
            listener.onAdClick();
            AdViewStandIn.removeFromParent(view);
            listener.onAdDismissed();
        });
    }

    public void destroy() {
        ready = false;
        AdViewStandIn.removeFromParent(view);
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
