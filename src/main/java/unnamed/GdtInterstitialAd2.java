/*
 * Adapts a full-screen UnifiedInterstitialAD from the com.qq.e SDK to the mediation's bidding ad
 * base class. onLossSettled builds a listener and starts the load. When the SDK delivers an ad,
 * its eCPM feeds handleBidPrice and the ad is marked ready; a no-fill reports an empty bid and
 * hands off through loadNext and onLoadFailed. The caller then settles the auction through
 * onBidComplete or applyBidResult, shows the ad with showAd and releases it with destroy, all of
 * which share the single interstitialAD field.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class GdtInterstitialAd2 extends RewardVideoBiddingAd {

    /**
     * Assigned only in onLossSettled, and only once an activity is available. The other methods
     * except getAdInfo null-check it, so settling, showing or destroying before a load does
     * nothing.
     */
    private UnifiedInterstitialAD interstitialAD;

    public GdtInterstitialAd2(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener2, AdParams adParams, String str) {
        super(context, pluginBase, positionConfigItem, adListener2, adParams, str);
    }

    // Walks a chain of SDK-internal fields by reflection to reach the ad's JSON data.
    @Override
    public JSONObject getAdInfo() throws Throwable {
        UnifiedInterstitialAD unifiedInterstitialAD = this.interstitialAD;
        // Each lookup starts at a chosen class: the ad's grandparent here, and the superclass of
        // the fourth object at the end. A change in the SDK's class hierarchy or field layout
        // breaks the chain, and a null at any link raises from getClass and propagates as the
        // declared Throwable.
        Object fieldValue = ReflectUtil.getFieldValue(unifiedInterstitialAD, unifiedInterstitialAD.getClass().getSuperclass().getSuperclass(), StringDecoder.text(new byte[]{}, new byte[]{}));
        Object fieldValue2 = ReflectUtil.getFieldValue(fieldValue, fieldValue.getClass(), StringDecoder.text(new byte[]{}, new byte[]{}));
        Object fieldValue3 = ReflectUtil.getFieldValue(fieldValue2, fieldValue2.getClass(), StringDecoder.text(new byte[]{}, new byte[]{}));
        Object fieldValue4 = ReflectUtil.getFieldValue(fieldValue3, fieldValue3.getClass(), StringDecoder.text(new byte[]{}, new byte[]{}));
        return (JSONObject) ReflectUtil.getFieldValue(fieldValue4, fieldValue4.getClass().getSuperclass(), StringDecoder.text(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onLossSettled() {
        // The SDK constructor needs an Activity, so without one the load is abandoned at once. The
        // reason is logged, loadNext tries the next source and onLoadFailed reports the failure.
        // In debug mode a short toast (duration 0 is Toast.LENGTH_SHORT) shows the code id with
        // the reason.
        if (getActivity() == null) {
            String text = StringDecoder.text(new byte[]{}, new byte[]{});
            AdLogger.logInfo(this.logTag, text);
            loadNext();
            onLoadFailed(text);
            if (AdSdk.getConfig().isDebugMode()) {
                Toast.makeText(this.context, StringDecoder.text(new byte[]{}, new byte[]{}) + this.codeId + " " + text, 0).show();
                return;
            }
            return;
        }
        // Every callback reaches back through GdtInterstitialAd2.this. The listener is created
        // before interstitialAD is assigned, but that assignment happens before loadFullScreenAD,
        // so the field is set by the time any load callback runs.
        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
            @Override
            public void onRenderFail() {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADReceive() {
                AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                GdtInterstitialAd2 gdtInterstitialAd2 = GdtInterstitialAd2.this;
                // The eCPM and eCPM level are applied before setReady and onAdLoaded, so anything
                // reacting to the load event already sees the price.
                gdtInterstitialAd2.handleBidPrice(gdtInterstitialAd2.interstitialAD.getECPM(), GdtInterstitialAd2.this.interstitialAD.getECPMLevel());
                GdtInterstitialAd2 gdtInterstitialAd22 = GdtInterstitialAd2.this;
                gdtInterstitialAd22.applyExtras(gdtInterstitialAd22.interstitialAD.getExtraInfo());
                GdtInterstitialAd2.this.setReady(true);
                if (GdtInterstitialAd2.this.listener != null) {
                    GdtInterstitialAd2.this.listener.onAdLoaded();
                }
                // The media listener is attached only after the ad arrives, so video events are
                // logged from this point on. Only onVideoComplete is forwarded to the outer
                // listener.
                GdtInterstitialAd2.this.interstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoReady(long j) {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}) + j);
                    }

                    @Override
                    public void onVideoStart() {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPause() {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                        if (GdtInterstitialAd2.this.listener != null) {
                            GdtInterstitialAd2.this.listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}) + (adError != null ? StringDecoder.text(new byte[]{}, new byte[]{}) + adError.getErrorMsg() + StringDecoder.text(new byte[]{}, new byte[]{}) + adError.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPageClose() {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoInit() {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoLoading() {
                        AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                    }
                });
            }

            @Override
            public void onNoAD(AdError adError) {
                // A no-fill is reported as an empty bid with price 0 and code 3 before loading
                // falls through to the next source. The failure text joins the error code and the
                // message.
                GdtInterstitialAd2.this.requestBidUrl("", 0, 3);
                AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                GdtInterstitialAd2.this.loadNext();
                GdtInterstitialAd2.this.onLoadFailed(adError.getErrorCode() + StringDecoder.text(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
            }

            @Override
            public void onVideoCached() {
                AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADOpened() {
                AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADExposure() {
                AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                if (GdtInterstitialAd2.this.listener != null) {
                    GdtInterstitialAd2.this.listener.onAdShown();
                }
            }

            @Override
            public void onADClicked() {
                AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                if (GdtInterstitialAd2.this.listener != null) {
                    GdtInterstitialAd2.this.listener.onAdClicked();
                }
            }

            @Override
            public void onADClosed() {
                AdLogger.logInfo(null, StringDecoder.text(new byte[]{}, new byte[]{}));
                if (GdtInterstitialAd2.this.listener != null) {
                    // Closing the ad stands in as reward completion, so onRewardFinish is sent
                    // just before onAdClosed whenever a listener is set.
                    GdtInterstitialAd2.this.listener.onRewardFinish();
                    GdtInterstitialAd2.this.listener.onAdClosed();
                }
            }
        };
        Activity activity = getActivity();
        // With no request id, the three-argument constructor is used. Otherwise the request id is
        // passed after a null fourth argument.
        if (TextUtils.isEmpty(this.requestId)) {
            this.interstitialAD = new UnifiedInterstitialAD(activity, this.codeId, listener);
        } else {
            this.interstitialAD = new UnifiedInterstitialAD(activity, this.codeId, listener, null, this.requestId);
        }
        this.interstitialAD.loadFullScreenAD();
    }

    @Override
    public void applyBidResult(String str, int i) {
        if (this.interstitialAD != null) {
            AdLogger.logDebug(this.logTag, StringDecoder.text(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.text(new byte[]{}, new byte[]{}) + this.codeId + StringDecoder.text(new byte[]{}, new byte[]{}) + str + StringDecoder.text(new byte[]{}, new byte[]{}) + i);
            // The caller's int goes first, a fixed 1 second and the caller's string last. Nothing
            // is sent if no ad object was created.
            this.interstitialAD.sendLossNotification(i, 1, str);
        }
    }

    @Override
    public void showAd(Activity activity) {
        UnifiedInterstitialAD unifiedInterstitialAD = this.interstitialAD;
        if (unifiedInterstitialAD != null) {
            // If onLossSettled never created an ad, this call does nothing and no listener event
            // fires.
            unifiedInterstitialAD.showFullScreenAD(activity);
        }
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the SDK ad object is destroyed if one was
        // created.
        super.destroy();
        UnifiedInterstitialAD unifiedInterstitialAD = this.interstitialAD;
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.destroy();
        }
    }

    @Override
    public void onBidComplete() {
        LiteAbstractAD liteAbstractAD = this.interstitialAD;
        if (liteAbstractAD != null) {
            // A win is confirmed with securePrice, a field inherited from the base class, and only
            // when an ad object exists.
            liteAbstractAD.sendWinNotification(this.securePrice);
        }
    }

    @Override
    public boolean isBidding() {
        return true;
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }
}
