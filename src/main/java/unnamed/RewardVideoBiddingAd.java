/*
 * Base class for bidding reward-video loaders, built on PriceCompeteAdLoader. The constructor
 * fixes bidMode and adPosType, and they gate most paths: the server-to-server bid and the
 * settlement URL reports run only when adPosType is 5 and bidMode is 1. In that case startBidding
 * asks GdtS2SBidClient for a bid and hands the first bid's price, converted from cents, to
 * startCompetition; otherwise it reports a loss with no request. When a bid fails it calls
 * loadNext and onLoadFailed and sends a loss report through requestBidUrl. The winner and loser
 * callbacks fill placeholders in slotKey or reportKey and fire HTTP requests, or call the subclass
 * hooks onBidComplete and applyBidResult in modes other than 1.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 激励视频广告基类
 */
public abstract class RewardVideoBiddingAd extends PriceCompeteAdLoader {

    /**
     * 竞价相关常量
     */
    public interface BidStatus {
        /**
         * adPosType and bidMode are compared against these values; MODE_ONE and MODE_FOUR also
         * serve as the index written into the loss report URL, and NO_VALUE marks a missing price
         * in handleBidPrice.
         */
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
        int MODE_FOUR = 4;
        int MODE_FIVE = 5;
        int NO_VALUE = -1;
    }

    /**
     * 上报地址中的价格占位符
     */
    private static final String pricePlaceholder = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * 上报地址中的广告源占位符
     */
    private static final String sourcePlaceholder = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * 上报地址中的序号占位符
     */
    private static final String indexPlaceholder = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * A weak reference, so holding the loader does not keep the Activity from being collected;
     * getActivity refills it once it has been cleared.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Read once from AdConfigManager; the value 1 makes isPriceBased true and is the only mode
     * that runs the server bid and the URL reports.
     */
    public final int bidMode;

    /** The position type of the config item (5: the position bids server to server). */
    public final int adPosType;

    public RewardVideoBiddingAd(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 listener, AdParams adParams, String appId) {
        super(context, plugin, positionConfig, listener, adParams, appId);
        // The bid type is global config, so every loader built afterwards shares it until config
        // changes.
        int bidTypeOrDefault = AdConfigManager.getInstance().getBidTypeOrDefault();
        bidMode = bidTypeOrDefault;
        adPosType = positionConfig.getAdPositionType();

        // Resolves and caches an Activity early; the cached reference may hold null, in which case
        // later calls try again.
        getActivity();
    }

    public boolean hasActivity() {
        // Goes through getActivity, so checking may also refresh the cached reference.
        return getActivity() != null;
    }

    @Override
    public AdSourceType getAdSourceType() {
        // The source type is looked up from this loader instance instead of being fixed per class.
        return AdSourceMapping.getSourceType(this);
    }

    /**
     * 是否支持竞价
     */
    @Override
    public boolean isBidding() {
        // Answers true whatever bidMode is; isPriceBased is what separates the modes.
        return true;
    }

    //region ListenerWrapper
    public AdLoadListener wrapAdListener(AdLoadListener listener) {
        // Each call builds a new wrapper around the given listener.
        return new AdLoadListenerWrapper(listener);
    }

    public AdCallback wrapCallback(AdCallback callback) {
        return new AdCallbackWrapper(callback);
    }
    //endregion

    /**
     * 竞胜回调
     *
     * @param adLoader 胜出流
     */
    @Override
    public void onWinnerLoaded(AdLoader adLoader) {
        // The superclass runs first; onBidComplete is reached only when bidding is enabled and
        // bidMode is not 1.
        super.onWinnerLoaded(adLoader);
        if (!bidEnabled) {
            return;
        }
        if (isPriceBased()) {
            return;
        }
        onBidComplete();
    }

    /**
     * Called only from onWinnerLoaded, after the superclass has handled the win.
     */
    public abstract void onBidComplete();

    /**
     * 竞价失败回调
     */
    @Override
    public void onLoserLoaded(AdLoader loserLoader) {
        // Same gates as onWinnerLoaded: disabled bidding or mode 1 stops here after the superclass
        // call.
        super.onLoserLoaded(loserLoader);
        if (!bidEnabled) {
            return;
        }
        if (isPriceBased()) {
            return;
        }
        // The loser's plugin identifier is compared with one decoded constant, and one of two
        // decoded values is chosen as the winner id passed on with winPrice.
        String id = loserLoader.getPlugin().getIdentifier().equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
        applyBidResult(id, winPrice);
    }

    /**
     * 竞价结果回调
     */
    public abstract void applyBidResult(String winner, int bidResult);

