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
    public boolean supportsBidding() {
        return true;
    }

    @Override
    public void notifyBiddingFail(AdLoader adLoader) {
        super.notifyBiddingFail(adLoader);
        if (rewardVideoAd != null) {
            String bidReason = getRatioLabel();
            HashMap params = buildStatsMap(adLoader);
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    placementId + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    bidReason + StringDecoder.decode(new byte[]{}, new byte[]{}) + params.toString());
            rewardVideoAd.biddingFail(bidReason, params);
        }
    }

    // Reads the SDK's inner ad object through two reflected fields.
    @Override
    public Object createAdObject() throws Throwable {
        return ReflectUtils.reflect((Object) ReflectUtils.reflect(rewardVideoAd)
                        .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
    }

    @Override
    public void show(Activity activity) {
        rewardVideoAd.show();
    }

    public static AdListener2 getShowListener(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static AdListener2 getShowHandler(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static String getShowTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static void setFailMessage(RewardVideoSource instance, String message) {
        instance.applyFailMessage(message);
    }

    public static AdListener2 getLoadListener(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static AdListener2 getLoadedListener(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static String getLoadedTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static void applyEcpm(RewardVideoSource instance, Double ecpm) {
        instance.updateEcpm(ecpm);
    }

    public static RewardVideoAd getRewardVideoAd(RewardVideoSource instance) {
        return instance.rewardVideoAd;
    }

    public static AdListener2 getClickListener(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static AdListener2 getSkipListener(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static AdListener2 getSkipHandler(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static String getSkipTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static String getSkipLogTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static String getPlacementId(RewardVideoSource instance) {
        return instance.placementId;
    }

    public static AdListener2 getClickHandler(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static String getClickTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static AdListener2 getCompletionListener(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static String getRewardVerifyTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static AdListener2 getRewardCallback(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static String getVideoFailTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static void setFailReason(RewardVideoSource instance, String reason) {
        instance.applyFailMessage(reason);
    }

    public static void releaseAd(RewardVideoSource instance) {
        instance.release();
    }

    public static String getDownloadSuccessTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static AdListener2 getAdCallback(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static AdListener2 getCompletionCallback(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static AdListener2 getCloseTarget(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static AdListener2 getCloseNotifier(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static AdListener2 getCloseCallback(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static String getCloseTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static AdListener2 getRewardVerifyListener(RewardVideoSource instance) {
        return instance.adListener;
    }

    public static String getDownloadFailTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static void releaseAdAfterFail(RewardVideoSource instance) {
        instance.release();
    }

    public static String getLogTag(RewardVideoSource instance) {
        return instance.tag;
    }

    public static String getRewardTag(RewardVideoSource instance) {
        return instance.tag;
    }

    @Override
    public void loadAd() {
        rewardVideoAd = new RewardVideoAd(context, placementId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                AdLogger.logInfo(getShowTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (getShowListener(RewardVideoSource.this) != null) {
                    getShowHandler(RewardVideoSource.this).onShow();
                }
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
                AdLogger.logInfo(getDownloadSuccessTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void playCompletion() {
                AdLogger.logInfo(getLogTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (getCompletionListener(RewardVideoSource.this) != null) {
                    getCompletionCallback(RewardVideoSource.this).onCompletion();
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
                    getCloseNotifier(RewardVideoSource.this).notifyClose();
                    getCloseCallback(RewardVideoSource.this).onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                AdLogger.logError(getDownloadFailTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
                setFailMessage(RewardVideoSource.this, reason);
                releaseAdAfterFail(RewardVideoSource.this);
            }

            @Override
            public void onAdLoaded() {
                AdLogger.logInfo(getLoadedTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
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
                setFailReason(RewardVideoSource.this, StringDecoder.decode(new byte[]{}, new byte[]{}));
                releaseAd(RewardVideoSource.this);
            }

            @Override
            public void onRewardVerify(boolean success) {
                AdLogger.logInfo(getRewardVerifyTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + success);
                if (getRewardCallback(RewardVideoSource.this) != null) {
                    if (success) {
                        AdLogger.logInfo(getRewardTag(RewardVideoSource.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        getRewardVerifyListener(RewardVideoSource.this).onRewardVerified();
                    } else {
                        ((RewardAdListener) getAdCallback(RewardVideoSource.this))
                                .onRewardFailed(new ResultHolder(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                }
            }
        }, false);
        rewardVideoAd.setAppSid(AdSdk.getConfig().getBalance());
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.setUserId(getUserId());
        rewardVideoAd.setExtraInfo(buildExtraInfo(true));
        rewardVideoAd.setRequestParameters(buildRequestParameters().build());
        rewardVideoAd.load();
    }
}
