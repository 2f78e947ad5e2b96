/*
 * Loads and shows one interstitial ad through the Ks ad SDK on behalf of the bidding loader. When
 * the loss is settled, a request starts if the SDK is loaded. The load callback keeps the first
 * returned ad, builds an interaction listener that forwards click, show, dismiss and skip events
 * to `listener`, and then reports the ad as loaded. `showAd` works only after that callback has
 * stored an ad, and `getAdInfo` uses reflection to read an ad template off the stored ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import java.lang.reflect.Field;
import java.util.List;

public class KsInterstitialAdapter extends KsBiddingLoader {

    /**
     * Set only by a successful load callback, and null until then, so `showAd` and `getAdInfo`
     * depend on a load having finished.
     */
    private KsInterstitialAd interstitialAd;

    /**
     * Built fresh on each successful load. `showAd` attaches it again before showing.
     */
    private KsInterstitialAd.AdInteractionListener interactionListener;

    public KsInterstitialAdapter(Context context, PluginBase requestInfo, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 callback, AdParams adParams, String parallelId) {
        super(context, requestInfo, positionConfigItem, callback, adParams, parallelId);
    }

    @Override
    public void onLossSettled() {
        // The request goes through `runIfSdkLoaded`, so the SDK load manager is only used under
        // whatever condition that method checks.
        runIfSdkLoaded(this::requestInterstitialAd);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    private void requestInterstitialAd() {
        // The load is asynchronous. Exactly one of the paths below ends the attempt: the error
        // callback, or the load callback with an empty or non-empty list.
        KsAdSDK.getLoadManager().loadInterstitialAd(buildScene().build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int i, String errorMsg) {
                AdLogger.logError(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}) + i + StringCipher.decrypt(new byte[]{}, new byte[]{}) + errorMsg);
                // `loadNext` runs before the failure is reported. The reason string joins the
                // numeric error code and the SDK message.
                loadNext();
                onLoadFailed(i + StringCipher.decrypt(new byte[]{}, new byte[]{}) + errorMsg);
            }

            @Override
            public void onRequestResult(int i) {
                AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}) + i);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}) + list);
                // A null list and an empty list are handled like an error: advance to the next
                // load, then report failure.
                if (list == null || list.size() == 0) {
                    loadNext();
                    onLoadFailed(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    return;
                }
                // Only the first ad is kept, and any further ads in the list are ignored.
                interstitialAd = list.get(0);
                reportExtraData(getAd().getMediaExtraInfo());
                // Of the SDK events, only click, show, page dismiss and skip reach `listener`.
                // Close, video start, end and error are only logged.
                interactionListener = new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onPageDismiss() {
                        AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPlayError(int i, int i1) {
                        AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}) + i + StringCipher.decrypt(new byte[]{}, new byte[]{}) + i1);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onSkippedAd() {
                        AdLogger.logInfo(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onSkippedVideo();
                        }
                    }
                };
                // The listener is attached right after load as well as in `showAd`, so events are
                // forwarded whichever path shows the ad.
                getAd().setAdInteractionListener(getAdInteractionListener());
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Showing before a load has finished, or without an activity, silently does nothing.
        if (interstitialAd == null || activity == null) {
            return;
        }
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().build();
        interstitialAd.setAdInteractionListener(interactionListener);
        // 0 leaves the SDK default, 1 mutes the video
        if (soundMode != 0) {
            // For example, soundMode 1 gives `setVideoSoundEnable(false)`, while any other
            // non-zero value such as 2 gives `true`.
            videoPlayConfig.setVideoSoundEnable(!(soundMode == 1));
        }
        interstitialAd.showInterstitialAd(activity, videoPlayConfig);
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // `getDeclaredField` only looks at fields declared on the ad's runtime class, not
        // inherited ones, and `setAccessible` lets a non-public field be read.
        Field ksScene = interstitialAd.getClass().getDeclaredField(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        ksScene.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) ksScene.get(interstitialAd);
        // Returns the first ad info entry from the template, or null when the template is null or
        // its list is empty.
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            return adTemplate.adInfoList.get(0);
        }
        return null;
    }

    @Override
    public boolean isCompetitive() {
        // Marks this adapter as taking part in competitive bidding.
        return true;
    }

    private KsInterstitialAd getAd() {
        return interstitialAd;
    }

    private KsInterstitialAd.AdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

}
