/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): loads feed ads. Each load answers on the main
 * looper through the caller's listener with an ad built from the ad place id; no ad place id answers onNoAd. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Each load answers on the main looper with one ad built from the ad place id and makes no network
 * request as the Baidu SDK does; the app sid and video caching flag have no effect.
 */
public class BaiduNativeManager {
    private final Context context;
    private final String adPlaceId;
    private String appSid;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this(context, adPlaceId, false);
    }

    public BaiduNativeManager(Context context, String adPlaceId, boolean cacheVideoOnlyWifi) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(adPlaceId)) {
                listener.onNoAd(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(new XAdNativeResponse(adPlaceId));
            listener.onNativeLoad(ads);
        });
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(adPlaceId)) {
                listener.onNoAd(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<ExpressResponse> ads = new ArrayList<>();
            ads.add(new ExpressResponse(context, adPlaceId));
            listener.onNativeLoad(ads);
        });
    }
}
