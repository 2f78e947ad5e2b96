/*
 * Loads one Baidu native feed ad through BaiduNativeManager, wraps the first returned response in
 * BaiduNativeAd2 and displays it through the base class's performShow. Load failure, no fill or an
 * empty result list records an error and calls loadNext. When isSpecialType is true, the
 * response's ECPM level is turned into an eCPM value on load, and bidding results go back to that
 * same response: biddingSuccess on display, biddingFail from onLoserLoaded. nativeResponse is
 * assigned only in onNativeLoad, so bidding and createAdObject rely on a successful load.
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

// 广告加载器，负责加载并展示百度原生信息流广告。
public class BaiduFeedAdLoader extends BaseAdLoader {
    private final BaiduNativeManager nativeManager;
    private NativeResponse nativeResponse;

    public BaiduFeedAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener, AdParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId);
        // Uses codeId set by the base constructor, which has already run at this point.
        this.nativeManager = new BaiduNativeManager(context, this.codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onLoserLoaded(AdLoader loader) {
        // Base handling runs first; the Baidu report is skipped if this loader never received a
        // response.
        super.onLoserLoaded(loader);
        if (this.nativeResponse != null) {
            String ratio = getRatioLabel();
            HashMap<String, Object> map = buildStatsMap(loader);
            AdLogger.logDebug(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + ratio + StringDecoder.decode(new byte[]{}, new byte[]{}) + map.toString());
            // Sends the ratio label and the stats map built from the given loader back to the
            // response.
            this.nativeResponse.biddingFail(ratio, map);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a named field of the response through blankj ReflectUtils and returns its value;
        // reflection failures propagate through the throws clause.
        return ReflectUtils.reflect(this.nativeResponse).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        NativeAdBase ad = this.nativeAd;
        if (ad != null) {
            // Only BaiduNativeAd2 is handed the showing Activity as its context.
            if (ad instanceof BaiduNativeAd2) {
                ((BaiduNativeAd2) ad).setContext(activity);
            }
            // The callback is installed before performShow, and calls super.onDisplay so base
            // display handling still runs before the bidding report.
            this.nativeAd.setCallback(new AdDisplayTask(this.listener, null) {
                @Override
                public void onDisplay() {
                    super.onDisplay();
                    // Success is reported on display, not on load, and only for the special type
                    // with a response present.
                    if (BaiduFeedAdLoader.this.isSpecialType() && BaiduFeedAdLoader.this.nativeResponse != null) {
                        AdLogger.logDebug(BaiduFeedAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedAdLoader.this.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedAdLoader.this.codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedAdLoader.this.nativeResponse.getECPMLevel());
                        BaiduFeedAdLoader.this.nativeResponse.biddingSuccess(BaiduFeedAdLoader.this.nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        performShow(activity);
    }

    @Override
    public void loadAd() {
        RequestParameters parameters = buildRequestParameters().build();
        // The app SID from the global SDK params is set on every load, before the request is sent.
        this.nativeManager.setAppSid(AdSdk.getParams().getBaiduAppSid());
        this.nativeManager.loadFeedAd(parameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int errorCode, String reason) {
                // Same payload shape as onNoAd: error code, separator, reason; both paths record
                // it and fall through to the next source.
                String payload = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + reason;
                AdLogger.logError(BaiduFeedAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + payload);
                BaiduFeedAdLoader.this.recordError(payload);
                BaiduFeedAdLoader.this.loadNext();
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNoAd(int errorCode, String reason) {
                String payload = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + reason;
                AdLogger.logError(BaiduFeedAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + payload);
                BaiduFeedAdLoader.this.recordError(payload);
                BaiduFeedAdLoader.this.loadNext();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                AdLogger.logInfo(BaiduFeedAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (responses != null && responses.size() != 0) {
                    // Only the first response is kept; any others in the list are dropped.
                    BaiduFeedAdLoader.this.nativeResponse = responses.get(0);
                    if (BaiduFeedAdLoader.this.isSpecialType()) {
                        BaiduFeedAdLoader self = BaiduFeedAdLoader.this;
                        // parseRatio turns the ECPM level string into a double for setEcpm.
                        double ratio = self.parseRatio(self.nativeResponse.getECPMLevel());
                        BaiduFeedAdLoader.this.setEcpm(ratio);
                    }
                    BaiduFeedAdLoader self = BaiduFeedAdLoader.this;
                    // The wrapper is created before onAdLoaded fires, so showAd has an ad ready
                    // when the listener reacts.
                    self.nativeAd = new BaiduNativeAd2(self.context, self.nativeResponse, self.listener);
                    if (BaiduFeedAdLoader.this.listener != null) {
                        BaiduFeedAdLoader.this.listener.onAdLoaded();
                        return;
                    }
                    return;
                }
                // A null or empty list is treated like no fill: an error is recorded and the next
                // source is tried.
                BaiduFeedAdLoader.this.recordError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                BaiduFeedAdLoader.this.loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Video download outcomes are only logged and do not change the load result.
                AdLogger.logInfo(BaiduFeedAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadFailed() {
                AdLogger.logError(BaiduFeedAdLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }
}
