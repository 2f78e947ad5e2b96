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
    private ExpressInterstitialAd expressAd;

    public BaiduExpressInterstitialAd(Context context, PluginBase adManager, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 listener, AdParams request, String sdkPositionId) {
        super(context, adManager, positionConfig, listener, request, sdkPositionId);
    }

    @Override
    public void loadAd() {
        expressAd = new ExpressInterstitialAd(context, slotId);
        expressAd.setAppSid(AdSdk.getConfig().getBalance());
        expressAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdClose() {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(int i, String s) {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                handleFailure(i, s);
                destroyIfCsj();
            }

            @Override
            public void onAdClick() {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADExposed() {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onExposed();
                }
            }

            @Override
            public void onADExposureFailed() {
                notifyShowFailed(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADLoaded() {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdCacheSuccess() {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdCacheFailed() {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            @Deprecated
            public void onVideoDownloadSuccess() {
                // For bidding positions the price comes from the SDK's eCPM level
                if (BaiduExpressInterstitialAd.this.isSpecialType()) {
                    setEcpm(parseRatio(expressAd.getECPMLevel()));
                }
                if (adListener != null) {
                    AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    adListener.onAdLoaded();
                }
            }

            @Override
            @Deprecated
            public void onVideoDownloadFailed() {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onLpClosed() {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onNoAd(int errorCode, String errorMessage) {
                AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                handleFailure(errorCode, errorMessage);
                destroyIfCsj();
            }
        });

        expressAd.setRequestParameters(buildRequestParameters().build());
        expressAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        if (expressAd != null && expressAd.isReady()) {
            expressAd.show(activity);
        } else {
            notifyShowFailed(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void notifyBiddingFail(AdLoader winInfo) {
        super.notifyBiddingFail(winInfo);
        if (expressAd != null) {
            String ecpm = getRatioLabel();
            HashMap<String, Object> reqMap = buildStatsMap(winInfo);
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + loadAdCache().application() + StringDecoder.decode(new byte[]{}, new byte[]{}) + slotId + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpm + StringDecoder.decode(new byte[]{}, new byte[]{}) + reqMap.toString());
            expressAd.biddingFail(ecpm, reqMap);
        }
    }

    @Override
    public AdSourceType getSourceType() {
        return AdSourceType.INTERACTION;
    }

    // Reads the SDK's inner ad object through two nested fields
    @Override
    public Object createAdObject() throws Throwable {
        return ReflectUtils.reflect((Object) ReflectUtils.reflect(expressAd)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

}
