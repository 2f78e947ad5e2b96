package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.KsExtraRewardType;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RewardVideoAdImpl extends KsBiddingLoader {

    private KsRewardVideoAd rewardVideoAd;
    private String cacheKey;
    private ArrayList<String> arrayList;

    public RewardVideoAdImpl(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 iAdListener, AdParams adParams, String str) {
        super(context, pluginBase, positionConfigItem, iAdListener, adParams, str);
        this.cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + positionConfigItem.getAdPositionType() + hashCode();
        this.arrayList = new ArrayList<>();
        this.arrayList.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void loadRewardVideo() {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        KsLoadManager.RewardVideoAdListener rewardVideoAdListener = new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger2.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                hideAd();
                reportLoadError(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ksRewardVideoAds) {
                Logger2.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (ksRewardVideoAds == null || ksRewardVideoAds.size() <= 0 || ksRewardVideoAds.get(0) == null) {
                    hideAd();
                    reportLoadError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                rewardVideoAd = ksRewardVideoAds.get(0);
                reportExtraData(rewardVideoAd.getMediaExtraInfo());
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
            }
        };
        loadManager.loadRewardVideoAd(buildScene().build(), rewardVideoAdListener);
    }

    @Override
    public void onLossSettled() {
        runIfSdkLoaded(() -> loadRewardVideo());
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        if (this.rewardVideoAd != null && this.rewardVideoAd.isAdEnable()) {
            if (activity != null) {
                this.rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Logger2.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            statsHolder.onWinnerSettled(ActivityAdManager.getInstance().isDuplicateTouch());
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onExtraRewardVerify(@KsExtraRewardType int i) {
                        Logger2.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i);
                        if (i == 1) {
                            if (listener != null && (listener instanceof ExtendedAdListener)) {
                                ((ExtendedAdListener) listener).onResult(new AdLoadResult());
                                return;
                            }
                            return;
                        }
                        Logger2.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onPageDismiss() {
                        Logger2.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            statsHolder.onWinnerSettled(ActivityAdManager.getInstance().isDuplicateTouch());
                            listener.onDismiss();
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onRewardVerify() {
                        Logger2.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onRewardVerify();
                        }
                    }

                    @Override
                    public void onRewardStepVerify(int i, int i2) {
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        Logger2.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onVideoPlayEnd();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int i, int i2) {
                        ActivityAdManager.getInstance().clearMatched(cacheKey);
                        Logger2.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + i2);
                        reportErrorMessage(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + i2);
                        RewardVideoAdImpl.this.notifyVideoError(i, StringDecoder.decode(new byte[]{}, new byte[]{}) + i2);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        Logger2.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        boolean cleared = ActivityAdManager.getInstance().clearMatched(cacheKey);
                        statsHolder.setCleared(cleared);
                        boolean checkDuplicate = ActivityAdManager.getInstance().checkDuplicate(StringDecoder.decode(new byte[]{}, new byte[]{}), statsHolder.getModuleLabel());
                        statsHolder.setDuplicate(checkDuplicate);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onVideoSkipToEnd(long j) {
                        Logger2.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onSkippedVideo();
                        }
                    }
                });
                KsVideoPlayConfig build = new KsVideoPlayConfig.Builder().showLandscape(false).build();
                // Sound mode 0 leaves the SDK default; mode 1 mutes the video
                if (this.soundMode != 0) {
                    build.setVideoSoundEnable(this.soundMode != 1);
                }
                ActivityAdManager.getInstance().putRule(this.cacheKey, this.arrayList);
                this.rewardVideoAd.showRewardVideoAd(activity, build);
            }
        }
    }

    public void notifyVideoError(int i, String str) {
        if (this.listener != null) {
            if (this.listener instanceof ExtendedAdListener) {
                ((ExtendedAdListener) this.listener).onFailure(new ResultHolder(i, str));
            } else {
                this.listener.onAdFailed();
            }
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        Field declaredField = this.rewardVideoAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        declaredField.setAccessible(true);
        return (AdInfo) declaredField.get(this.rewardVideoAd);
    }

    @Override
    public boolean isVideoAd() {
        return true;
    }
}
