/*
 * Runs one splash ad from the SDK's SplashAD as a client-bidding ad inside the base ad flow.
 * onLossSettled builds the SDK listener and starts a fetch without showing anything. onADLoaded
 * passes the ad's eCPM and level to handleBidPrice and marks the ad loaded. The bid result goes
 * back to the SDK later, either as a win with securePrice or as a loss with the winning price and
 * app id. showAd displays the fetched ad in the container from adParams.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

public class SplashAdWrapper2 extends RewardVideoBiddingAd {
    private SplashAD splashAd;
    /**
     * Set the first time onADTick reports 900 ms or less and never cleared, so listener.onAdTick
     * fires at most once per wrapper.
     */
    private boolean tickNotified;
    /**
     * Chooses the onNoAD branch: false sends failure into the loading path, true reports it as an
     * error after a successful load.
     */
    private boolean adLoaded;

    public SplashAdWrapper2(Context context, PluginBase info, PositionConfigBean.PositionConfigItem item, AdListener2 l, AdParams p, String posId) {
        super(context, info, item, l, p, posId);
    }

    @Override
    public void onLossSettled() {
        SplashADListener adListener = new SplashADListener() {
            @Override
            public void onADPresent() {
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
            public void onADTick(long millisUntilFinished) {
                // 剩余时间不超过900ms时只通知一次；
                if (millisUntilFinished <= 900) {
                    // With ticks of 1200, 850 and 400 ms, 1200 is ignored, 850 notifies and sets
                    // the flag, and 400 is skipped.
                    if (listener != null && !tickNotified) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + millisUntilFinished);
                        listener.onAdTick();
                        tickNotified = true;
                    }
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // The bid price is passed on before adLoaded is set and before the listener hears
                // of the load.
                handleBidPrice(splashAd.getECPM(), splashAd.getECPMLevel());
                adLoaded = true;
                applyExtras(splashAd.getExtraInfo());
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                String msg;
                int code;
                if (error != null) {
                    code = error.getErrorCode();
                    msg = error.getErrorMsg();
                } else {
                    // A null error is reported as code 500 with an empty message.
                    code = 500;
                    msg = "";
                }
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // fetching is cleared on both branches, whichever way the failure is handled.
                fetching = false;
                if (adLoaded) {
                    // 已加载成功后收到的失败回调；
                    notifyResult(code, msg);
                    recordError(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                } else {
                    // 加载阶段失败
                    requestBidUrl("", 0, 3);
                    // The code and message are joined with a decoded separator, then loadNext is
                    // called once this wrapper has reported failure.
                    onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                    loadNext();
                }
            }

            @Override
            public void onADExposure() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onADDismissed() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        };
        // A null or empty requestId selects the constructor without it; 5000 is the fetch wait in
        // milliseconds.
        if (TextUtils.isEmpty(requestId)) {
            splashAd = new SplashAD(context, getCodeId(), adListener, 5000);
        } else {
            splashAd = new SplashAD(context, getCodeId(), adListener, 5000, requestId);
        }
        // Only loads the ad; it is shown later through showSplashAd.
        splashAd.fetchAdOnly();
    }

    @Override
    public void applyBidResult(String winAppId, int winBidPrice) {
        // splashAd stays null until onLossSettled has run, so a loss result before that is
        // ignored.
        if (splashAd != null) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + winAppId + StringDecoder.decode(new byte[]{}, new byte[]{}) + winBidPrice);
            splashAd.sendLossNotification(winBidPrice, 1, winAppId);
        }
    }

    /**
     * 通过反射逐层读取广告对象内部字段，得到 JSONObject；
     */
    @Override
    public JSONObject getAdInfo() throws Throwable {
        // Starts from a field declared two classes above SplashAD, follows four more fields on
        // each object's runtime class, and reads the last field from a superclass as a JSONObject;
        // any missing field or null link ends in a Throwable for the caller.
        Object pdl = ReflectUtil.getFieldValue(splashAd, splashAd.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        pdl = ReflectUtil.getFieldValue(pdl, pdl.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        pdl = ReflectUtil.getFieldValue(pdl, pdl.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        pdl = ReflectUtil.getFieldValue(pdl, pdl.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        pdl = ReflectUtil.getFieldValue(pdl, pdl.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) ReflectUtil.getFieldValue(pdl, pdl.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void showAd(Activity activity) {
        showSplashAd(activity);
    }

    @Override
    public void onBidComplete() {
        LiteAbstractAD ad = splashAd;
        if (ad != null) {
            // Reports a win to the SDK with securePrice as the price.
            ad.sendWinNotification(securePrice);
        }
    }

    @Override
    public boolean isSplashAd() {
        return true;
    }

    @Override
    public boolean isClientBidding() {
        return true;
    }

    private void showSplashAd(Activity act) {
        // All three checks must pass: a container exists, it is attached to a window, and the
        // activity is non-null and not finishing; a finishing activity gives -500 and an error
        // record instead of showing.
        boolean containsView = adParams != null && adParams.getContainer() != null;
        boolean containsActivity = act != null && !act.isFinishing();
        boolean canShow = containsView && adParams.getContainer().isAttachedToWindow() && containsActivity;
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + canShow);
        if (canShow) {
            splashAd.showAd(adParams.getContainer());
        } else {
            AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            notifyResult(-500, StringDecoder.decode(new byte[]{}, new byte[]{}));
            recordError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /** The splash ad's request is under way. */
    private boolean fetching;
}
