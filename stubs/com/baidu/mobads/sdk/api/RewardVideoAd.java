/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): a reward video built from its ad place id.
 * load answers loaded and video downloaded (or onAdFailed without ad place id); show plays it at once: shown,
 * clicked, completion, reward verified, closed (posted). */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Nothing is fetched or played, unlike the SDK: load only requires a non-empty ad place id, and
 * show fires every callback, including a granted reward, in one posted run; context, surface flag
 * and all setter values go unused.
 */
public class RewardVideoAd {
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private RequestParameters parameters;
    private String appSid;
    private String userId;
    private String extraInfo;
    private int downloadAppConfirmPolicy;
    private boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        this.downloadAppConfirmPolicy = policy;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRequestParameters(RequestParameters parameters) {
        this.parameters = parameters;
    }

    public void load() {
        StandIn.post(() -> {
            if (StandIn.noFill(adPlaceId)) {
                listener.onAdFailed(StandIn.NO_FILL_CODE + " " + StandIn.NO_FILL_MSG);
                return;
            }
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.post(() -> {
            listener.onAdShow();
            listener.onAdClick();
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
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
