/*
 * Wraps the SDK's express interstitial ad as one loader in a chain of ad sources. loadAd builds
 * the ad and attaches a listener, then starts an async load, and the listener turns SDK callbacks
 * into calls on the shared listener. A failure or no-fill reports the error and moves on through
 * loadNext. The field expressAd is set by loadAd and later read by showAd, onLoserLoaded and
 * createAdObject, so loadAd must run first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

public class BaiduExpressInterstitialAd extends BaseAdLoader {
    /**
     * Null until loadAd runs; each later method checks it or needs it set.
     */
    private ExpressInterstitialAd expressAd;

    public BaiduExpressInterstitialAd(Context context, PluginBase adManager, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 listener, AdParams request, String sdkPositionId) {
        super(context, adManager, positionConfig, listener, request, sdkPositionId);
    }

    @Override
    public void loadAd() {
        // Every loadAd call replaces the previous ad object, so callbacks from an older object
        // still reach this loader.
        expressAd = new ExpressInterstitialAd(context, codeId);
        expressAd.setAppSid(AdSdk.getConfig().getBalance());
        expressAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdClose() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            // A load failure is reported and then the next source is tried, so this loader hands
            // off instead of notifying the listener.
            @Override
            public void onAdFailed(int i, String s) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportError(i, s);
                loadNext();
            }

            @Override
            public void onAdClick() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADExposed() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onADExposureFailed() {
                // Uses the same -100 code as showAd's not-ready branch, so both show failures look
                // alike to the result handler.
                notifyResult(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADLoaded() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdCacheSuccess() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdCacheFailed() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            // Load success is signalled here, not in onADLoaded or onAdCacheSuccess, which only
            // log.
            @Override
            @Deprecated
            public void onVideoDownloadSuccess() {
                // For bidding positions the price comes from the SDK's eCPM level
                if (BaiduExpressInterstitialAd.this.isSpecialType()) {
                    // The price is set before onAdLoaded fires, so the listener sees the eCPM when
                    // it hears of the load.
                    setEcpm(parseRatio(expressAd.getECPMLevel()));
                }
                if (listener != null) {
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    listener.onAdLoaded();
                }
            }

            @Override
            @Deprecated
            public void onVideoDownloadFailed() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onLpClosed() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNoAd(int errorCode, String errorMessage) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // No-fill takes the same report-then-fallback path as onAdFailed.
                reportError(errorCode, errorMessage);
                loadNext();
            }
        });

        // Parameters must be set before load() because the request is sent from load().
        expressAd.setRequestParameters(buildRequestParameters().build());
        expressAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        // isReady guards against showing before the download callback has fired, or after a failed
        // load.
        if (expressAd != null && expressAd.isReady()) {
            expressAd.show(activity);
        } else {
            notifyResult(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void onLoserLoaded(AdLoader winInfo) {
        // The base class runs first, then the SDK is told this bid lost, but only if an ad object
        // exists.
        super.onLoserLoaded(winInfo);
        if (expressAd != null) {
            String ecpm = getRatioLabel();
            HashMap<String, Object> reqMap = buildStatsMap(winInfo);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpm + StringDecoder.decode(new byte[]{}, new byte[]{}) + reqMap.toString());
            // The loss is sent with this loader's ratio label as its price, along with the stats
            // built from the winner.
            expressAd.biddingFail(ecpm, reqMap);
        }
    }

    @Override
    public AdSourceType getAdSourceType() {
        // Marks this source as an interaction-type ad for callers that branch on source type.
        return AdSourceType.INTERACTION;
    }

    // Reads the SDK's inner ad object through two nested fields
    @Override
    public Object createAdObject() throws Throwable {
        // Any reflection failure, such as a missing field, propagates to the caller through the
        // declared Throwable.
        return ReflectUtils.reflect((Object) ReflectUtils.reflect(expressAd)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

}