    /**
     * 从扩展参数中取出字符串值并保存
     *
     * @param extras 广告带的扩展字段
     */
    public void applyExtras(Map<String, Object> extras) {
        // Null extras leave reportInfo untouched.
        if (extras == null) {
            return;
        }
        Object gdtToken = extras.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only a String value is stored through setMt; a missing key or a value of another type is
        // ignored.
        if (gdtToken instanceof String) {
            reportInfo.setMt((String) gdtToken);
        }
    }

    /**
     * 取缓存的 Activity，没有时从 context 或栈顶获取
     */
    public Activity getActivity() {
        // A live cached Activity is returned without any lookup.
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        // The Activity behind the loader's context is preferred; the top of the activity stack is
        // the fallback.
        Activity act = ActivityUtils.getActivityByContext(context);
        if (null == act) {
            act = ActivityUtils.getTopActivity();
        }
        // The result may be null; wrapping it still replaces the old reference, so the next call
        // looks again.
        activityRef = new WeakReference<>(act);
        return activityRef.get();
    }


    /**
     * 竞胜上报
     */
    @Override
    public void onWinnerSettled() {
        // Nothing is sent without slotKey, or unless adPosType is 5 and bidMode is 1.
        if (slotKey == null || adPosType != BidStatus.MODE_FIVE || bidMode != BidStatus.MODE_ONE) {
            return;
        }
        // A zero securePrice removes the price placeholder; for example 350 puts "350" in its
        // place. The filled URL is stored back into slotKey.
        slotKey = slotKey.replace(pricePlaceholder, securePrice == 0 ? "" : String.valueOf(securePrice));
        // The request uses the app context, and both outcomes are only logged.
        HttpRequest httpRequest = HttpRequest.builder(AdSdk.getApp()).setUrl(slotKey).setSuccessListener(this::logResponse).setErrorListener(this::logError).build();
        httpRequest.execute();
    }

    /**
     * 竞败上报
     */
    @Override
    public void onLoserSettled() {
        // winningLoader is dereferenced without a check, so it must be set before this runs; the
        // winning source name is hashed before it goes into the URL.
        String sourceName = winningLoader.getPlugin().getIdentifier();
        String digestString = HashUtil.digestString(sourceName);
        // A loss report carries the winning price and index 1 (MODE_ONE).
        requestBidUrl(digestString, winPrice, BidStatus.MODE_ONE);
    }

