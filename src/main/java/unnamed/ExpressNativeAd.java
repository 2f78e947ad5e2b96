/*
 * Loads, renders and shows a single template native ad from TTAdSdk and reports each stage to the
 * shared listener. onLossSettled builds the slot and requests ads. The first returned ad gets
 * download and interaction listeners and is rendered; a successful render stores the view and its
 * pixel size, then calls onAdLoaded. A load error, an empty result or a render failure moves on
 * with loadNext. showAd attaches the listeners again, adds a dislike callback and puts the
 * rendered view in the caller's container, and destroy releases the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 官方模板广告：
 */
public class ExpressNativeAd extends CsjBiddingAdLoader {

    /**
     * Holds the first ad of a result; null before a load succeeds and after destroy.
     */
    public TTNativeExpressAd expressAd;
    public TTNativeExpressAd.ExpressAdInteractionListener interactionListener;
    /**
     * Rendered size in px; stays 0 until a render succeeds, and showAd then adds the view without
     * an explicit size.
     */
    public int expressWidth;
    public int expressHeight;
    /**
     * Set on render success; showAd attaches it only while it has no parent.
     */
    public View adView;

    public ExpressNativeAd(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 listener, AdParams adParams, String realSlotId) {
        super(context, pluginBase, positionConfigItem, listener, adParams, realSlotId);
    }

    @Override
    public String getBidToken() {
        // Built from the same slot that onLossSettled loads, so the token reflects the current
        // code id, width and bid data.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot8(), true, 5);
    }

    /**
     * 加载广告
     */
    @Override
    public void onLossSettled() {
        AdSlot adSlot = buildAdSlot8();
        getAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list reports no failure; the chain just moves on to the next
                // loader.
                if (ads == null || ads.isEmpty()) {
                    loadNext();
                    return;
                }
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                expressAd = ads.get(0);
                applyExtraParams(expressAd.getMediaExtraInfo());
                //设置下载监听
                expressAd.setDownloadListener(new AppDownloadListener());
                //设置广告互动监听
                interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        adView = view;
                        // The SDK gives the rendered size in dp; it is kept in px for the layout
                        // params in showAd.
                        expressWidth = DimenUtil.dpToPx(width);
                        expressHeight = DimenUtil.dpToPx(height);
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                };
                expressAd.setExpressInteractionListener(interactionListener);
                // onAdLoaded comes from onRenderSuccess and not from this callback, so listeners
                // only hear about an ad that already has a view.
                expressAd.render();
            }
        });
    }

    public final AdSlot buildAdSlot8() {
        // Default accepted width in dp, used when there is no container or when its inner width is
        // 0 or less, as before layout.
        int expressViewAcceptedWidth = 320;
        if (adParams != null && adParams.getContainer() != null) {
            ViewGroup viewGroup = adParams.getContainer();
            // Inner width in px: a 1080 px container with 30 px padding on each side gives 1020
            // px, which is then converted to dp.
            int containerWidth = viewGroup.getWidth() - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight();
            if (containerWidth > 0) {
                expressViewAcceptedWidth = DimenUtil.pxToDp(containerWidth);
            }
        }
        AdSlot.Builder slotBuilder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewAcceptedWidth, 0)
                .setImageAcceptedSize(640, 320);
        //竞价广告
        if (!TextUtils.isEmpty(bidAdm)) {
            // When bid data is present it is attached to the slot; otherwise the slot loads by
            // code id alone.
            slotBuilder.withBid(bidAdm);
        }
        // Applied after the settings above, so its values are set last.
        applyAdLoadParams(slotBuilder);
        return slotBuilder.build();
    }

    @Override
    public void showAd(Activity activity) {
        // Without an activity the dislike callback and the new frame cannot be created, so nothing
        // is shown.
        if (activity == null) {
            AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (expressAd != null) {
            //设置下载监听
            expressAd.setDownloadListener(new AppDownloadListener());
            //设置广告互动监听
            expressAd.setExpressInteractionListener(interactionListener);
            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // A dislike choice clears the ad view and reports a close; cancel and show
                    // need no action.
                    if (expressAd != null) {
                        AdViewUtil.cleanView(expressAd.getExpressAdView());
                    }
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
        }
        // An Android view can have only one parent, so a view that is already attached, for
        // example by an earlier showAd, is not added again.
        if (adView != null && adView.getParent() == null && adParams != null && adParams.getContainer() != null) {
            ViewGroup adContainer = adParams.getContainer();
            FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The ad goes in a new full-width, wrap-height frame centred in the container; when
            // the size is known, the view gets exactly that size, centred in the frame.
            FrameLayout newLayout = new FrameLayout(activity);
            adContainerParams.gravity = Gravity.CENTER;
            adContainer.addView(newLayout, adContainerParams);
            if (expressWidth > 0 && expressHeight > 0) {
                FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(expressWidth, expressHeight);
                innerParams.gravity = Gravity.CENTER;
                newLayout.addView(adView, innerParams);
            } else {
                newLayout.addView(adView);
            }
        }
    }

    @Override
    public void destroy() {
        // The ad is destroyed and nulled, so showAd and getAdInfo then find no ad.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        if (expressAd == null) {
            return null;
        }
        // Reads two fields and then calls a method by reflection, and casts the result to
        // JSONObject; any reflection failure or wrong type is thrown to the caller.
        Object provider = ReflectUtils.reflect(expressAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        Object tool = ReflectUtils.reflect(provider).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        return (JSONObject) ReflectUtils.reflect(tool).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

}
