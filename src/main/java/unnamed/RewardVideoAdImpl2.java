/*
 * Adapts the SDK's RewardVideoAD to the RewardVideoBiddingAd base class. onLossSettled builds an
 * SDK listener, creates the ad and starts loading it; the listener then forwards load, show,
 * click, close, reward and error events to the AdListener2 and to reportInfo. showAd registers
 * positionKey and reportUrls with ActivityAdManager just before showing, and onADShow clears that
 * entry and records whether it was still there. Bid outcomes go back to the SDK through
 * sendWinNotification in onBidComplete and sendLossNotification in applyBidResult. Until
 * onLossSettled has created rewardVideoAd, the null checks make showAd, applyBidResult and
 * onBidComplete do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 激励广告
 */
public class RewardVideoAdImpl2 extends RewardVideoBiddingAd {
    private RewardVideoAD rewardVideoAd;
    private ArrayList<String> reportUrls;
    /**
     * Set once when the ad is shown and never reset, so each instance can be shown at most once.
     */
    private boolean shown = false;
    private String positionKey;
    /**
     * Marks that onADLoad has run; it blocks repeated load callbacks and makes onError choose
     * between load-time and show-time handling.
     */
    private boolean loaded = false;


    public RewardVideoAdImpl2(Context ctx,
                              PluginBase plugin,
                              PositionConfigBean.PositionConfigItem positionConfigItem,
                              AdListener2 listener,
                              AdParams adParams,
                              String adCode) {
        super(ctx, plugin, positionConfigItem, listener, adParams, adCode);
        // This object's hashCode is appended so that separate instances for the same position type
        // register under separate keys in ActivityAdManager.
        positionKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + positionConfigItem.getAdPositionType() + hashCode();
        reportUrls = new ArrayList<>();
        reportUrls.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportUrls.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportUrls.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportUrls.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public boolean isAvailable() {
        // An ad that has not been created yet still counts as available; only a local show or the
        // SDK's own hasShown makes it unavailable.
        return !shown && (rewardVideoAd == null || !rewardVideoAd.hasShown());
    }

    @Override
    public void showAd(Activity activity) {
        // A second call is ignored with a warning rather than showing the same ad again.
        if (shown) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (rewardVideoAd != null) {
            if (!rewardVideoAd.hasShown()) {
                // The flag is set and the rule is registered before showAD, so isAvailable is
                // already false and onADShow can find the rule when the SDK reports the show.
                shown = true;
                ActivityAdManager.getInstance().putRule(positionKey, reportUrls);
                rewardVideoAd.showAD();
            } else {
                AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    public void applyBidResult(String biddingAdCode, int price) {
        if (rewardVideoAd != null) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + biddingAdCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + price);
            // Tells the SDK that this ad lost to biddingAdCode at the given price.
            rewardVideoAd.sendLossNotification(price, 1, biddingAdCode);
        }
    }

    @Override
    public boolean isClosable() {
        return true;
    }

    @Override
    public boolean hasActivity() {
        return true;
    }


    @Override
    public boolean isCompetitive() {
        return true;
    }


    /**
     * Reads the ad's info JSON out of the SDK's internal fields by reflection.
     */
    @Override
    public JSONObject getAdInfo() throws Throwable {
        // getFieldValue is passed the class that declares each field: two superclasses above the
        // runtime class for the first field, then the runtime class of each nested object, and for
        // the last field the superclass of that object's class. Any missing field or null link on
        // this chain throws, and the exception reaches the caller through throws Throwable.
        Class<?> tempObj = rewardVideoAd.getClass().getSuperclass().getSuperclass();
        Object rewardAdObj = ReflectUtil.getFieldValue(rewardVideoAd, tempObj, StringDecoder.decode(new byte[]{}, new byte[]{}));

        tempObj = rewardAdObj.getClass();
        Object productObj = ReflectUtil.getFieldValue(rewardAdObj, tempObj, StringDecoder.decode(new byte[]{}, new byte[]{}));

        tempObj = productObj.getClass();
        Object trendLineObj = ReflectUtil.getFieldValue(productObj, tempObj, StringDecoder.decode(new byte[]{}, new byte[]{}));

        tempObj = trendLineObj.getClass();
        tempObj = tempObj.getSuperclass();
        JSONObject baseInfoObj = (JSONObject) ReflectUtil.getFieldValue(trendLineObj, tempObj, StringDecoder.decode(new byte[]{}, new byte[]{}));

        return baseInfoObj;
    }


    @Override
    public void onLossSettled() {
        RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
            @Override
            public void onADClick() {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    // The touch is reported with the duplicate-touch flag before the listener is
                    // told of the click; both happen only when a listener is set.
                    reportInfo.reportTouch(ActivityAdManager.getInstance().isDuplicateTouch());
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADClose() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    // onRewardFinish fires before the touch report and onAdClosed, so listeners
                    // see the reward end before the close.
                    listener.onRewardFinish();
                    reportInfo.reportTouch(ActivityAdManager.getInstance().isDuplicateTouch());
                    listener.onAdClosed();
                }
            }

            @Override
            public void onADExpose() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
            }

            @Override
            public void onADLoad() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                // Repeated load callbacks return here, so the bid price, extras and onAdLoaded are
                // each applied once.
                if (loaded) {
                    return;
                }
                loaded = true;
                handleBidPrice(rewardVideoAd.getECPM(), rewardVideoAd.getECPMLevel());
                applyExtras(rewardVideoAd.getExtraInfo());
                // loadSucceeded is set before onAdLoaded, so the listener already sees the ad as
                // loaded.
                loadSucceeded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onADShow() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                // clearMatched removes the entry showAd registered and returns whether it was
                // found; that result and the duplicate check are both stored on reportInfo before
                // onAdShown.
                boolean isMatched = ActivityAdManager.getInstance().clearMatched(positionKey);
                reportInfo.setMatched(isMatched);
                isMatched = ActivityAdManager.getInstance().checkDuplicate(StringDecoder.decode(new byte[]{}, new byte[]{}), reportInfo.getModuleLabel());
                reportInfo.setDuplicate(isMatched);
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onError(AdError adError) {
                // Code 500 and a blank message are the defaults when the SDK passes no error; in
                // that case only the log line runs.
                int errorCode = 500;
                String errorMsg = "";
                if (adError != null) {
                    errorCode = adError.getErrorCode();
                    errorMsg = adError.getErrorMsg();
                }

                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + (adError != null ? adError.getErrorMsg() : ""));
                if (adError != null) {
                    // After a successful load the error is handled as a show-time failure: the
                    // pending rule is cleared, the error recorded and the result reported with the
                    // code and message.
                    if (loaded) {
                        ActivityAdManager.getInstance().clearMatched(positionKey);
                        recordError(adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                        notifyResult(errorCode, errorMsg);
                    } else {
                        // Before any load the bid request is reported with a blank code and zero
                        // price, the load is marked failed, and the next ad is tried.
                        requestBidUrl("", 0, 3);
                        onLoadFailed(adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                        loadNext();
                    }

                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The value read from the reward map is only logged; onReward is called whatever
                // it holds.
                Object payObject = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + payObject);
                if (listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onVideoCached() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoComplete() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        };
        // codeId and requestId come from the base class, so the SDK ad is tied to this bidding
        // request.
        rewardVideoAd = createRewardVideoAd(context, codeId, rewardVideoADListener, requestId);
        rewardVideoAd.loadAD();
    }

    @Override
    public void onBidComplete() {
        if (rewardVideoAd != null) {
            // The winning securePrice is reported only if the SDK ad was created.
            rewardVideoAd.sendWinNotification(securePrice);
        }
    }
}
