/*
 * Wraps the GDT UnifiedInterstitialAD as a bidding full-screen ad that reports itself as a reward
 * video source. onLossSettled builds an SDK listener, creates the SDK object for the current
 * activity and starts loading. SDK callbacks then flow back into the base class (bid price,
 * extras, ready flag, fallback via loadNext, failure reports) and out to the shared AdListener2.
 * The SDK object stays null until onLossSettled runs, so showAd, applyBidResult, onBidComplete and
 * destroy each skip it when it is absent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

/**
 * <p>
 * GDT插页广告跟激励式视频广告是通用的
 */
public class GdtInterstitialAd extends RewardVideoBiddingAd {
    private UnifiedInterstitialAD adObject;

    public GdtInterstitialAd(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem positionConfigBean, AdListener2 listener, AdParams adParams, String adId) {
        super(context, pluginBase, positionConfigBean, listener, adParams, adId);
    }

    /**
     * A soundMode of 0 sets no VideoOption and leaves the SDK default. A value of 1 mutes both
     * autoplay and the detail page, and any other value plays both with sound. This must run after
     * adObject is created and before loadFullScreenAD, the order that onLossSettled keeps.
     */
    private void applyVideoOption() {
        boolean z;
        if (adObject != null) {
            int i = soundMode;
            if (i != 0) {
                if (i != 1) {
                    z = false;
                } else {
                    z = true;
                }
                adObject.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayMuted(z)
                        .setDetailPageMuted(z)
                        .build());
            }
        }
    }

    /**
     * These static helpers let the anonymous listeners below reach instance state. Every listener
     * accessor returns the same listener field, so a null check through a guard accessor covers
     * the call made through its partner.
     */
    public static void reportFailure(GdtInterstitialAd gdtInterstitialAd, String str) {
        gdtInterstitialAd.onLoadFailed(str);
    }

    public static AdListener2 getLoadListener(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getVideoCompleteListener(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getCloseGuard(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getCloseListener(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getClickGuard(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getClickListener(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static void releaseLoad(GdtInterstitialAd gdtInterstitialAd) {
        gdtInterstitialAd.loadNext();
    }

    /**
     * Marks the ad ready in the base class and returns the same flag.
     */
    public static boolean setAdReady(GdtInterstitialAd gdtInterstitialAd, boolean z) {
        gdtInterstitialAd.setReady(z);
        return z;
    }

    public static AdListener2 getExposureListener(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getCloseCallbackTarget(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getExposureGuard(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getVideoCompleteGuard(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static AdListener2 getLoadGuard(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.listener;
    }

    public static UnifiedInterstitialAD getAdObject(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.adObject;
    }

    /**
     * Starts the SDK load. Without an activity the load fails at once: it moves on with loadNext,
     * reports the failure, and in debug mode also shows a toast that includes the code id.
     */
    @Override
    public void onLossSettled() {
        if (getActivity() == null) {
            String decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(logTag, decode);
            loadNext();
            onLoadFailed(decode);
            if (AdSdk.getConfig().isDebugMode()) {
                Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + " " + decode, 0).show();
            }
            return;
        }
        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onADClicked() {
                AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Each forwarding callback checks the listener field for null first, since it may
                // be null.
                if (GdtInterstitialAd.getClickGuard(GdtInterstitialAd.this) != null) {
                    GdtInterstitialAd.getClickListener(GdtInterstitialAd.this).onAdClicked();
                }
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onADClosed() {
                AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (GdtInterstitialAd.getCloseGuard(GdtInterstitialAd.this) != null) {
                    // On close, onRewardFinish is sent before onAdClosed.
                    GdtInterstitialAd.getCloseCallbackTarget(GdtInterstitialAd.this).onRewardFinish();
                    GdtInterstitialAd.getCloseListener(GdtInterstitialAd.this).onAdClosed();
                }
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onADExposure() {
                AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (GdtInterstitialAd.getExposureGuard(GdtInterstitialAd.this) != null) {
                    GdtInterstitialAd.getExposureListener(GdtInterstitialAd.this).onAdShown();
                }
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onADOpened() {
                AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onADLeftApplication() {
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onADReceive() {
                AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                GdtInterstitialAd gdtInterstitialAd = GdtInterstitialAd.this;
                // The eCPM and its level go to handleBidPrice and the SDK extras are applied
                // before the ad is marked ready and onAdLoaded fires. A listener reacting to the
                // load therefore already sees the price and extras.
                gdtInterstitialAd.handleBidPrice(GdtInterstitialAd.getAdObject(gdtInterstitialAd).getECPM(), GdtInterstitialAd.getAdObject(GdtInterstitialAd.this).getECPMLevel());
                GdtInterstitialAd gdtInterstitialAd2 = GdtInterstitialAd.this;
                gdtInterstitialAd2.applyExtras(GdtInterstitialAd.getAdObject(gdtInterstitialAd2).getExtraInfo());
                GdtInterstitialAd.setAdReady(GdtInterstitialAd.this, true);
                if (GdtInterstitialAd.getLoadGuard(GdtInterstitialAd.this) != null) {
                    GdtInterstitialAd.getLoadListener(GdtInterstitialAd.this).onAdLoaded();
                }
                // The media listener is attached only once the ad has arrived. Its callbacks log
                // playback steps, and only video completion is forwarded.
                GdtInterstitialAd.getAdObject(GdtInterstitialAd.this).setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoStart() {
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }

                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoPause() {
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }

                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoComplete() {
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        if (GdtInterstitialAd.getVideoCompleteGuard(GdtInterstitialAd.this) != null) {
                            GdtInterstitialAd.getVideoCompleteListener(GdtInterstitialAd.this).onVideoComplete();
                        }
                    }

                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoError(AdError error) {
                        // The error may be null here, so its message and code are appended only
                        // when it is present.
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}) + (error != null ? StringDecoder.decode(new byte[]{},
                                new byte[]{}) + error.getErrorMsg() + StringDecoder.decode(new byte[]{},
                                new byte[]{}) + error.getErrorCode() : ""));
                    }

                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoPageOpen() {
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }

                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoPageClose() {
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }

                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoLoading() {
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }

                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoReady(long j) {
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + j);
                    }

                    @Override
                    // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
                    public void onVideoInit() {
                        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onNoAD(AdError error) {
                // A no-fill first goes through requestBidUrl, then loadNext hands over to the next
                // source. Only after that is the failure reported, as the error code and message
                // joined by a separator.
                GdtInterstitialAd.this.requestBidUrl("", 0, 3);
                AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getErrorMsg());
                GdtInterstitialAd.releaseLoad(GdtInterstitialAd.this);
                GdtInterstitialAd gdtInterstitialAd = GdtInterstitialAd.this;
                GdtInterstitialAd.reportFailure(gdtInterstitialAd, error.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getErrorMsg());
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onRenderSuccess() {
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onRenderFail() {
            }

            @Override
            // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
            public void onVideoCached() {
                AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

        };
        Activity activity = getActivity();
        // With no requestId the plain constructor is used. Otherwise the five-argument constructor
        // passes the requestId on, with null as its fourth argument.
        if (TextUtils.isEmpty(requestId)) {
            adObject = new UnifiedInterstitialAD(activity, codeId, unifiedInterstitialADListener);
        } else {
            adObject = new UnifiedInterstitialAD(activity, codeId, unifiedInterstitialADListener, null, requestId);
        }
        // The video option is set before loadFullScreenAD so the sound mode applies to this load.
        applyVideoOption();
        adObject.loadFullScreenAD();
    }

    /**
     * Always true: this ad takes part in bidding and competes on price. It reports REWARD_VIDEO as
     * its source type, since the class note says GDT shares one format for both.
     */
    @Override
    public boolean isBidding() {
        return true;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }

    /**
     * Reports a lost auction to the SDK with the winner's name and its first price in cents.
     * Nothing is sent if the SDK object was never created.
     */
    @Override
    public void applyBidResult(String winnerName, int firstPriceCent) {
        if (adObject != null) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + winnerName + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstPriceCent);
            adObject.sendLossNotification(firstPriceCent, 1, winnerName);
        }
    }

    /**
     * Reads the ad's info JSON out of SDK internals by reflection. It starts at the grandparent
     * class of the SDK object, follows four nested fields, and reads the final JSONObject from the
     * superclass of the fourth object's class. Any null link throws, including a null adObject
     * before loading, so callers must handle the declared Throwable.
     */
    @Override
    public JSONObject getAdInfo() throws Throwable {
        UnifiedInterstitialAD unifiedInterstitialAD = adObject;
        Object field = ReflectUtil.getFieldValue(unifiedInterstitialAD, unifiedInterstitialAD.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object field2 = ReflectUtil.getFieldValue(field, field.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object field3 = ReflectUtil.getFieldValue(field2, field2.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object field4 = ReflectUtil.getFieldValue(field3, field3.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) ReflectUtil.getFieldValue(field4, field4.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Shows the loaded ad over the given activity, and does nothing if no load was ever started.
     */
    @Override
    public void showAd(Activity activity) {
        UnifiedInterstitialAD unifiedInterstitialAD = adObject;
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        }
    }

    /**
     * Base cleanup runs first, then the SDK object is destroyed if one exists.
     */
    @Override
    public void destroy() {
        super.destroy();
        UnifiedInterstitialAD unifiedInterstitialAD = adObject;
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.destroy();
        }
    }

    /**
     * After a win, the SDK is notified with the base class's securePrice.
     */
    @Override
    public void onBidComplete() {
        LiteAbstractAD liteAbstractAD = adObject;
        if (liteAbstractAD != null) {
            liteAbstractAD.sendWinNotification(securePrice);
        }
    }
}
