/*
 * Loads, renders, shows and releases a single express banner from the network SDK. buildAdSlot
 * sizes the request to the host container, and that slot is used both for the bidding token and
 * for the actual load. The load keeps only the first ad returned and installs an interaction
 * listener, then renders the ad; the listener reports loaded only when rendering succeeds. showAd
 * then reattaches the listeners and adds the ad's view to the container. destroy releases the ad
 * and clears the reference, so a later showAd does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

public class ExpressBannerAd extends CsjBiddingAdLoader {
    /**
     * Kept so showAd can reinstall the same listener before the view is attached.
     */
    public TTNativeExpressAd.ExpressAdInteractionListener interactionListener;
    public TTNativeExpressAd expressAd;
    /**
     * Passed as the accepted height in buildAdSlot; the constructor sets it to 0.
     */
    public int expressViewHeight;

    public ExpressBannerAd(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener2, AdParams adParams, String tag) {
        super(context, pluginBase, positionConfigItem, adListener2, adParams, tag);
        this.expressViewHeight = 0;
    }

    @Override
    public String getBidToken() {
        // Built from the same slot as the load, so the token matches the size and bid settings
        // actually requested.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 1);
    }

    @Override
    public void onLossSettled() {
        AdSlot adSlot = buildAdSlot();
        getAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String s) {
                // Reports the failure, then calls loadNext so the next source is tried; the
                // empty-list branch below does the same.
                onLoadFailed(errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    onLoadFailed("no ad in the answer");
                    loadNext();
                    return;
                }
                // Any further ads in the list are ignored.
                ExpressBannerAd.this.expressAd = list.get(0);
                ExpressBannerAd expressBannerAd = ExpressBannerAd.this;
                expressBannerAd.applyExtraParams(expressBannerAd.expressAd.getMediaExtraInfo());
                ExpressBannerAd.this.expressAd.setDownloadListener(new AppDownloadListener());
                ExpressBannerAd.this.interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        if (ExpressBannerAd.this.listener != null) {
                            ExpressBannerAd.this.listener.onAdClicked();
                        }
                        AdLogger.logInfo(ExpressBannerAd.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        // A network show callback settles both pending flags before the listener
                        // is notified.
                        ExpressBannerAd.this.pendingShowCheck = false;
                        ExpressBannerAd.this.pendingShowReport = false;
                        if (ExpressBannerAd.this.listener != null) {
                            ExpressBannerAd.this.listener.onAdShown();
                        }
                        AdLogger.logInfo(ExpressBannerAd.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int i) {
                        // A render failure skips onLoadFailed, moving on via loadNext and only
                        // logging the error.
                        ExpressBannerAd.this.loadNext();
                        AdLogger.logError(ExpressBannerAd.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The loaded callback waits for a successful render, not for the network's
                        // load response.
                        if (ExpressBannerAd.this.listener != null) {
                            ExpressBannerAd.this.listener.onAdLoaded();
                        }
                        AdLogger.logInfo(ExpressBannerAd.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                };
                ExpressBannerAd.this.expressAd.setExpressInteractionListener(ExpressBannerAd.this.interactionListener);
                // Rendering is asynchronous, and its outcome arrives through onRenderSuccess or
                // onRenderFail above.
                ExpressBannerAd.this.expressAd.render();
            }
        });
    }

    public final AdSlot buildAdSlot() {
        AdSlot.Builder supportDeepLink = new AdSlot.Builder().setCodeId(this.codeId).setSupportDeepLink(true);
        AdParams adParams = this.adParams;
        // Default width in dp, kept when there is no container or it has no usable width yet; for
        // example, 1080 px minus 24 px padding on each side leaves 1032 px, which pxToDp turns
        // into 344 dp at density 3.
        int viewWidth = 320;
        if (adParams != null && adParams.getContainer() != null) {
            ViewGroup container = this.adParams.getContainer();
            int availableWidth = (container.getWidth() - container.getPaddingStart()) - container.getPaddingEnd();
            if (availableWidth > 0) {
                viewWidth = DimenUtil.pxToDp(availableWidth);
            }
        }
        AdSlot.Builder adCount = supportDeepLink.setAdCount(1);
        AdSlot.Builder expressViewAcceptedSize = adCount.setExpressViewAcceptedSize(viewWidth, this.expressViewHeight);
        expressViewAcceptedSize.setImageAcceptedSize(640, 320);
        // A bid payload is attached only when one is present, turning the request into a bidding
        // load.
        if (!TextUtils.isEmpty(this.bidAdm)) {
            expressViewAcceptedSize.withBid(this.bidAdm);
        }
        // Applied after all fixed settings, just before building.
        applyAdLoadParams(expressViewAcceptedSize);
        return expressViewAcceptedSize.build();
    }

    @Override
    public void showAd(Activity activity) {
        TTNativeExpressAd nativeExpressAd = this.expressAd;
        // Returns quietly with no ad, with no container, or when the view already has a parent,
        // because adding a view that has a parent throws IllegalStateException.
        if (nativeExpressAd == null || nativeExpressAd.getExpressAdView().getParent() != null || this.adParams == null || this.adParams.getContainer() == null) {
            return;
        }
        this.expressAd.setDownloadListener(new AppDownloadListener());
        this.expressAd.setExpressInteractionListener(this.interactionListener);
        this.expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // On dislike, removes the ad view and reports the ad closed; cancel and show of
                // the dislike dialog are ignored.
                TTNativeExpressAd currentAd = ExpressBannerAd.this.expressAd;
                if (currentAd != null) {
                    AdViewUtil.cleanView(currentAd.getExpressAdView());
                }
                if (ExpressBannerAd.this.listener != null) {
                    ExpressBannerAd.this.listener.onAdClosed();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
        this.adParams.getContainer().addView(this.expressAd.getExpressAdView());
    }

    @Override
    public void destroy() {
        // Releases the base state first, then destroys the network ad and clears the field so
        // showAd returns early afterwards.
        super.destroy();
        TTNativeExpressAd nativeExpressAd = this.expressAd;
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
            this.expressAd = null;
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        TTNativeExpressAd nativeExpressAd = this.expressAd;
        // Walks two fields by reflection and invokes a method on the second, casting the result to
        // JSONObject; this throws if no ad is loaded or any member is absent.
        Object obj = ReflectUtils.reflect(nativeExpressAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect(obj).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    /** A show was asked for and the network has not reported the ad shown yet. */
    private boolean pendingShowCheck;

    /** The show report waits for the network's show callback. */
    private boolean pendingShowReport;
}
