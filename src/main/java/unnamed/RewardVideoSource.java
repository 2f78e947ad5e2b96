/*
 * Adapts a bidding reward-video SDK object to the BaseAdLoader contract. loadAd builds a
 * RewardVideoAd, wires its callbacks to the shared listener and starts the request, and showAd
 * later plays it. The SDK callbacks run in an anonymous listener that reaches this instance's
 * listener, logTag, codeId and failure and next-loader methods through the static accessors, which
 * are plain pass-throughs. Bid outcomes go back to the SDK: a loss through onLoserLoaded and a win
 * when the ad is shown. rewardVideoAd stays null until loadAd runs, so onLoserLoaded skips
 * reporting before that, while showAd and createAdObject need it set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

public class RewardVideoSource extends BaseAdLoader {

    /**
     * Assigned anew by every loadAd call, so each load replaces the previous SDK object. The
     * callbacks read this field when they fire, so they act on the most recent object.
     */
    private RewardVideoAd rewardVideoAd;

    public RewardVideoSource(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item,
                             AdListener2 listener, AdParams adParams, String positionId) {
        super(context, plugin, item, listener, adParams, positionId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    public boolean isBidding() {
        // Marks this source as bidding. The bid outcomes it sends to the SDK are in onLoserLoaded
        // (loss) and onAdShow (win).
        return true;
    }

    @Override
    public void onLoserLoaded(AdLoader adLoader) {
        super.onLoserLoaded(adLoader);
        // Skipped when loadAd has not run yet, since there is then no SDK object to tell about the
        // loss.
        if (rewardVideoAd != null) {
            // The label from getRatioLabel is both logged and passed to the SDK as the loss
            // reason, together with the statistics map built from the adLoader argument.
            String bidReason = getRatioLabel();
            HashMap params = buildStatsMap(adLoader);
            // The log line joins the plugin identifier, codeId, the label and the statistics map.
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    bidReason + StringDecoder.decode(new byte[]{}, new byte[]{}) + params.toString());
            rewardVideoAd.biddingFail(bidReason, params);
        }
    }

    // Reads the SDK's inner ad object through two reflected fields.
    @Override
    public Object createAdObject() throws Throwable {
        // Any failure in either reflective lookup surfaces through the Throwable signature, so
        // callers must be ready to catch it.
        return ReflectUtils.reflect((Object) ReflectUtils.reflect(rewardVideoAd)
                        .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
    }

    @Override
    public void showAd(Activity activity) {
        // Needs a finished loadAd, because rewardVideoAd is only assigned there.
        rewardVideoAd.show();
    }

    /**
     * The static accessors below let the anonymous callback in loadAd reach this instance's fields
     * and methods. Every listener getter returns the same listener field, so a null check through
     * one getter and a call through another act on one object.
     */
    public static AdListener2 getShowListener(RewardVideoSource instance) {
        return instance.listener;
    }

    public static AdListener2 getShowHandler(RewardVideoSource instance) {
        return instance.listener;
    }

    public static String getShowTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    /**
     * Both setFailMessage and setFailReason forward to onLoadFailed. The failure callbacks call
     * one of them before moving on to the next loader.
     */
    public static void setFailMessage(RewardVideoSource instance, String message) {
        instance.onLoadFailed(message);
    }

    public static AdListener2 getLoadListener(RewardVideoSource instance) {
        return instance.listener;
    }

    public static AdListener2 getLoadedListener(RewardVideoSource instance) {
        return instance.listener;
    }

    public static String getLoadedTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    /**
     * Forwards to setEcpm. onAdLoaded uses it to store the price parsed from the SDK's ECPM level.
     */
    public static void applyEcpm(RewardVideoSource instance, Double ecpm) {
        instance.setEcpm(ecpm);
    }

    public static RewardVideoAd getRewardVideoAd(RewardVideoSource instance) {
        return instance.rewardVideoAd;
    }

    public static AdListener2 getClickListener(RewardVideoSource instance) {
        return instance.listener;
    }

    public static AdListener2 getSkipListener(RewardVideoSource instance) {
        return instance.listener;
    }

    public static AdListener2 getSkipHandler(RewardVideoSource instance) {
        return instance.listener;
    }

    public static String getSkipTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static String getSkipLogTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static String getPlacementId(RewardVideoSource instance) {
        return instance.codeId;
    }

    public static AdListener2 getClickHandler(RewardVideoSource instance) {
        return instance.listener;
    }

    public static String getClickTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static AdListener2 getCompletionListener(RewardVideoSource instance) {
        return instance.listener;
    }

    public static String getRewardVerifyTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static AdListener2 getRewardCallback(RewardVideoSource instance) {
        return instance.listener;
    }

    public static String getVideoFailTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static void setFailReason(RewardVideoSource instance, String reason) {
        instance.onLoadFailed(reason);
    }

    /**
     * releaseAd and releaseAdAfterFail both just call loadNext. Each failure callback calls one of
     * them right after recording the failure.
     */
    public static void releaseAd(RewardVideoSource instance) {
        instance.loadNext();
    }

    public static String getDownloadSuccessTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static AdListener2 getAdCallback(RewardVideoSource instance) {
        return instance.listener;
    }

    public static AdListener2 getCompletionCallback(RewardVideoSource instance) {
        return instance.listener;
    }

    public static AdListener2 getCloseTarget(RewardVideoSource instance) {
        return instance.listener;
    }

    public static AdListener2 getCloseNotifier(RewardVideoSource instance) {
        return instance.listener;
    }

    public static AdListener2 getCloseCallback(RewardVideoSource instance) {
        return instance.listener;
    }

    public static String getCloseTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static AdListener2 getRewardVerifyListener(RewardVideoSource instance) {
        return instance.listener;
    }

    public static String getDownloadFailTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static void releaseAdAfterFail(RewardVideoSource instance) {
        instance.loadNext();
    }

    public static String getLogTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    public static String getRewardTag(RewardVideoSource instance) {
        return instance.logTag;
    }

    @Override
    public void loadAd() {
        // Each call builds a new SDK object for codeId. The callbacks look it up again through
        // getRewardVideoAd each time they fire, rather than holding their own reference.
        rewardVideoAd = new RewardVideoAd(context, codeId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                AdLogger.logInfo(getShowTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (getShowListener(RewardVideoSource.this) != null) {
                    getShowHandler(RewardVideoSource.this).onAdShown();
                }
                // A show is where this source reports its win. It logs the plugin identifier,
                // placement and ECPM level, then passes the same ECPM level to biddingSuccess.
                if (getRewardVideoAd(RewardVideoSource.this) != null) {
                    AdLogger.logDebug(getSkipLogTag(RewardVideoSource.this),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                    getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                    getPlacementId(RewardVideoSource.this) + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                    getRewardVideoAd(RewardVideoSource.this).getECPMLevel());
                    getRewardVideoAd(RewardVideoSource.this).biddingSuccess(getRewardVideoAd(RewardVideoSource.this).getECPMLevel());
                }
            }

            @Override
            public void onAdClick() {
                AdLogger.logInfo(getClickTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (getClickListener(RewardVideoSource.this) != null) {
                    getClickHandler(RewardVideoSource.this).onAdClicked();
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Only logged; a finished video download triggers no listener call.
                AdLogger.logInfo(getDownloadSuccessTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void playCompletion() {
                AdLogger.logInfo(getLogTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (getCompletionListener(RewardVideoSource.this) != null) {
                    getCompletionCallback(RewardVideoSource.this).onVideoComplete();
                }
            }

            @Override
            public void onAdSkip(float progress) {
                AdLogger.logInfo(getSkipTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (getSkipListener(RewardVideoSource.this) != null) {
                    getSkipHandler(RewardVideoSource.this).onSkippedVideo();
                }
            }

            @Override
            public void onAdClose(float progress) {
                AdLogger.logInfo(getCloseTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (getCloseTarget(RewardVideoSource.this) != null) {
                    // onRewardFinish is delivered before onAdClosed, and both sit behind a single
                    // null check of the shared listener.
                    getCloseNotifier(RewardVideoSource.this).onRewardFinish();
                    getCloseCallback(RewardVideoSource.this).onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                AdLogger.logError(getDownloadFailTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
                // The failure is recorded through onLoadFailed first, then loadNext moves on.
                setFailMessage(RewardVideoSource.this, reason);
                releaseAdAfterFail(RewardVideoSource.this);
            }

            @Override
            public void onAdLoaded() {
                AdLogger.logInfo(getLoadedTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The ECPM level string is turned into a number by parseRatio and stored with
                // setEcpm only for sources where isSpecialType holds. This happens before the
                // listener hears onAdLoaded, so the price is already set when the listener reacts.
                if (isSpecialType()) {
                    double ecpm = parseRatio(getRewardVideoAd(RewardVideoSource.this).getECPMLevel());
                    applyEcpm(RewardVideoSource.this, ecpm);
                }
                if (getLoadListener(RewardVideoSource.this) != null) {
                    getLoadedListener(RewardVideoSource.this).onAdLoaded();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                AdLogger.logError(getVideoFailTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Handled like a load failure, but the reason comes from StringDecoder rather than
                // from the SDK. After that, loadNext continues.
                setFailReason(RewardVideoSource.this, StringDecoder.decode(new byte[]{}, new byte[]{}));
                releaseAd(RewardVideoSource.this);
            }

            @Override
            public void onRewardVerify(boolean success) {
                AdLogger.logInfo(getRewardVerifyTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + success);
                if (getRewardCallback(RewardVideoSource.this) != null) {
                    // A failed verification is reported as an error result with code -500 instead
                    // of a reward. This path casts the listener to AdListener, so it relies on the
                    // listener also being an AdListener.
                    if (success) {
                        AdLogger.logInfo(getRewardTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        getRewardVerifyListener(RewardVideoSource.this).onReward();
                    } else {
                        ((AdListener) getAdCallback(RewardVideoSource.this))
                                .onAdResultError(new ResultHolder(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                }
            }
        }, false);
        // All request settings are applied before load() so that they are part of the request.
        // They are the app sid from the AdSdk config's getBalance value, the download confirm
        // policy, the user id, the media extra and the request parameters from
        // buildRequestParameters.
        rewardVideoAd.setAppSid(AdSdk.getConfig().getBalance());
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.setUserId(getUserId());
        rewardVideoAd.setExtraInfo(getMediaExtra());
        rewardVideoAd.setRequestParameters(buildRequestParameters().build());
        rewardVideoAd.load();
    }
}
