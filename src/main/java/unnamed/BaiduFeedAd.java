/*
 * Loads one Baidu feed ad sized to the screen width, wraps the first returned response in a
 * BaiduNativeAd3, and then signals the listener. Every failure path has the same shape: log,
 * reportFailure, then loadNext to hand off to the next loader. The loader always takes part in
 * bidding. Losses are reported through biddingFail from onLoserLoaded. Wins are reported through
 * biddingSuccess only when the ad is displayed. loadAd must succeed before showAd or onLoserLoaded
 * can reach the SDK, because both depend on nativeResponse.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

public class BaiduFeedAd extends BaseAdLoader {
    /**
     * Holds the first response from the latest successful load. It stays null until then, so the
     * bidding reports are skipped.
     */
    private NativeResponse nativeResponse;
    private final BaiduNativeManager nativeManager;

    public BaiduFeedAd(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem configItem,
                       AdListener2 listener, AdParams adParams, String placementId) {
        super(context, plugin, configItem, listener, adParams, placementId);
        // The manager is built once per loader, with the codeId inherited from the base class.
        nativeManager = new BaiduNativeManager(context, this.codeId, true);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a named field of the loaded response by reflection. Any reflection failure
        // propagates as the declared Throwable.
        return ReflectUtils.reflect(nativeResponse)
            .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void onLoserLoaded(AdLoader loader) {
        // Base handling runs first. The loss is sent to the SDK only if a response was loaded.
        super.onLoserLoaded(loader);
        if (nativeResponse != null) {
            String cpm = getRatioLabel();
            HashMap params = buildStatsMap(loader);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                + getPlugin().getIdentifier()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + codeId + StringDecoder.decode(new byte[]{}, new byte[]{})
                + cpm + StringDecoder.decode(new byte[]{}, new byte[]{})
                + params.toString());
            // Reports the loss using this loader's ratio label as the price and the stats map
            // built from the other loader.
            nativeResponse.biddingFail(cpm, params);
        }
    }

    @Override
    public void showAd(Activity activity) {
        AdParams params = adParams;
        // Without params or a slot ID, nothing is shown. The failure is reported and control moves
        // to the next loader.
        if (params == null || params.getSlotId() == null) {
            AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            reportFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
            loadNext();
            return;
        }
        if (nativeAd != null) {
            // Gives the wrapper the Activity so it is used for display instead of the load
            // Context.
            if (nativeAd instanceof BaiduNativeAd3) {
                ((BaiduNativeAd3) nativeAd).setContext(activity);
            }
            nativeAd.setCallback(new AdDisplayTask(listener, null) {
                @Override
                public void onDisplay() {
                    super.onDisplay();
                    // The win is reported only at display time, only for special-type loaders,
                    // passing back the response's own eCPM level.
                    if (BaiduFeedAd.this.isSpecialType() && nativeResponse != null) {
                        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                            + BaiduFeedAd.this.getPlugin().getIdentifier()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + codeId + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + nativeResponse.getECPMLevel());
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        // Runs whether or not a callback was attached above.
        performShow(activity);
    }

    @Override
    public void loadAd() {
        int width = ScreenUtils.getAppScreenWidth();
        float ratio = 1.7777778f;
        // The int cast truncates. For example, a width of 1080 gives 1080 / 1.7777778 ≈ 607.49, so
        // the height is 607.
        int height = (int) (width / ratio);
        RequestParameters request = buildRequestParameters()
            .setWidth(width).setHeight(height).build();
        // The app SID is taken from the global config on every load.
        nativeManager.setAppSid(AdSdk.getConfig().getBalance());
        nativeManager.loadFeedAd(request, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNativeFail(int code, String message) {
                // The reason joins the error code and the message with a separator.
                String reason = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
                reportFailure(reason);
                loadNext();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty list is treated like an error, so loading falls through to the
                // next loader.
                if (responses == null || responses.size() == 0) {
                    reportFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    loadNext();
                    return;
                }
                // Only the first response is kept, and any others are ignored.
                nativeResponse = responses.get(0);
                if (isSpecialType()) {
                    // For special-type loaders, the response's eCPM level string is parsed into a
                    // number and stored with setEcpm.
                    double ratio = parseRatio(nativeResponse.getECPMLevel());
                    setEcpm(ratio);
                }
                // The wrapper is created before onAdLoaded fires, so a showAd triggered by that
                // callback finds it.
                nativeAd = new BaiduNativeAd3(context, nativeResponse, listener);
                ((XAdNativeResponse) nativeResponse).preloadVideoMaterial();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                String reason = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
                reportFailure(reason);
                loadNext();
            }

            @Override
            public void onVideoDownloadFailed() {
                // Video download outcomes are only logged and do not change the load result.
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }

    @Override
    public boolean isBidding() {
        return true;
    }
}
