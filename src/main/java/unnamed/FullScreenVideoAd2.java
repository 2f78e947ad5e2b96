/*
 * Loads and shows a full-screen video ad for one position through the ad SDK and forwards its
 * events to an AdListener2 and an event reporter. onLossSettled issues the load asynchronously. On
 * error, it moves on to the next loader and reports the failure. On success, it stores the ad,
 * passes its extra info on, attaches a download listener and builds the interaction listener.
 * showAd plays the stored ad only after that load has succeeded. getAdInfo reaches into the loaded
 * ad's internals by reflection to return a JSONObject.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class FullScreenVideoAd2 extends CsjBiddingAdLoader {

    /**
     * Null until onFullScreenVideoAdLoad runs; showAd and getAdInfo depend on it.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Built once per successful load and attached both at load time and again in showAd.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public FullScreenVideoAd2(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 listener, AdParams adParams, String logTag) {
        super(context, plugin, positionConfigItem, listener, adParams, logTag);
    }

    @Override
    public String getBidToken() {
        // Requests the bidding token for the same slot description that the load uses, passing the
        // literal arguments true and 8.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 8);
    }

    @Override
    public void onLossSettled() {
        // The result arrives later on exactly one of the listener callbacks below.
        getAdNative().loadFullScreenVideoAd(buildAdSlot(), new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                AdLogger.logError(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId + StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                // The loader chain advances before the failure reaches the base class through
                // onLoadFailed.
                loadNext();
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullVideoAd) {
                AdLogger.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId);
                fullScreenVideoAd = ttFullVideoAd;
                // Hands the SDK's media extra info to the base class before any listener is
                // notified.
                applyExtraParams(fullScreenVideoAd.getMediaExtraInfo());
                fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId);
                        if (listener != null) {
                            listener.onAdShown();
                        }
                        // Reports the show with the params' extra string, or an empty string when
                        // no params were given.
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
                            // Reward-finish is signalled on every close, including after a skip,
                            // and always before onAdClosed.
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
                        // Completion is reported even when no listener is set.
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
                // Listeners are told the ad loaded only after the interaction listener is
                // attached.
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                AdLogger.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            // This overload is intentionally empty, so only the no-argument cached callback logs.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Without a loaded ad or an activity, the call silently does nothing.
        if (fullScreenVideoAd != null && activity != null) {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // Reads a field of the ad, then a field of that result, then calls a method on it. Any
        // reflection failure, or a result that is not a JSONObject, propagates as a Throwable to
        // the caller.
        ReflectUtils adReflect = ReflectUtils.reflect(fullScreenVideoAd);
        Object innerObject = adReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        ReflectUtils innerReflect = ReflectUtils.reflect(innerObject);
        Object nestedObject = innerReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        ReflectUtils nestedReflect = ReflectUtils.reflect(nestedObject);
        Object jsonObj = nestedReflect.method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        return (JSONObject) jsonObj;
    }

    @Override
    public boolean isCacheable() {
        // Marks loaded instances as reusable from cache by the base loader logic.
        return true;
    }
}
