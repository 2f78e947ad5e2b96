/*
 * Adapts the SDK's UnifiedBannerView to the bidding ad base class. onLossSettled builds the view
 * and starts a load, and its listener forwards SDK events to the AdListener2, recording ECPM and
 * extras when an ad arrives and turning the first no-ad error into a failure. The auction outcome
 * goes back through onBidComplete (win) or applyBidResult (loss). showAd places the view in the
 * container from AdParams, and destroy releases it. applyBidResult, showAd, onBidComplete and
 * destroy skip their view work while bannerView is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class BannerAdAdapter extends RewardVideoBiddingAd {
    
    /**
     * Null until onLossSettled runs; each call of that method replaces it with a new view.
     */
    private UnifiedBannerView bannerView;
    /**
     * Set by the first onNoAD and never cleared here, so onNoAD reports at most one failure per
     * adapter.
     */
    private boolean loadFailed;

    public BannerAdAdapter(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 listener, AdParams params, String requestId) {
        super(context, plugin, positionConfig, listener, params, requestId);
    }

    @Override
    public void onLossSettled() {
        Activity activity = getActivity();
        // Without an Activity the view cannot be built, so the request fails at once: the message
        // is logged, loadNext runs, then onLoadFailed gets the same message.
        if (activity == null) {
            String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(logTag, logMsg);
            loadNext();
            onLoadFailed(logMsg);
            // The toast, tagged with codeId, appears only when the SDK config is in debug mode.
            boolean showPrivacy = AdSdk.getConfig().isDebugMode();
            if (showPrivacy) {
                Toast.makeText(context,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + " " + logMsg,
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        UnifiedBannerADListener adListener = new UnifiedBannerADListener() {

            @Override
            public void onADReceive() {
                // Price, level and extras reach the base class before the listener hears
                // onAdLoaded.
                handleBidPrice(bannerView.getECPM(), bannerView.getECPMLevel());
                applyExtras(bannerView.getExtraInfo());
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onADExposure() {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
                // 离开应用时候回调
            }

            @Override
            public void onNoAD(AdError adError) {
                // Every no-ad callback logs its code, but only the first is acted on.
                String errorCode = String.valueOf(adError.getErrorCode());
                AdLogger.logInfo(logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode);
                if (!loadFailed) {
                    // Runs requestBidUrl, loadNext and onLoadFailed in that order, with a message
                    // joining the numeric code, a decoded string and the SDK's message.
                    requestBidUrl("", 0, 3);
                    loadNext();
                    String errorMsg = adError.getErrorCode()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + adError.getErrorMsg();
                    onLoadFailed(errorMsg);
                    loadFailed = true; // 之后的失败回调不再处理
                }
            }
        };

        // TextUtils.isEmpty is true for null or "", and either case uses the constructor without a
        // request id.
        if (TextUtils.isEmpty(requestId)) {
            bannerView = new UnifiedBannerView(activity, codeId, adListener);
        } else {
            bannerView = new UnifiedBannerView(activity, codeId, adListener, null, requestId);
        }
        // A refresh interval of 0 turns off automatic refresh; loadAD starts the request that ends
        // in onADReceive or onNoAD.
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    @Override
    public void applyBidResult(String adId, int price) {
        if (bannerView != null) {
            AdLogger.logDebug(logTag,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + adId + StringDecoder.decode(new byte[]{}, new byte[]{}) + price);
            // Passes the given price and adId with reason code 1.
            bannerView.sendLossNotification(price, 1, adId);
        }
    }

    @Override
    public void showAd(Activity activity) {
        if (bannerView != null && adParams != null && adParams.getContainer() != null) {
            // A view that already has a parent cannot be added again, so a repeat showAd leaves it
            // in place and registers the watcher only once.
            if (bannerView.getParent() == null) {
                adParams.getContainer().addView(bannerView);
                ContainerViewWatcher.watch(adParams.getContainer(), bannerView, this::destroy);
            }
        }
    }

    @Override
    public JSONObject getAdInfo() throws Throwable {
        // 沿 SDK 内部的私有字段链逐层反射，取得末端的 JSONObject
        Class<? extends UnifiedBannerView> bannerClass = bannerView.getClass();
        Object firstField = ReflectUtil.getFieldValue(bannerView, bannerClass,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Class<?> firstFieldClass = firstField.getClass();
        Object secondField = ReflectUtil.getFieldValue(firstField, firstFieldClass.getSuperclass().getSuperclass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object thirdField = ReflectUtil.getFieldValue(secondField, secondField.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object fourthField = ReflectUtil.getFieldValue(thirdField, thirdField.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object fifthField = ReflectUtil.getFieldValue(fourthField, fourthField.getClass().getSuperclass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object sixthField = ReflectUtil.getFieldValue(fifthField, fifthField.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object seventhField = ReflectUtil.getFieldValue(sixthField, sixthField.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object eighthField = ReflectUtil.getFieldValue(seventhField, seventhField.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object ninthField = ReflectUtil.getFieldValue(eighthField, eighthField.getClass().getSuperclass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) ReflectUtil.getFieldValue(ninthField, ninthField.getClass().getSuperclass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void destroy() {
        // Also the callback that showAd gives to ContainerViewWatcher; the base class is torn down
        // before the SDK view.
        super.destroy();
        AdLogger.logInfo(null,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onBidComplete() {
        if (bannerView != null) {
            // securePrice is kept by the base class.
            bannerView.sendWinNotification(securePrice);
        }
    }

    @Override
    public boolean isCompetitive() {
        return true;
    }
}
