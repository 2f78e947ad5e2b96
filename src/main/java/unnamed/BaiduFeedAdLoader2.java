/*
 * Loads a single Baidu native feed ad through BaiduNativeManager, keeps the first returned
 * NativeResponse and wraps it in a BaiduNativeAd2 that becomes the loader's nativeAd. loadAd has
 * to run first, because the stored response is what onLoserLoaded, createAdObject and the display
 * callback set in showAd all read. A failure or an empty result records an error and calls
 * loadNext, so the base loader can move on to another source. When isSpecialType holds, the
 * response's ECPM level is parsed into the loader's ecpm for bidding. The result goes back to
 * Baidu as biddingSuccess when the ad is displayed, or as biddingFail when another loader wins.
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
 * 百度信息流广告加载器
 */
public class BaiduFeedAdLoader2 extends BaseAdLoader {

    /**
     * Built once in the constructor for this loader's codeId and reused by every loadAd call.
     */
    private final BaiduNativeManager nativeManager;

    /**
     * Stays null until onNativeLoad receives a non-empty list, and is replaced by each later
     * successful load.
     */
    private NativeResponse baiduNativeResponse;

    public BaiduFeedAdLoader2(
            Context context,
            PluginBase plugin,
            PositionConfigBean.PositionConfigItem configItem,
            AdListener2 listener,
            AdParams params,
            String adId
    ) {
        super(context, plugin, configItem, listener, params, adId);
        // codeId is a base-class field, so it is read only after the super constructor has filled
        // it in.
        nativeManager = new BaiduNativeManager(context, codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onLoserLoaded(AdLoader winner) {
        super.onLoserLoaded(winner);
        // If no ad was loaded, there is no response to report the loss on, so only the base
        // handling runs.
        if (null == baiduNativeResponse) {
            return;
        }
        String ratioLabel = getRatioLabel();
        HashMap stat = buildStatsMap(winner);
        AdLogger.logDebug(logTag,
                StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier()
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + ratioLabel
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + stat.toString()
        );
        // Tells Baidu this ad lost, passing the ratio label and the stats map built from the
        // winning loader.
        baiduNativeResponse.biddingFail(ratioLabel, stat);
    }

    /**
     * Returns one internal field of the stored response, read by reflection under an encoded field
     * name, so it depends on a prior successful load.
     */
    @Override
    public Object createAdObject() throws Throwable {
        // 获取广告素材对象
        return ReflectUtils.reflect(baiduNativeResponse)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
    }

    @Override
    public void showAd(Activity activity) {
        if (null != nativeAd) {
            // Only a BaiduNativeAd2 is given the showing activity as its context; other ad types
            // keep whatever context they have.
            if (nativeAd instanceof BaiduNativeAd2) {
                ((BaiduNativeAd2) nativeAd).setContext(activity);
            }
            // The callback wraps the listener, and onDisplay first runs the base display handling
            // before any bidding report.
            nativeAd.setCallback(new AdDisplayTask(listener, null) {
                @Override
                public void onDisplay() {
                    super.onDisplay();
                    // 处理竞价结果
                    if (BaiduFeedAdLoader2.this.isSpecialType() && null != baiduNativeResponse) {
                        AdLogger.logDebug(logTag,
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                                + BaiduFeedAdLoader2.this.getPlugin().getIdentifier()
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId
                                + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + baiduNativeResponse.getECPMLevel()
                        );
                        // The win is reported only after a real display and only for the special
                        // type, using the same ECPM level the response carried.
                        baiduNativeResponse.biddingSuccess(baiduNativeResponse.getECPMLevel());
                    }
                }
            });
        }
        // showType is set before performShow so that the base show path sees the value.
        showType = 2;
        performShow(activity);
    }

    @Override
    public void loadAd() {
        // 参数
        RequestParameters parameters = buildRequestParameters().build();
        // The app sid comes from the global config's balance value and is set on the manager
        // before every request.
        nativeManager.setAppSid(AdSdk.getConfig().getBalance());
        // 加载信息流广告
        nativeManager.loadFeedAd(parameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
                // 日志
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (null != listener) {
                    listener.onAdClosed();
                }
            }

            // Failure message is the code, an encoded separator and the SDK error, recorded before
            // falling through to the next source.
            @Override
            public void onNativeFail(int code, String error) {
                String message = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + error;
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                recordError(message);
                loadNext();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // 日志
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // 无广告
                if (null == list || list.size() == 0) {
                    recordError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    loadNext();
                    return;
                }
                // Only the first response is used, and any further responses in the list are
                // ignored.
                baiduNativeResponse = list.get(0);
                // 参与竞价
                if (isSpecialType()) {
                    // The ECPM level string is converted by parseRatio and stored with setEcpm, so
                    // the bid price is known before onAdLoaded fires.
                    double price = parseRatio(baiduNativeResponse.getECPMLevel());
                    setEcpm(price);
                }
                // 转化为广告对象
                nativeAd = new BaiduNativeAd2(
                        context,
                        baiduNativeResponse,
                        listener
                );
                // The listener is notified last, after nativeAd and the price are in place.
                if (null != listener) {
                    listener.onAdLoaded();
                }
            }

            // Handled exactly like onNativeFail: log, record the code and message, then loadNext.
            @Override
            public void onNoAd(int code, String error) {
                String message = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + error;
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                recordError(message);
                loadNext();
            }

            // Video download results are only logged and do not change the load state.
            @Override
            public void onVideoDownloadFailed() {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }
}
