/*
 * Loads a Baidu feed ad through BaiduNativeManager, wraps the first returned response in a
 * BaiduNativeAd2 and shows it through the base loader. loadAd must finish first: it fills
 * nativeResponse and nativeAd, which showAd, createAdObject and onLoserLoaded read later. Every
 * failure calls onLoadFailed and then loadNext. For special-type slots, the response's eCPM level
 * sets the price on load and is passed back in the bidding win or loss report.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

/**
 * 百度信息流
 */
public class BaiduInteractionAd extends BaseAdLoader {

    private final BaiduNativeManager nativeManager;
    /**
     * Holds the first response of the latest successful load and is null until then; showAd and
     * onLoserLoaded skip their bidding reports while it is null.
     */
    private NativeResponse nativeResponse;

    public BaiduInteractionAd(Context appContext, PluginBase adPool, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 listener, AdParams adParams, String adSlotId) {
        super(appContext, adPool, positionConfigItem, listener, adParams, adSlotId);
        nativeManager = new BaiduNativeManager(context, this.codeId);
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a field of the loaded response by reflection, using the decoded field name, so it
        // needs a completed load.
        return ReflectUtils.reflect(nativeResponse).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void loadAd() {
        RequestParameters requestParameters = buildRequestParameters().build();
        nativeManager.setAppSid(AdSdk.getConfig().getBalance());
        nativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNoAd(int code, String message) {
                // Joins the numeric code, a decoded separator and the SDK message into one text,
                // used for both the log and onLoadFailed.
                message = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                onLoadFailed(message);
                // After the failure is reported, control moves on to the next source; onNativeFail
                // below follows the same path.
                loadNext();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty list counts as a failure and takes the same report-then-loadNext
                // path as the error callbacks.
                if (list == null || list.size() == 0) {
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    loadNext();
                } else {
                    // Only the first response is kept; any further entries are ignored.
                    nativeResponse = list.get(0);
                    if (isSpecialType()) {
                        //上报 ECPM
                        double price = parseRatio(nativeResponse.getECPMLevel());
                        // The eCPM level arrives as text and is parsed to a number before setEcpm.
                        setEcpm(price);
                    }

                    // 自渲染广告
                    nativeAd = new BaiduNativeAd2(context, nativeResponse, listener);
                    // The listener may be null; the ad stays in nativeAd either way, so showAd can
                    // still use it.
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNativeFail(int code, String message) {
                message = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                onLoadFailed(message);
                loadNext();
            }
        });
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public void showAd(Activity activity) {
        if (nativeAd != null) {
            // The BaiduNativeAd2 was built with the loader's context at load time and is switched
            // to the showing activity here.
            if (nativeAd instanceof BaiduNativeAd2) {
                ((BaiduNativeAd2) nativeAd).setContext(activity);
            }
            nativeAd.setCallback(new AdDisplayTask(listener, null) {
                @Override
                public void onDisplay() {
                    super.onDisplay();
                    // The win is reported only once the ad is displayed, passing the same eCPM
                    // level that set the price at load.
                    if (BaiduInteractionAd.this.isSpecialType() && BaiduInteractionAd.this.nativeResponse != null) {
                        //曝光竞胜上报
                        AdLogger.logDebug(BaiduInteractionAd.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduInteractionAd.this.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduInteractionAd.this.codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduInteractionAd.this.nativeResponse.getECPMLevel());
                        BaiduInteractionAd.this.nativeResponse.biddingSuccess(BaiduInteractionAd.this.nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        // performShow is called whether or not nativeAd is set.
        performShow(activity);
    }

    @Override
    public void onLoserLoaded(AdLoader loader) {
        super.onLoserLoaded(loader);
        // When another loader wins, the loss is reported on this response with the ratio label and
        // stats built from the winning loader.
        if (nativeResponse != null) {
            String ratio = getRatioLabel();
            HashMap stats = buildStatsMap(loader);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + ratio + StringDecoder.decode(new byte[]{}, new byte[]{}) + stats.toString());
            nativeResponse.biddingFail(ratio, stats);
        }
    }
}
