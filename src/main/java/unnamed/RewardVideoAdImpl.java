/*
 * Loads and shows a single KsAdSDK reward video for one ad position as a bidding loader. Loading
 * starts only once the bid loss is settled, and it keeps the first ad returned. showAd then
 * registers a rule in ActivityAdManager under a key for this instance, sets playback options and
 * forwards each playback callback to the shared listener and reportInfo. A failed load calls
 * loadNext before onLoadFailed, and a playback error becomes a show-failure callback.
 */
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

    /**
     * Set only by a successful load; showAd and getAdInfo both rely on it.
     */
    private KsRewardVideoAd rewardVideoAd;
    /**
     * Includes hashCode so each instance keys its own entry in ActivityAdManager.
     */
    private String cacheKey;
    /**
     * One-element rule list that showAd registers under cacheKey.
     */
    private ArrayList<String> arrayList;

    public RewardVideoAdImpl(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 iAdListener, AdParams adParams, String str) {
        super(context, pluginBase, positionConfigItem, iAdListener, adParams, str);
        this.cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + positionConfigItem.getAdPositionType() + hashCode();
        this.arrayList = new ArrayList<>();
        this.arrayList.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * The result arrives asynchronously through the listener below; the request uses the scene
     * from buildScene.
     */
    private void loadRewardVideo() {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        KsLoadManager.RewardVideoAdListener rewardVideoAdListener = new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // loadNext runs before the failure is reported to onLoadFailed.
                loadNext();
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ksRewardVideoAds) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty list or a null first element counts as a failure; any ads after
                // the first are ignored.
                if (ksRewardVideoAds == null || ksRewardVideoAds.size() <= 0 || ksRewardVideoAds.get(0) == null) {
                    loadNext();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                rewardVideoAd = ksRewardVideoAds.get(0);
                // Extra media info is reported before the listener hears that the ad loaded.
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
        // Loading is wrapped in runIfSdkLoaded, so it runs only through that guard.
        runIfSdkLoaded(() -> loadRewardVideo());
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        // Without a loaded, enabled ad or a non-null activity this returns silently, with no
        // failure callback.
        if (this.rewardVideoAd != null && this.rewardVideoAd.isAdEnable()) {
            if (activity != null) {
                this.rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            reportInfo.reportTouch(ActivityAdManager.getInstance().isDuplicateTouch());
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onExtraRewardVerify(@KsExtraRewardType int i) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i);
                        // Only extra-reward type 1 produces onAdResult, and only for AdListener
                        // instances; any other type is just logged as a warning.
                        if (i == 1) {
                            if (listener != null && (listener instanceof AdListener)) {
                                ((AdListener) listener).onAdResult(new AdLoadResult());
                                return;
                            }
                            return;
                        }
                        AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onPageDismiss() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            reportInfo.reportTouch(ActivityAdManager.getInstance().isDuplicateTouch());
                            // Dismissal always reports onRewardFinish before onAdClosed.
                            listener.onRewardFinish();
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onRewardVerify() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onReward();
                        }
                    }

                    @Override
                    public void onRewardStepVerify(int i, int i2) {
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int i, int i2) {
                        // Clears the entry registered under cacheKey, records the code pair, then
                        // reports a show failure through notifyVideoError.
                        ActivityAdManager.getInstance().clearMatched(cacheKey);
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + i2);
                        recordError(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + i2);
                        RewardVideoAdImpl.this.notifyVideoError(i, StringDecoder.decode(new byte[]{}, new byte[]{}) + i2);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Whatever clearMatched returns for this instance's key is stored as the
                        // matched flag before onAdShown fires.
                        boolean cleared = ActivityAdManager.getInstance().clearMatched(cacheKey);
                        reportInfo.setMatched(cleared);
                        boolean checkDuplicate = ActivityAdManager.getInstance().checkDuplicate(StringDecoder.decode(new byte[]{}, new byte[]{}), reportInfo.getModuleLabel());
                        reportInfo.setDuplicate(checkDuplicate);
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void onVideoSkipToEnd(long j) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onSkippedVideo();
                        }
                    }
                });
                // Playback is forced to portrait.
                KsVideoPlayConfig build = new KsVideoPlayConfig.Builder().showLandscape(false).build();
                // Sound mode 0 leaves the SDK default; mode 1 mutes the video
                if (this.soundMode != 0) {
                    build.setVideoSoundEnable(this.soundMode != 1);
                }
                // The rule must be in place before playback starts, because the start and error
                // callbacks clear it by cacheKey.
                ActivityAdManager.getInstance().putRule(this.cacheKey, this.arrayList);
                this.rewardVideoAd.showRewardVideoAd(activity, build);
            }
        }
    }

    /**
     * AdListener instances get the code and message in a ResultHolder; other listeners get the
     * argument-free onAdShowFailed.
     */
    public void notifyVideoError(int i, String str) {
        if (this.listener != null) {
            if (this.listener instanceof AdListener) {
                ((AdListener) this.listener).onAdShowFailed(new ResultHolder(i, str));
            } else {
                this.listener.onAdShowFailed();
            }
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // Reads a private field, named by the decoded string, from the concrete ad class by
        // reflection. It needs a loaded ad and throws if that field is missing or is not an
        // AdInfo.
        Field declaredField = this.rewardVideoAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        declaredField.setAccessible(true);
        return (AdInfo) declaredField.get(this.rewardVideoAd);
    }

    @Override
    public boolean isVideoAd() {
        return true;
    }
}