    /**
     * 竞价信息上报
     *
     * @param sourceName 广告源名称
     * @param price      价格，为 0 时不填
     * @param index      替换序号占位符的值
     */
    public void requestBidUrl(String sourceName, int price, int index) {
        // The same gates as onWinnerSettled apply. As an example, postFailure calls this with "",
        // 0 and 4: the price placeholder and the source placeholder are both removed and the index
        // placeholder becomes "4". The result is stored back into reportKey, so a later call finds
        // no placeholders left.
        if (reportKey == null || adPosType != BidStatus.MODE_FIVE || bidMode != BidStatus.MODE_ONE) {
            return;
        }
        // 替换上报地址中的占位符
        reportKey = reportKey.replace(pricePlaceholder, price == 0 ? "" : String.valueOf(price)).replace(sourcePlaceholder, sourceName).replace(indexPlaceholder, String.valueOf(index));
        // The filled URL goes to the debug log before it is requested.
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + reportKey);
        // This request has its own pair of log callbacks, separate from the winner report's.
        HttpRequest httpRequest = HttpRequest.builder(AdSdk.getApp()).setUrl(reportKey).setSuccessListener(this::logSuccess).setErrorListener(this::logFirstError).build();
        httpRequest.execute();
    }

    /**
     * The response body is not read; a fixed message is logged.
     */
    private void logResponse(String response) {
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Only a fixed message is logged; the VolleyError is not inspected.
     */
    private void logError(VolleyError error) {
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logSuccess(String s) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logFirstError(VolleyError error) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void noticeNotStart(int code, String message) {
        // With no listener nothing happens; an AdListener gets both code and message in a
        // ResultHolder, and any other listener gets the message alone, dropping the code.
        if (listener != null) {
            if (listener instanceof AdListener) {
                ((AdListener) listener).onAdFailed(new ResultHolder(code, message));
            } else {
                listener.onAdFailed(message);
            }
        }
    }

    /**
     * 解析扩展信息并保存
     */
    @Override
    public void logReflectedFields() {
        // getAdInfo is cast to JSONObject. Three string fields are copied from it, and two more
        // come from a nested object parsed from another field's text. Any failure, such as a cast
        // error or nested text that is not JSON, is caught and logged. The finally block still
        // copies into the five reportInfo material setters whatever extra holds, and absent keys
        // end up as null.
        JSONObject extra = null;
        try {
            JSONObject source = (JSONObject) getAdInfo();
            if (source != null) {
                extra = new JSONObject();
                extra.put(StringDecoder.decode(new byte[]{}, new byte[]{}), source.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                extra.put(StringDecoder.decode(new byte[]{}, new byte[]{}), source.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                extra.put(StringDecoder.decode(new byte[]{}, new byte[]{}), source.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                // If this text is not valid JSON the constructor throws, but the three fields
                // already put remain and are still applied in finally.
                JSONObject nested = new JSONObject(source.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                extra.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nested.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                extra.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nested.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
            }
            // The collected fields are logged only in debug builds.
            if (AdSdk.isDebug()) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (extra != null ? extra.toString() : StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } finally {
            if (extra != null) {
                reportInfo.setMaterialField(extra.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                reportInfo.setMaterialAttribute(extra.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                reportInfo.setMaterialProperty(extra.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                reportInfo.setMaterialValue(extra.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                reportInfo.setMaterialEntry(extra.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
            }
        }
    }

    /**
     * 向服务端请求竞价
     */
    @Override
    public void startBidding() {
        // Only position type 5 with bid mode 1 asks the server for a bid; every other combination
        // reports a loss at once.
        if (adPosType == BidStatus.MODE_FIVE) {
            if (bidMode == BidStatus.MODE_ONE) {
                // An empty buyer id from the SDK fails this loader and moves on to the next one
                // without sending a request.
                String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(new HashMap<>());
                if (TextUtils.isEmpty(buyerId)) {
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    loadNext();
                    return;
                }
                // The bid request carries the plugin's app id, the slot codeId, the buyer id and
                // the client IP.
                GdtS2SBidClient.getInstance().requestBid(getAppId(), codeId, buyerId, getClientIp(), new ResultCallback<GDTS2SBiddingBean.Resp>() {
                    @Override
                    public void onSuccess(GDTS2SBiddingBean.Resp resp) {
                        // The response is handled on the main thread, where the loader's state is
                        // changed.
                        HandlerUtil.postToMainThread(() -> {

                            String token = resp.getToken();
                            // Only the first seat bid and its first bid are considered; an empty
                            // list falls through to the failure path.
                            if (!resp.getSeatbidList().isEmpty()) {
                                GDTS2SBiddingBean.SeatBid seatBid = resp.getSeatbidList().get(0);
                                List<GDTS2SBiddingBean.Bid> bidList = seatBid.getBidList();
                                if (!bidList.isEmpty()) {
                                    GDTS2SBiddingBean.Bid bid = bidList.get(0);
                                    String price = String.valueOf(bid.getPrice());

                                    if (price != null) {
                                        try {
                                            // 分转元
                                            Double v = bid.getPrice() / 100d;
                                            // The price arrives in cents, so 1250 becomes 12.5;
                                            // the token and the win and loss URLs go to
                                            // startCompetition with it, and the return skips the
                                            // failure path.
                                            applyBid(RewardVideoBiddingAd.this, token, v, bid.getNurl(), bid.getLurl());
                                            return;
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }

                            // 512 is the status when no usable bid came back; a non-empty nbr
                            // replaces it and selects a message appended to the base text.
                            String bidStatus = String.valueOf(512);
                            String errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            if (!TextUtils.isEmpty(resp.getNbr())) {
                                bidStatus = resp.getNbr();
                                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidStatus)) {
                                    errorMsg += StringDecoder.decode(new byte[]{}, new byte[]{});
                                }
                            }

                            String finalBidStatus = bidStatus;
                            String finalErrorMsg = errorMsg;
                            // The status and the message built above reach the shared failure
                            // handling.
                            postFailure(finalBidStatus, finalErrorMsg);
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A transport failure is reported with status 510 and the client's own
                        // message.
                        String bidStatus = String.valueOf(510);
                        String errorMsg = msg;
                        postFailure(bidStatus, errorMsg);
                    }

                    // The steps run in order on the main thread: loadNext, then onLoadFailed with
                    // the status and message joined, then a loss report with no source, no price
                    // and index 4.
                    private void postFailure(String bidStatus, String errorMsg) {
                        HandlerUtil.postToMainThread(() -> {
                            clearBidState(RewardVideoBiddingAd.this);
                            setBidToken(RewardVideoBiddingAd.this, bidStatus + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
                            requestBidUrl("", 0, BidStatus.MODE_FOUR);
                        });
                    }
                });
                // Returning here keeps the no-bid handling below from also running after a request
                // has been sent.
                return;
            }
            //无需竞价回调
            requestId = null;
            // Type 5 positions outside mode 1 send no request: the bid fields are cleared and the
            // loss is settled at once.
            price = null;
            onLossSettled();
        } else {
            //无需竞价回调
            requestId = null;
            // Every other position type takes the same no-bid path.
            price = null;
            onLossSettled();
        }
    }

    /**
     * 清除竞价状态
     */
    public static void clearBidState(RewardVideoBiddingAd rewardVideoBiddingAd) {
        // Only moves on to the next loader; no field of the loader is reset here.
        rewardVideoBiddingAd.loadNext();
    }

    public static void setBidToken(RewardVideoBiddingAd rewardVideoBiddingAd, String token) {
        // The text, in postFailure a status and a message, goes to onLoadFailed as the failure
        // reason.
        rewardVideoBiddingAd.onLoadFailed(token);
    }

    /**
     * 转发竞价结果
     */
    public static void applyBid(RewardVideoBiddingAd rewardVideoBiddingAd, String token, Double v, String nurl, String lurl) {
        // All four values are passed to startCompetition unchanged.
        rewardVideoBiddingAd.startCompetition(token, v, nurl, lurl);
    }

    /**
     * 处理竞价价格
     *
     * @param bidPrice    以分为单位的价格，-1 表示无价格
     * @param priceString 价格文本
     */
    public void handleBidPrice(int bidPrice, String priceString) {
        // For type 5 in mode 1 the price field set during bidding is used and both arguments are
        // ignored. In other modes bidPrice is in cents, so 880 becomes 8.8, and -1 sets nothing.
        // Other position types parse priceString, for example "6.5", and text that fails to parse
        // leaves the eCPM unset.
        if (adPosType == BidStatus.MODE_FIVE) {
            if (bidMode == 1) {
                if (price != null) {
                    setEcpm(price);
                }
            } else {
                if (bidPrice == BidStatus.NO_VALUE) {
                    return;
                }
                Double win_price = bidPrice / 100d;
                setEcpm(win_price);
            }
            return;
        }
        try {
            setEcpm(Double.valueOf(priceString));
        } catch (Exception e) {
        }
    }

    /**
     * 是否基于价格（需要计价的竞价）
     */
    @Override
    public boolean isPriceBased() {
        // Mode 1 counts as price-based, which makes onWinnerLoaded and onLoserLoaded return before
        // their hooks run.
        return bidMode == BidStatus.MODE_ONE;
    }

    public String getAppId() {
        // The plugin must be a GdtSdkInitializer; any other plugin type makes the cast throw.
        return ((GdtSdkInitializer) getPlugin()).getAppId();
    }

    /**
     * 创建激励广告
     *
     * @param ctx               上下文
     * @param rewardPlacementId 广告位 ID
     * @param listener          广告加载结果回调接口
     * @param openTechParam     附加参数，为空时不传
     */
    public RewardVideoAD createRewardVideoAd(Context ctx, String rewardPlacementId, RewardVideoADListener listener, String openTechParam) {
        // soundMode 0 leaves soundValue null so the SDK default is used, 1 gives false and any
        // other value gives true.
        Boolean soundValue = null;
        if (soundMode != 0) {
            soundValue = (soundMode != 1);
        }

        RewardVideoAD rewardVideoAD = null;
        // With an empty extra parameter the three-argument or four-argument constructor is chosen;
        // with an extra parameter and no sound setting, true is passed as the sound value.
        if (TextUtils.isEmpty(openTechParam)) {
            if (soundValue == null) {
                rewardVideoAD = new RewardVideoAD(ctx, rewardPlacementId, listener);
            } else {
                rewardVideoAD = new RewardVideoAD(ctx, rewardPlacementId, listener, soundValue);
            }
        } else {
            if (soundValue != null) {
                rewardVideoAD = new RewardVideoAD(ctx, rewardPlacementId, listener, soundValue, openTechParam);
            } else {
                rewardVideoAD = new RewardVideoAD(ctx, rewardPlacementId, listener, true, openTechParam);
            }
        }

        // 设置服务端验证参数
        rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().setUserId(getUserId()).setCustomData(getMediaExtra()).build());

        // Server-side verification carries the user id and media extra on every ad built here.
        return rewardVideoAD;
    }

    /** A splash loader answers true. */
    public boolean isSplashAd() {
        // This class answers false; subclasses can override it.
        return false;
    }

    /** The ad may be closed by the user before it ends. */
    public boolean isClosable() {
        // Answers false here, and subclasses can override it.
        return false;
    }

    /** The showing activity resumed: a native ad resumes its video. */
    public void resumeAd() {
    }
}
