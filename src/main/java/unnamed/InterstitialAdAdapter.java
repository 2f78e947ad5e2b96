/*
 * Wraps the com.qq.e unified interstitial ad in the bidding base class. onLossSettled builds and
 * loads the SDK ad once an Activity exists. Its listener turns SDK events into bid-price handling,
 * the ready flag and listener calls. showAd displays the ad, applyBidResult and onBidComplete send
 * loss and win notices, getAdInfo pulls a JSON object out of SDK internals by reflection, and
 * destroy releases the SDK object. Showing, bid notices and the SDK destroy call are skipped while
 * interstitialAD is still null, that is, before onLossSettled has built it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class InterstitialAdAdapter extends RewardVideoBiddingAd {

    private UnifiedInterstitialAD interstitialAD;

    public InterstitialAdAdapter(Context context, PluginBase adRequestInfo, PositionConfigBean.PositionConfigItem adPositionItem,
                                 AdListener2 listener, AdParams adContainer, String logTag) {
        super(context, adRequestInfo, adPositionItem, listener, adContainer, logTag);
    }

    /**
     * 设置视频静音选项
     */
    private void applyVideoOption() {
        // A soundMode of 0 keeps the SDK's default video options. A soundMode of 1 mutes both
        // autoplay and the detail page. Any other non-zero value unmutes both; for example,
        // soundMode 2 gives videoMute false.
        if (interstitialAD == null || soundMode == 0) {
            return;
        }
        boolean videoMute = soundMode == 1;
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(videoMute)
                .setDetailPageMuted(videoMute)
                .build();
        interstitialAD.setVideoOption(videoOption);
    }

    @Override
    public void onLossSettled() {
        // Without an Activity the SDK ad cannot be built, so the request fails at once. The next
        // loader is started, the failure is reported, and in debug mode a toast shows codeId and
        // the message.
        if (getActivity() == null) {
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(logTag, msg);
            loadNext();
            // 上报错误
            onLoadFailed(msg);
            if (AdSdk.getConfig().isDebugMode()) {
                Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + " " + msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UnifiedInterstitialADListener interstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The price and its level reach handleBidPrice before setReady and onAdLoaded, so
                // bidding already has the price when the ad is marked ready.
                handleBidPrice(interstitialAD.getECPM(), interstitialAD.getECPMLevel());
                applyExtras(interstitialAD.getExtraInfo());
                setReady(true);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                // On no fill, a bid URL request goes out with an empty price. The next loader is
                // then started before the failure is reported with the SDK error code and message.
                requestBidUrl("", 0, 3);
                loadNext();
                onLoadFailed(adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onADClicked() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        };
        Activity activity = getActivity();
        // An empty or null requestId uses the three-argument constructor. Otherwise the requestId
        // goes through the five-argument one, with null in the fourth slot.
        if (TextUtils.isEmpty(requestId)) {
            interstitialAD = new UnifiedInterstitialAD(activity, codeId, interstitialADListener);
        } else {
            interstitialAD = new UnifiedInterstitialAD(activity, codeId, interstitialADListener, null, requestId);
        }
        // Video options are applied here before loadAD and again in showAd, so a soundMode set
        // between load and show still takes effect.
        applyVideoOption();
        interstitialAD.loadAD();
    }

    @Override
    public void applyBidResult(String biddingPrice, int level) {
        if (interstitialAD != null) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + biddingPrice
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + level);
            // Reports the lost bid to the SDK, passing the level, a fixed 1 and the price string.
            // Nothing is sent if no SDK ad has been built.
            interstitialAD.sendLossNotification(level, 1, biddingPrice);
        }
    }

    @Override
    public JSONObject getAdInfo() throws Throwable {
        // Follows a chain of eight private fields by reflection, starting two superclasses above
        // the SDK ad's class, and casts the last value to JSONObject. It throws if interstitialAD
        // or any intermediate value is null, a field is absent, or the final value is not a
        // JSONObject.
        Object subObject0 = ReflectUtil.getFieldValue(interstitialAD, interstitialAD.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object subObject1 = ReflectUtil.getFieldValue(subObject0, subObject0.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object subObject2 = ReflectUtil.getFieldValue(subObject1, subObject1.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object subObject3 = ReflectUtil.getFieldValue(subObject2, subObject2.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object subObject4 = ReflectUtil.getFieldValue(subObject3, subObject3.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object subObject5 = ReflectUtil.getFieldValue(subObject4, subObject4.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The last two lookups search the superclass of each value's class rather than the class
        // itself.
        Object subObject6 = ReflectUtil.getFieldValue(subObject5, subObject5.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object mapDataObj = ReflectUtil.getFieldValue(subObject6, subObject6.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) mapDataObj;
    }

    @Override
    public void showAd(Activity activity) {
        if (interstitialAD != null) {
            applyVideoOption();
            interstitialAD.show(activity);
        }
    }

    @Override
    public void destroy() {
        // Base-class cleanup runs before the SDK object is destroyed, and it runs even when no SDK
        // ad was built.
        super.destroy();
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }

    @Override
    public void onBidComplete() {
        if (interstitialAD != null) {
            // Reports the win to the SDK with securePrice from the base class. Nothing is sent
            // before an ad exists.
            interstitialAD.sendWinNotification(securePrice);
        }
    }


}
