/*
 * Loads and shows a full-screen video ad through TTAdSdk as a bidding ad source. getBidToken
 * supplies the bid token, and the actual load starts in onLossSettled. Its callback stores the ad
 * in fullScreenVideoAd and builds interactionListener, which forwards show, click, close,
 * completion and skip events to the AdListener2 and reports show and completion. showAd does
 * nothing until that load has succeeded, and destroy drops the stored ad, after which showAd again
 * does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class InteractionFullScreenAd extends CsjBiddingAdLoader {

    /**
     * Set only by a successful load callback and cleared by destroy; null means nothing is ready
     * to show.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Built in the load callback and attached then, and attached again in showAd just before the
     * ad is displayed.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public InteractionFullScreenAd(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem config, AdListener2 listener, AdParams adParams, String divId) {
        super(context, plugin, config, listener, adParams, divId);
    }

    @Override
    public String getBidToken() {
        // The token is derived from the same slot built by buildAdSlot that onLossSettled later
        // loads with; the true flag and 8 are passed through as they stand.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 8);
    }

    @Override
    public void onLossSettled() {
        // The load is asynchronous, so fullScreenVideoAd stays null until onFullScreenVideoAdLoad
        // runs.
        getAdNative().loadFullScreenVideoAd(buildAdSlot(), new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                AdLogger.logError(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                // loadNext is called before onLoadFailed, so the next step is started before the
                // failure is reported; the failure text is the code and message joined by a
                // decoded separator.
                loadNext();
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }

            @Override
            public void onFullScreenVideoCached() {
                // The cache callbacks only log or do nothing; readiness is signalled from
                // onFullScreenVideoAdLoad instead.
                AdLogger.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdLogger.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                fullScreenVideoAd = ad;
                // The ad's media extra info goes to applyExtraParams before listeners are attached
                // and onAdLoaded fires.
                applyExtraParams(fullScreenVideoAd.getMediaExtraInfo());
                fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                        if (listener != null) {
                            listener.onAdShown();
                        }
                        // The show is reported even without a listener, using adParams' extra
                        // string, or an empty string when adParams is null.
                        AdEventReporter2.getInstance(context).reportShow(adParams != null ? adParams.getExtraString() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            // On close, onRewardFinish is always sent before onAdClosed, whether
                            // the video completed or was skipped.
                            listener.onRewardFinish();
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                        // Completion is reported even when listener is null.
                        AdEventReporter2.getInstance(context).reportComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onSkippedVideo();
                        }
                    }
                };
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                // onAdLoaded comes last, after the ad and its listener are stored, so a caller
                // reacting to it can call showAd at once.
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public boolean isPreloadSupported() {
        return false;
    }


    @Override
    public void showAd(Activity activity) {
        // Returns silently when no ad is loaded or the activity is null.
        if (fullScreenVideoAd != null && activity != null) {
            fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            // Displays with the GAME_GIFT_BONUS scene and null as the third argument.
            fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd = null;
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // reads the ad's nested value set by reflection and returns its JSON payload
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(fullScreenVideoAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

}
