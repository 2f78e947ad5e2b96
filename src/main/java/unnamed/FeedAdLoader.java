/*
 * Loads one native feed ad through the ad SDK when the bidding superclass calls onLossSettled. It
 * wraps the ad in CsjNativeAdAdapter as nativeAd and tells the listener it loaded. buildAdSlot7
 * serves both loading and getBidToken, so the token and the load request describe the same
 * placement. On error or an empty result, loadNext moves to the next source. showAd delegates to
 * performShow, and destroy releases the SDK ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

public class FeedAdLoader extends CsjBiddingAdLoader {

    // 信息流广告
    public TTFeedAd feedAd;

    public FeedAdLoader(Context context,
                        PluginBase plugin,
                        PositionConfigBean.PositionConfigItem configItem,
                        AdListener2 listener,
                        AdParams adParams,
                        String adTag) {
        super(context, plugin, configItem, listener, adParams, adTag);
        // Set after super so buildAdSlot7 adds supportRenderControl for this loader.
        renderControlEnabled = true;
    }

    @Override
    public void onLossSettled() {
        TTAdNative adNative = getAdNative();
        AdSlot slot = buildAdSlot7();
        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + code
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // On error the next source is tried first, then the failure is reported as code
                // and message joined by a decoded separator.
                loadNext();
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                if (ads != null && !ads.isEmpty()) {
                    // Only the first ad is kept even if several arrive; its media extra info goes
                    // to applyExtraParams before the listener hears of the load.
                    feedAd = ads.get(0);
                    nativeAd = new CsjNativeAdAdapter(feedAd, listener, FeedAdLoader.this);
                    applyExtraParams(ads.get(0).getMediaExtraInfo());
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    // A null or empty list moves on without calling onLoadFailed.
                    loadNext();
                }
            }
        });
    }

    public final AdSlot buildAdSlot7() {
        AdSlot.Builder slotBuilder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setUserID(getUserId()) // 用户id
                .setMediaExtra(getMediaExtra()) // 附加参数
                .setOrientation(1); // 期望视频的播放方向
        applyAdLoadParams(slotBuilder);
        if (renderControlEnabled) {
            slotBuilder.supportRenderControl();
        }
        // A non-empty bidAdm attaches the won bid's response, and it is added last, after the
        // caller's load parameters.
        if (!TextUtils.isEmpty(bidAdm)) {
            slotBuilder.withBid(bidAdm);
        }
        return slotBuilder.build();
    }

    @Override
    public void showAd(Activity activity) {
        performShow(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (feedAd != null) {
            // The SDK ad is destroyed after the superclass cleanup and the field is cleared, so a
            // second destroy skips this step.
            feedAd.destroy();
            feedAd = null;
        }
    }

    @Override
    public String getBidToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot7(), false, 5);
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // 逐层反射读取字段，最后调用方法取得JSON
        Object outer = ReflectUtils.reflect(feedAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        // Three private fields are followed inward from feedAd, and a no-argument method on the
        // innermost object yields the JSON. A missing field or method throws to the caller through
        // the declared Throwable.
        Object middle = ReflectUtils.reflect(outer).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        Object inner = ReflectUtils.reflect(middle).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        Object result = ReflectUtils.reflect(inner).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        return (JSONObject) result;
    }
}
