/*
 * Supplies a bidding token and then, in onLossSettled, loads one native ad through TTAdNative.
 * createAdSlot describes the same slot for both the token and the load request, and it adds bidAdm
 * when one is present. A loaded TTNativeAd is kept in ttNativeAd, its media extra info is applied,
 * and it is wrapped in a CsjNativeAdAdapter as nativeAd before the listener hears of it. destroy
 * releases that ad before the base cleanup, and getAdInfo pulls a JSONObject out of it by chained
 * reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 信息流广告加载器
 */
@Deprecated
public class TtFeedAdLoader extends CsjBiddingAdLoader {

    public TTNativeAd ttNativeAd;

    public TtFeedAdLoader(
            Context context,
            PluginBase plugin,
            PositionConfigBean.PositionConfigItem configItem,
            AdListener2 listener,
            AdParams params,
            String adId
    ) {
        super(context, plugin, configItem, listener, params, adId);
    }

    @Override
    public String getBidToken() {
        // The token is requested for the same slot that the later load uses.
        return TTAdSdk.getAdManager().getBiddingToken(
                createAdSlot(), false, 2
        );
    }

    @Override
    public void onLossSettled() {
        getAdNative().loadNativeAd(createAdSlot(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // On an SDK error the loader moves to the next source and records the code and
                // message.
                loadNext();
                recordError(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (null == list || list.isEmpty()) {
                    loadNext();
                    recordError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                // Only the first ad is kept, and later entries in the list are dropped.
                ttNativeAd = list.get(0);
                // Media extra info is applied before the adapter is built and the listener is
                // told.
                applyExtraParams(ttNativeAd.getMediaExtraInfo());
                nativeAd = new CsjNativeAdAdapter(ttNativeAd, listener, TtFeedAdLoader.this);
                // 日志
                AdLogger.logInfo(logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
                if (null != listener) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public final AdSlot createAdSlot() {
        // Asks for one native ad of type 2 at a 600 by 257 accepted image size, with deep links
        // allowed.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(2)
                .setAdCount(1);
        // 有竞价数据时一并带上
        if (!TextUtils.isEmpty(bidAdm)) {
            // The bid data is attached only when bidAdm is non-empty; with null or empty bid data
            // the slot is a plain request.
            builder.withBid(bidAdm);
        }
        // 处理请求参数
        applyAdLoadParams(builder);
        // applyAdLoadParams runs after withBid and before build, so its settings reach both the
        // token slot and the load slot.
        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        performShow(activity);
    }

    @Override
    public void destroy() {
        // Guards a destroy that happens before any ad loaded, since ttNativeAd is still null then.
        if (null != ttNativeAd) {
            ttNativeAd.destroy();
        }
        super.destroy();
    }

    /**
     * Reads a field of ttNativeAd, then a field of that object, then calls a method on the result
     * (all names encoded), and casts the result to JSONObject; a failure at any step is thrown to
     * the caller.
     */
    @Override
    public Object getAdInfo() throws Throwable {
        // 通过反射逐层取出广告内部的对象
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(ttNativeAd)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get()
        ).field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get()
        ).method(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
    }
}
