/*
 * Loads one draw ad through the KsAdSDK after the bidding loss is settled, and later shows its
 * view inside the container taken from the ad parameters. The load callback keeps the first ad and
 * reports its media extra info. It also installs an interaction listener that forwards clicks and
 * shows to the shared listener. On an empty result or an SDK error it calls loadNext and then
 * onLoadFailed. showAd relies on a successful load having set drawAd and interactionListener.
 * getAdInfo reads the loaded ad's internal template by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.List;

public class DrawAdPresenter extends KsBiddingLoader {

    /**
     * Set only by a successful load and null before that, so showAd does nothing until a load
     * succeeds.
     */
    private KsDrawAd drawAd;
    private KsDrawAd.AdInteractionListener interactionListener;

    public DrawAdPresenter(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem configItem, AdListener2 listener, AdParams adParams, String str) {
        super(context, pluginBase, configItem, listener, adParams, str);
    }

    @Override
    public void onLossSettled() {
        // The request is passed to the inherited runIfSdkLoaded rather than being started
        // directly.
        runIfSdkLoaded(() -> requestDrawAd());
    }

    private void requestDrawAd() {
        KsAdSDK.getLoadManager().loadDrawAd(buildScene().build(), new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only the first element is used. A null list, an empty list or a null first
                // element all count as a failed load.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    drawAd = list.get(0);
                    reportExtraData(drawAd.getMediaExtraInfo());
                    // Of these callbacks, only click and show reach the listener. The video
                    // playback callbacks below are only logged.
                    interactionListener = new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (listener != null) {
                                listener.onAdShown();
                            }
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                        @Override
                        public void onVideoPlayError() {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                        @Override
                        public void onVideoPlayPause() {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                        @Override
                        public void onVideoPlayResume() {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                        @Override
                        public void onVideoPlayStart() {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    };
                    drawAd.setAdInteractionListener(interactionListener);
                    if (listener != null) {
                        // onAdLoaded fires after drawAd and its listener are in place, so a show
                        // triggered from this callback finds both set.
                        listener.onAdLoaded();
                    }
                } else {
                    // On failure, loadNext runs first and then onLoadFailed reports the reason.
                    // The onError path below does the same, joining the error code and message
                    // into the reason.
                    loadNext();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onError(int i, String s) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                loadNext();
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // 只在广告视图尚未被添加到其他父容器时才添加
        if (drawAd != null && activity != null && drawAd.getDrawView(activity).getParent() == null) {
            // A container from adParams is required. The listener is set again before the view is
            // attached, and the parent check above keeps repeated calls from adding the same view
            // twice.
            if (adParams != null && adParams.getContainer() != null) {
                drawAd.setAdInteractionListener(interactionListener);
                adParams.getContainer().addView(drawAd.getDrawView(activity));
            }
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // Looks up a declared field on the ad's runtime class, using a name decoded at run time.
        // If the field is absent, NoSuchFieldException propagates to the caller through throws
        // Throwable.
        Field adTemplateField = drawAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adTemplateField.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) adTemplateField.get(drawAd);
        // Returns the template's first AdInfo, or null when the field holds null or its list is
        // empty.
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            return adTemplate.adInfoList.get(0);
        } else {
            return null;
        }
    }

    @Override
    public boolean isCompetitive() {
        // Fixed at true for every instance, whatever the load state.
        return true;
    }
}
