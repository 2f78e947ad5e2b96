/*
 * Wraps the SDK's FullScreenVideoAd as a loader for the full-screen video source type. It forwards
 * the SDK's lifecycle callbacks to the shared AdListener2 and reports bidding wins and losses back
 * to the SDK. loadAd must run first: it creates videoAd, registers the callback listener, applies
 * the request parameters and the app sid from the global config, then starts the load. A finished
 * video download may record an eCPM and then signals loaded. A load or download failure records
 * the error and moves on through loadNext.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

public class BaiduFullVideoAd extends BaseAdLoader {
    /**
     * Created in loadAd and null until then; the null checks in onLoserLoaded and onAdShow cover
     * calls made before loading.
     */
    private FullScreenVideoAd videoAd;

    public BaiduFullVideoAd(Context context, PluginBase pluginOps, PositionConfigBean.PositionConfigItem positionsItem, AdListener2 listener, AdParams adParams, String advertisingId) {
        super(context, pluginOps, positionsItem, listener, adParams, advertisingId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

    @Override
    public void onLoserLoaded(AdLoader adLoader) {
        super.onLoserLoaded(adLoader);
        if (videoAd != null) {
            String str = getRatioLabel();
            HashMap<String, Object> map = buildStatsMap(adLoader);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + str + StringDecoder.decode(new byte[]{}, new byte[]{}) + map.toString());
            videoAd.biddingFail(str, map);
        }

    }

    /**
     * Any reflection failure, such as a field that is not found, propagates to the caller instead
     * of returning null.
     */
    @Override
    public Object createAdObject() throws Throwable {
        // Reads the inner ad object through two nested fields
        return ReflectUtils.reflect((Object) ReflectUtils.reflect(videoAd).
                field(StringDecoder.decode(new byte[]{},
                        new byte[]{})).get()).
                field(StringDecoder.decode(new byte[]{},
                        new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        // Precondition: loadAd must have run, because videoAd is dereferenced here without a
        // check.
        videoAd.show();
    }

    @Override
    public void loadAd() {
        // Each call builds a fresh instance and replaces any earlier videoAd; the listener below
        // reads the field, so it always works on the newest instance.
        videoAd = new FullScreenVideoAd(context, codeId, new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdLoaded() {
                // Only logs; listener.onAdLoaded is held back until onVideoDownloadSuccess, so
                // listeners are not told the ad is ready before its video download finishes.
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdShow() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdShown();
                }
                if (videoAd != null) {
                    AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + videoAd.getECPMLevel());
                    // When the ad is shown, its own eCPM level is reported to the SDK as the
                    // winning price.
                    videoAd.biddingSuccess(videoAd.getECPMLevel());
                }
            }

            @Override
            public void onAdClick() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdFailed(String s) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                // The failure is recorded before loadNext, so the next source is tried only after
                // this one is marked failed.
                onLoadFailed(s);
                loadNext();
            }

            @Override
            public void onAdSkip(float i) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onAdClose(float i) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void playCompletion() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // For special-type positions, the price comes from the SDK's eCPM level string. It
                // is parsed to a double and stored before the loaded notification, so listeners
                // already see the updated eCPM.
                if (isSpecialType()) {
                    double f = parseRatio(videoAd.getECPMLevel());
                    setEcpm(f);
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A download failure takes the same failure path as onAdFailed, but with a fixed
                // message instead of an SDK error string.
                onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                loadNext();
            }
        }, false);
        // Request parameters and the app sid must be set before load, which starts the request
        // that drives the callbacks above.
        videoAd.setRequestParameters(buildRequestParameters().build());
        videoAd.setAppSid(AdSdk.getConfig().getBalance());
        videoAd.load();
    }

}
