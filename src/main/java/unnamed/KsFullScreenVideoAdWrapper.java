/*
 * Loads one full-screen video ad through the Ks ad SDK once a bidding loss is settled, then plays
 * it in an activity and forwards playback events to the shared listener. onLossSettled starts the
 * load through runIfSdkLoaded. A failed or empty result calls loadNext and onLoadFailed; a
 * successful one stores the first ad, reports its media extra info and signals onAdLoaded. showAd
 * needs a prior successful load, because it returns silently while no enabled ad is stored.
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

import java.lang.reflect.Field;
import java.util.List;

public class KsFullScreenVideoAdWrapper extends KsBiddingLoader {

    /**
     * Assigned only by a successful load callback, and read by showAd and getAdInfo.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public KsFullScreenVideoAdWrapper(
            Context context,
            PluginBase plugin,
            PositionConfigBean.PositionConfigItem positionConfigItem,
            AdListener2 listener,
            AdParams params,
            String positionId
    ) {
        super(context, plugin, positionConfigItem, listener, params, positionId);
    }

    @Override
    public void onLossSettled() {
        runIfSdkLoaded(this::loadFullScreenVideoAd2);
    }

    private void loadFullScreenVideoAd2() {
        // The scene is rebuilt for each request, and the SDK answers asynchronously through the
        // anonymous listener below.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(buildScene().build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                // On an error the chain moves on with loadNext before failure is reported, and the
                // failure text joins the numeric code and the SDK message.
                loadNext();
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only the first ad is used; a null list, an empty list or a null first element
                // takes the same failure path as onError.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    fullScreenVideoAd = list.get(0);
                    // Extra info is reported before onAdLoaded, so it is recorded before the
                    // listener reacts to the load.
                    reportExtraData(fullScreenVideoAd.getMediaExtraInfo());
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    loadNext();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // With no ad, a disabled ad or a null activity, this returns without calling any listener
        // method.
        if (fullScreenVideoAd == null || !fullScreenVideoAd.isAdEnable() || activity == null) {
            return;
        }
        // Playback is forced to portrait.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .build();
        // A new interaction listener is set on each showAd call, replacing any earlier one.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onPageDismiss() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    // Closing the page reports reward finish and then close, whether the video
                    // ended or was skipped.
                    listener.onRewardFinish();
                    listener.onAdClosed();
                }
            }

            @Override
            public void onSkippedVideo() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                // Playback errors are only logged; the listener is not told.
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + what + StringDecoder.decode(new byte[]{}, new byte[]{}) + extra);
            }

            @Override
            public void onVideoPlayStart() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdShown();
                }
            }
        });
        // Playback starts only after the interaction listener is attached, so the start event
        // reaches onAdShown.
        fullScreenVideoAd.showFullScreenVideoAd(activity, config);
    }

    @Override
    public boolean isVideoAd() {
        return true;
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // The SDK keeps its ad info in a private field, read it through reflection
        Field declaredField = fullScreenVideoAd.getClass()
                .getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // getDeclaredField searches only the ad's own runtime class, so a missing field throws
        // NoSuchFieldException; setAccessible is needed to read a private field.
        declaredField.setAccessible(true);
        // The cast throws ClassCastException if the field holds something other than AdInfo.
        return (AdInfo) declaredField.get(fullScreenVideoAd);
    }
}
