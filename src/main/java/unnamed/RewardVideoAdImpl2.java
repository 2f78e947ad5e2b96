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
    private boolean shown = false;
    private String positionKey;
    private boolean loaded = false;


    public RewardVideoAdImpl2(Context ctx,
                              PluginBase plugin,
                              PositionConfigBean.PositionConfigItem positionConfigItem,
                              AdListener2 adListener,
                              AdParams adParams,
                              String adCode) {
        super(ctx, plugin, positionConfigItem, adListener, adParams, adCode);
        positionKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + positionConfigItem.getAdPositionType() + hashCode();
        reportUrls = new ArrayList<>();
        reportUrls.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportUrls.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportUrls.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportUrls.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public boolean isAvailable() {
        return shown || (rewardVideoAd != null && rewardVideoAd.hasShown());
    }

    @Override
    public void showAd(Activity activity) {
        if (shown) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (rewardVideoAd != null) {
            if (!rewardVideoAd.hasShown()) {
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
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + biddingAdCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + price);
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
    public JSONObject getAdInfoJson() throws Throwable {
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
                if (adListener != null) {
                    reporter.report(ActivityAdManager.getInstance().isDuplicateTouch());
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADClose() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onRewardFinish();
                    reporter.report(ActivityAdManager.getInstance().isDuplicateTouch());
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADExpose() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adCode);
            }

            @Override
            public void onADLoad() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adCode);
                if (loaded) {
                    return;
                }
                loaded = true;
                handleBidPrice(rewardVideoAd.getECPM(), rewardVideoAd.getECPMLevel());
                applyExtras(rewardVideoAd.getExtraInfo());
                loadSucceeded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onADShow() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adCode);
                boolean isMatched = ActivityAdManager.getInstance().clearMatched(positionKey);
                reporter.reportShown(isMatched);
                isMatched = ActivityAdManager.getInstance().checkDuplicate(StringDecoder.decode(new byte[]{}, new byte[]{}), reporter.moduleLabel());
                reporter.reportShowDone(isMatched);
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onError(AdError adError) {
                int errorCode = 500;
                String errorMsg = "";
                if (adError != null) {
                    errorCode = adError.getErrorCode();
                    errorMsg = adError.getErrorMsg();
                }

                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + (adError != null ? adError.getErrorMsg() : ""));
                if (adError != null) {
                    if (loaded) {
                        ActivityAdManager.getInstance().clearMatched(positionKey);
                        failWith(adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                        notifyResult(errorCode, errorMsg);
                    } else {
                        requestBidUrl("", 0, 3);
                        failWithMessage(adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                        closeAd();
                    }

                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                Object payObject = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + payObject);
                if (adListener != null) {
                    adListener.onReward();
                }
            }

            @Override
            public void onVideoCached() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoComplete() {
                AdLogger.logDebug(logTag, RewardVideoAdImpl2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onVideoComplete();
                }
            }
        };
        rewardVideoAd = createRewardVideoAd(context, adCode, rewardVideoADListener, adPosId);
        rewardVideoAd.loadAD();
    }

    @Override
    public void onBidComplete() {
        if (rewardVideoAd != null) {
            rewardVideoAd.sendWinNotification(bidPrice);
        }
    }
}
