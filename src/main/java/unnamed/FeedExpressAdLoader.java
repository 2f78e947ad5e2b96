/*
 * Loads an interaction-style express ad through the ad SDK when the bidding superclass calls
 * onLossSettled, then renders it. The listener hears of the load only after rendering succeeds.
 * The load callback stores the ad in expressAd and the interaction listener in
 * interactionListener; showAd reuses both, so it does nothing until a load has completed. The
 * configured ad style sets the requested view height, and destroy releases the SDK ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 穿山甲模板插屏广告加载
 */
@Deprecated
public class FeedExpressAdLoader extends CsjBiddingAdLoader {
    // 模板广告
    public TTNativeExpressAd expressAd;

    public int adStyle;

    public FeedExpressAdLoader(Context context,
                               PluginBase plugin,
                               PositionConfigBean.PositionConfigItem configItem,
                               AdListener2 listener,
                               AdParams adParams,
                               String adTag) {
        super(context, plugin, configItem, listener, adParams, adTag);
        // configItem must be non-null here because its style is read directly; buildAdSlot6 later
        // derives the view height from this value.
        this.adStyle = configItem.getAdStyle();
    }

    @Override
    public String getBidToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot6(), true, 2);
    }

    @Override
    public void onLossSettled() {
        AdSlot adSlot = buildAdSlot6();
        getAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // Here the failure is reported first and the next source is tried afterwards.
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    // A null or empty list moves on without calling onLoadFailed.
                    loadNext();
                    return;
                }
                expressAd = ads.get(0);
                applyExtraParams(expressAd.getMediaExtraInfo());
                expressAd.setDownloadListener(new AppDownloadListener());
                // The assignment inside the call keeps the listener so showAd can attach it again.
                expressAd.setExpressInteractionListener(interactionListener = new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        // A render failure only moves to the next source; neither onLoadFailed nor
                        // the listener is called.
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });
                // render() triggers onRenderSuccess or onRenderFail above, so onAdLoaded reaches
                // the listener only after a successful render.
                expressAd.render();
            }
        });
    }

    public final AdSlot buildAdSlot6() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                // 模板广告view的期望宽高，高度随广告样式变化
                .setExpressViewAcceptedSize(350, adStyle == 52 ? 350 : adStyle == 53 ? 525 : adStyle == 54 ? 232 : 0)
                .setImageAcceptedSize(640, 320);
        // The bid response is attached before applyAdLoadParams here, whereas the feed loader adds
        // it last.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        applyAdLoadParams(builder);
        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        // Without a loaded ad or an Activity the call returns silently. Otherwise a fresh download
        // listener and the saved interaction listener are set before showing.
        if (expressAd != null && activity != null) {
            expressAd.setDownloadListener(new AppDownloadListener());
            expressAd.setExpressInteractionListener(interactionListener);
            expressAd.showInteractionExpressAd(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // 模板广告资源释放
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // getDeclaredField searches only the ad's exact runtime class. A null expressAd, a missing
        // field or method, or a result that is not a JSONObject throws to the caller.
        Field adxField = expressAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adxField.setAccessible(true);
        Object adx = adxField.get(expressAd);
        Method infoMethod = adx.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) infoMethod.invoke(adx);
    }

    public TTNativeExpressAd.AdInteractionListener interactionListener;
}
