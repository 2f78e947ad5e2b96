/*
 * Loads one draw-style feed ad through the bytedance SDK and hands it to the caller's listener.
 * Loading starts in onLossSettled. Failures go to loadNext and then onLoadFailed. A successful
 * load keeps the first ad, wraps it in a CsjNativeAdAdapter and calls listener.onAdLoaded(). The
 * field drawFeedAd is set only in that callback, so showAd, destroy and getAdInfo act on whatever
 * that load left there. wrapAdView swaps the view for a DrawStyleBannerRender when the ad params
 * carry a container. getAdInfo digs the ad's extra JSON out by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Relies on inherited members: getAdNative, buildAdSlot, loadNext, onLoadFailed, performShow, and
 * the fields listener, adParams, context and codeId.
 */
public class DrawFeedAdLoader extends CsjBiddingAdLoader {

    public DrawFeedAdLoader(Context context,
                            PluginBase plugin,
                            PositionConfigBean.PositionConfigItem config,
                            AdListener2 listener,
                            AdParams adParams,
                            String glodeId) {
        super(context, plugin, config, listener, adParams, glodeId);
    }

    @Override
    public void onLossSettled() {
        // The request uses the same slot that buildAdSlot gives getBidToken, and the result comes
        // back through the anonymous listener.
        getAdNative().loadDrawFeedAd(buildAdSlot(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // Moves on to the next source first, then reports the failure with the code and
                // message joined into one string.
                loadNext();
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                AdLogger.logInfo(codeId,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // A null or empty list is treated as a failure, the same as onError.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                // Only the first ad is used, and any others in the list are ignored.
                drawFeedAd = list.get(0);
                // The ad's media extra info is applied before the adapter is built and before the
                // listener hears of the load.
                applyExtraParams(drawFeedAd.getMediaExtraInfo());

                drawFeedAd.setCanInterruptVideoPlay(true);
                // The adapter gets this loader as well, so it can call back into it.
                nativeAd = new CsjNativeAdAdapter(drawFeedAd, listener, DrawFeedAdLoader.this);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * 将广告渲染图传递给上层容器
     *
     * @param baseView 原始渲染视图
     * @return 包装后的视图
     */
    @Override
    public AdView2 wrapAdView(AdView2 baseView) {
        // Super runs first. A view that is already a DrawStyleBannerRender is returned as is, so
        // it is not wrapped twice.
        baseView = super.wrapAdView(baseView);
        if (baseView instanceof DrawStyleBannerRender) {
            return baseView;
        }
        // With no params or no container, the base view is kept.
        ViewGroup container = adParams == null ? null : adParams.getContainer();

        if (container == null) {
            return baseView;
        }

        // The render is built from the context and container only, and baseView is not passed in.
        // Colors apply only when non-null, and text color only when non-zero, so 0 keeps the
        // render's default.
        DrawStyleBannerRender render = new DrawStyleBannerRender(context, container);
        if (adParams.getColors() != null) {
            render.setColors(adParams.getColors());
        }
        if (adParams.getTextColor() != 0) {
            render.setTextColor(adParams.getTextColor());
        }
        return render;
    }

    @Override
    public void showAd(Activity activity) {
        // A null activity skips the download hookup but is still handed to performShow.
        if (activity != null) {
            drawFeedAd.setActivityForDownloadApp(activity);
        }
        performShow(activity);
    }

    @Override
    public void destroy() {
        // The SDK ad is released before the superclass cleans up.
        if (drawFeedAd != null) {
            drawFeedAd.destroy();
        }
        super.destroy();
    }

    /**
     * Null until onDrawFeedAdLoad receives a non-empty list.
     */
    public TTDrawFeedAd drawFeedAd;

    @Override
    public String getBidToken() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Asks the SDK ad manager for a bidding token for the same slot the load request uses.
        return ttAdManager.getBiddingToken(buildAdSlot(), false, 9);
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // Walks a field of the ad, then a field of that object, then calls a method that must
        // return a JSONObject. A missing member or a wrong type throws, and the exception reaches
        // the caller through the throws clause.
        Object mediaExtraInformation = ReflectUtils.reflect(drawFeedAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        Object mMaterialMeta = ReflectUtils.reflect(mediaExtraInformation).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        JSONObject mediaExtraJson = (JSONObject) ReflectUtils.reflect(mMaterialMeta)
                .method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        return mediaExtraJson;
    }
}
