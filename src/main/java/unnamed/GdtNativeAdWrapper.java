/*
 * Loads one self-rendered native ad through the com.qq.e SDK and plugs it into the bidding flow
 * inherited from RewardVideoBiddingAd. onLossSettled starts the request. Its listener stores the
 * first returned item in nativeAdData, feeds its eCPM to handleBidPrice, wraps it in a
 * NativeUnifiedAdItem and marks the ad ready; with no data it falls through to loadNext. Later bid
 * callbacks send win or loss notices through nativeAdData. showAd attaches a display callback
 * before delegating to performShow.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 广点通 自渲染信息流广告
 * */
public class GdtNativeAdWrapper extends RewardVideoBiddingAd {
    /**
     * Assigned only in onADLoaded; null until a non-empty result arrives, which the null checks
     * below rely on.
     */
    private NativeUnifiedADData nativeAdData;

    public GdtNativeAdWrapper(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem positionConfigItem
            , AdListener2 listener, AdParams adParams, String posId) {
        super(context, plugin, positionConfigItem, listener, adParams, posId);
    }

    @Override
    public void onLossSettled() {
        NativeADUnifiedListener adUnifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if(list != null && !list.isEmpty()){
                    nativeAdData = list.get(0);
                    // The price is handled before the wrapper is built and before
                    // listener.onAdLoaded fires, so bidding sees it on load.
                    handleBidPrice(nativeAdData.getECPM(), nativeAdData.getECPMLevel());
                    applyExtras(nativeAdData.getExtraInfo());
                    VideoOption videoOption = null;
                    // soundMode 0 leaves videoOption null; 1 mutes both autoplay and the detail
                    // page; any other nonzero value builds an option with sound on.
                    if (soundMode != 0) {
                        boolean mute = GdtNativeAdWrapper.this.soundMode == 1;
                        videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(mute)
                                .setDetailPageMuted(mute)
                                .build();
                    }
                    nativeAd = new NativeUnifiedAdItem(nativeAdData, videoOption
                            , codeId, getPlugin().getIdentifier(), posId, listener);
                    setReady(true);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }else {
                    // A null or empty list moves to the next source without calling onLoadFailed,
                    // unlike onNoAD.
                    loadNext();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Order on error: requestBidUrl with an empty string, 0 and 3, then log, then
                // loadNext, then onLoadFailed with the code and message joined.
                requestBidUrl("",0, 3);
                AdLogger.logError(logTag, StringDecoder.decode(new byte[] {}, new byte[] {})
                        + adError.getErrorCode() + StringDecoder.decode(new byte[] {}, new byte[] {}) + adError.getErrorMsg());
                loadNext();
                onLoadFailed(adError.getErrorCode() + StringDecoder.decode(new byte[] {}, new byte[] {}) + adError.getErrorMsg());
            }
        };
        // A non-empty requestId selects the four-argument constructor; loadData(1) asks for one
        // ad, matching the use of list.get(0).
        NativeUnifiedAD nativeUnifiedAD = TextUtils.isEmpty(requestId)
                ? new NativeUnifiedAD(context, codeId, adUnifiedListener)
                : new NativeUnifiedAD(context, codeId, adUnifiedListener, requestId);
        nativeUnifiedAD.loadData(1);
    }

    @Override
    public void applyBidResult(String rivalPlatform, int rivalPrice) {
        if(nativeAdData != null){
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[] {}, new byte[] {})+getPlugin().getIdentifier()+StringDecoder.decode(new byte[] {}, new byte[] {})
                    +posId+StringDecoder.decode(new byte[] {}, new byte[]{})+rivalPlatform+StringDecoder.decode(new byte[] {}, new byte[] {})+rivalPrice);
            // Sends the rival's price and platform with the second argument fixed at 1; skipped
            // when no ad was loaded.
            nativeAdData.sendLossNotification(rivalPrice, 1, rivalPlatform);
        }
    }

    @Override
    public void onBidComplete() {
        if(nativeAdData != null){
            // securePrice comes from the superclass and is sent only if an ad was loaded.
            nativeAdData.sendWinNotification(securePrice);
        }
    }

    @Override
    public void showAd(Activity activity) {
        if(nativeAd != null){
            nativeAd.setCallback(new AdDisplayTask(listener, null) {
                @Override
                public void onDisplay() {
                    super.onDisplay();
                }
            });
        }
        // performShow runs even when nativeAd is null; only the callback depends on it.
        performShow(activity);
    }

    @Override
    public boolean hasActivity() {
        return true;
    }

    @Override
    public JSONObject getAdInfo() throws Throwable {
        // Walks three fields by reflection: one on nativeAdData, one on that value, then one
        // declared on the superclass of the second value, cast to JSONObject.
        Object failField = ReflectUtil.getFieldValue(nativeAdData, nativeAdData.getClass(), StringDecoder.decode(new byte[] {}, new byte[] {}));
        Object firstField = ReflectUtil.getFieldValue(failField, failField.getClass(), StringDecoder.decode(new byte[] {}, new byte[] {}));
        return (JSONObject)ReflectUtil.getFieldValue(firstField, firstField.getClass().getSuperclass(), StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    @Override
    public void destroy() {
        // Superclass teardown runs first, then the SDK item is released if present.
        super.destroy();
        if(nativeAdData != null){
            nativeAdData.destroy();
        }
    }

    @Override
    public void resumeAd() {
        super.resumeAd();
        if(nativeAdData != null){
            nativeAdData.resume();
        }
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }
}
