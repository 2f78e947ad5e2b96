/*
 * Loads a full-screen video ad through KsAdSDK when onLossSettled is called, keeps the first ad
 * returned, and shows it on request. A successful load reports the ad's extra data, sets an ecpm
 * from the ad's value divided by 100, and calls onAdLoaded on the listener. A failed or empty load
 * calls loadNext and then onLoadFailed. Showing the ad attaches an interaction listener that
 * forwards click, dismiss, skip, play-end and play-start events. getAdInfo reads a field of the
 * loaded ad by reflection, so it needs a successful load first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import java.lang.reflect.Field;
import java.util.List;

public class KsRewardVideoAdapter extends KsBiddingLoader {

    /**
     * Assigned only by a non-empty load result and null until then; showAd checks for null, but
     * getAdInfo does not.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public KsRewardVideoAdapter(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem positionConfigItem,
                               AdListener2 listener, AdParams adLoaderParams, String adSourceJson) {
        super(context, plugin, positionConfigItem, listener, adLoaderParams, adSourceJson);
    }

    private void requestAd() {
        // The request uses the scene from buildScene in the base class. Results arrive later in
        // the callbacks below, which write this adapter's state and notify the listener.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(buildScene().build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                // This follows the same order as the empty-result branch: loadNext first, then
                // onLoadFailed with the error code and message joined into one string.
                loadNext();
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only the first element is kept. A null list, an empty list or a null first
                // element counts as a failure.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    KsRewardVideoAdapter.this.fullScreenVideoAd = list.get(0);
                    reportExtraData(fullScreenVideoAd.getMediaExtraInfo());
                    // For example, an ECPM of 1500 gives setEcpm(15.0). Zero or a negative value
                    // skips setEcpm entirely.
                    if (fullScreenVideoAd.getECPM() > 0) {
                        setEcpm(fullScreenVideoAd.getECPM() / 100.0);
                    }
                    if (listener != null) {
                        listener.onAdLoaded();
                    }

                } else {
                    loadNext();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

            }
        });
    }

    @Override
    public void onLossSettled() {
        // Loading starts here, and it runs through runIfSdkLoaded instead of calling requestAd
        // directly.
        runIfSdkLoaded(this::requestAd);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    public void showAd(Activity activity) {
        // If no ad is loaded, the ad is not enabled, or activity is null, nothing is shown and the
        // listener is not told.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable() && activity != null){

            // Each call sets a new interaction listener on the same ad object before it is shown.
            this.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (listener != null){
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (listener != null){
                        // The reward is reported on every dismiss, before onAdClosed, whether the
                        // video was skipped or played to the end.
                        listener.onRewardFinish();
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (listener != null){
                        listener.onSkippedVideo();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (listener != null){
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    // Play errors are only logged, and the listener receives no callback for them.
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + i1);
                }

                @Override
                public void onVideoPlayStart() {
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (listener != null){
                        listener.onAdShown();
                    }
                }
            });

            // showLandscape(false) requests portrait playback.
            KsVideoPlayConfig ksVideoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(false).build();
            // 0 leaves the SDK default; 1 mutes the video
            if (soundMode != 0){
                // Any nonzero value other than 1 turns sound on; for example, soundMode 2 gives
                // setVideoSoundEnable(true).
                ksVideoPlayConfig.setVideoSoundEnable(soundMode != 1);
            }
            fullScreenVideoAd.showFullScreenVideoAd(activity, ksVideoPlayConfig);

        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // getDeclaredField searches only the runtime class of the ad, not its superclasses. With
        // no loaded ad this throws NullPointerException, and a missing field throws
        // NoSuchFieldException. Callers receive both through the throws Throwable clause.
        Field adInfoField = fullScreenVideoAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adInfoField.setAccessible(true);
        // If the field value is not an AdInfo, the cast throws ClassCastException.
        return (AdInfo)adInfoField.get(fullScreenVideoAd);
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }
}
