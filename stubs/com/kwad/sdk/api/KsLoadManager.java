/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): loads ads. Each load answers on the main looper
 * through the caller's listener with ads built from the KsScene; a scene without position id answers
 * onError(40003, no fill). */
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, no request goes out: each load posts a task that builds ads from the KsScene,
 * and fails only a scene that StandIn.noFill rejects.
 */
public class KsLoadManager {
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    /**
     * A count below one still gives one ad; feed, draw and native lists always hold exactly this
     * many.
     */
    private static int count(KsScene scene) {
        return Math.max(1, scene.getAdNum());
    }

    /** A bid token built from the request; empty when the scene has no position id. */
    public String getBidRequestToken(KsScene scene) {
        if (StandIn.noFill(scene)) {
            return "";
        }
        // A readable token made from the position id, not an opaque token from the SDK.
        return "ks-token:" + scene.getPosId();
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(scene)) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsFeedAd(scene));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(scene)) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsDrawAd(scene));
            }
            listener.onDrawAdLoad(ads);
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(scene)) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<KsNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsNativeAd(scene));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(scene)) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<KsFullScreenVideoAd> ads = new ArrayList<>();
            // One ad whatever adNum asks; the result and load callbacks fire back to back in one
            // task, with no caching delay.
            ads.add(new KsFullScreenVideoAd(scene));
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(scene)) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<KsRewardVideoAd> ads = new ArrayList<>();
            ads.add(new KsRewardVideoAd(scene));
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(scene)) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<KsInterstitialAd> ads = new ArrayList<>();
            ads.add(new KsInterstitialAd(scene));
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(scene)) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene));
        });
    }
}
