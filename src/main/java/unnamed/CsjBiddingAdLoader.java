/*
 * Runs a server-to-server bid for one ad position and loads the ad through the TTAdSdk library.
 * startBidding gets a token and sends it through CsjBiddingClient; a response with the accepted
 * status and a non-empty ad markup passes its price and win/loss notice URLs to startCompetition.
 * Every other outcome goes to notifyBidResult on the main thread, which reports the failure, hands
 * over to the next loader and sends loss notices. The stored markup and the chain fields that
 * loadAd sets are later put into the AdSlot that buildAdSlot creates. Subclasses supply the bid
 * token.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.protobuf.ProtocolStringList;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 穿山甲竞价广告加载器的抽象基类.
 */
public abstract class CsjBiddingAdLoader extends PriceCompeteAdLoader {
    /**
     * 是否支持渲染控制的标志位。
     */
    public boolean renderControlEnabled;

    /**
     * 竞价响应返回的广告标记，构建广告插槽时通过 withBid 传入。
     */
    public String bidAdm;

    public CsjBiddingAdLoader(Context mContext,
                              PluginBase plugin,
                              PositionConfigBean.PositionConfigItem positionConfig,
                              AdListener2 adListener2,
                              AdParams adParams,
                              String slotKey) {
        super(mContext, plugin, positionConfig, adListener2, adParams, slotKey);
    }

    /**
     * Debug callbacks for the notice requests: the load pair serves notifyLoss, the start pair
     * serves onWinnerSettled, and the bid pair serves onLoserSettled. Each writes a fixed message
     * under logTag.
     */
    private void logLoadSuccess(String response) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 竞价成功后开始竞争.
     */
    public static void setBidResult(CsjBiddingAdLoader adLoader, String mAdm, Double price, String winUrl, String lossUrl) {
        // Hands the parsed bid outcome to the competition logic in the superclass; the win and
        // loss lists arrive here as JSON array strings.
        adLoader.startCompetition(mAdm, price, winUrl, lossUrl);
    }

    private void logStartError(VolleyError error) {
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logStartSuccess(String response) {
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logBidError(VolleyError error) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logBidSuccess(String response) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logLoadError(VolleyError error) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 统一记录竞价结果.
     *
     * @param isSuccess 状态码
     * @param info      报告信息
     */
    private void notifyBidResult(String isSuccess, String info) {
        // A result that arrives after loading has finished is dropped, so a late or repeated
        // callback cannot trigger a second fallback.
        if (loadFinished) {
            return;
        }
        // The next loader is started before the failure is reported; the message is the status
        // code, a fixed separator and the info text.
        loadNext();
        onLoadFailed(isSuccess + StringDecoder.decode(new byte[]{}, new byte[]{}) + info);
        // Also fires the loss notice URLs, because a failed bid counts as a loss.
        onLoserSettled();
    }

    /**
     * A null map does nothing. Only String values are copied into reportInfo, so a missing or
     * non-string value leaves the current field unchanged.
     */
    public void applyExtraParams(Map<String, Object> extraParams) {
        if (extraParams != null) {
            Object mt = extraParams.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object rt = extraParams.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + mt);
            AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + rt);
            if (mt instanceof String) {
                reportInfo.setMt((String) mt);
            }
            if (rt instanceof String) {
                reportInfo.setRt((String) rt);
            }
        }
    }

    public TTAdNative getAdNative() {
        // Creates a new TTAdNative bound to this loader's context on every call.
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * 构建广告插槽.
     */
    public AdSlot buildAdSlot() {
        // Screen sizes are in pixels. The image size takes pixels and the express size takes dp;
        // for example, 1080 px at density 3 gives 360 dp.
        int screenW = ScreenUtils.getAppScreenWidth();
        int screenH = ScreenUtils.getAppScreenHeight();

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(screenW, screenH)
                .setExpressViewAcceptedSize(SizeUtils.px2dp(screenW), SizeUtils.px2dp(screenH))
                .setUserID(getUserId())
                .setMediaExtra(getMediaExtra())
                .setOrientation(1);

        // Adds the chain fields only when bidding is enabled in the config; otherwise it only
        // logs.
        applyAdLoadParams(builder);
        if (renderControlEnabled) {
            builder.supportRenderControl();
        }
        // The markup is attached only after a bid has stored one, so a plain load sends no bid
        // data.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }

        // For splash ads the request size follows the container. If the container has not been
        // laid out yet (width or height 0), the screen size set above is used again. A null
        // container keeps the screen size.
        if (getAdSourceType() == AdSourceType.SPLASH && adParams != null) {
            // 开屏广告按容器实际尺寸请求
            ViewGroup container = adParams.getContainer();
            if (container != null) {
                int w = container.getWidth();
                int h = container.getHeight();
                if (w > 0 && h > 0) {
                    builder.setImageAcceptedSize(w, h);
                    builder.setExpressViewAcceptedSize(SizeUtils.px2dp(w), SizeUtils.px2dp(h));
                } else {
                    builder.setImageAcceptedSize(screenW, screenH);
                    builder.setExpressViewAcceptedSize(SizeUtils.px2dp(screenW), SizeUtils.px2dp(screenH));
                }
            }
        }
        return builder.build();
    }

    public void applyAdLoadParams(AdSlot.Builder builder) {
        // primeRit and adloadSeq come from loadAd. Before loadAd runs they are still null and 0.
        if (AdConfigManager.getInstance().isBiddingEnabled()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + primeRit + StringDecoder.decode(new byte[]{}, new byte[]{}) + adloadSeq);
            builder.setPrimeRit(primeRit);
            builder.setAdloadSeq(adloadSeq);
        } else {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 竞胜后请求竞胜通知地址.
     */
    @Override
    public void onWinnerSettled() {
        // Win notices go out only when bidding is on and slotKey holds a list. Each URL is
        // requested on its own, and a failure is only logged.
        if (slotKey != null && bidEnabled) {
            List<String> cidList = JSON.parseArray(slotKey, String.class);
            if (cidList != null) {
                for (String reportUrl : cidList) {
                    HttpRequest.builder(AdSdk.getApp()).setUrl(reportUrl).setSuccessListener(response -> {
                        logStartSuccess(response);
                    }).setErrorListener(error -> {
                        logStartError(error);
                    }).build().execute();
                }
            }
        }
    }

    /**
     * 竞败后按胜出方信息请求竞败通知地址.
     */
    @Override
    public void onLoserSettled() {
        if (reportKey != null && bidEnabled) {
            String source = "";
            // Maps the winning loader's plugin identifier to a source code by fixed string
            // comparisons. With no winner, or an identifier that is not listed, source stays
            // empty.
            AdLoader adLoader = winningLoader;
            if (adLoader != null) {
                String sourceName = adLoader.getPlugin().getIdentifier();
                if (sourceName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    source = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (sourceName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    source = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (sourceName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    source = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (sourceName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    source = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (sourceName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    source = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }

            // Each loss URL gets three placeholder replacements in this order: a fixed value, the
            // winning price (winPrice) and the winner's source code. Then one request is sent per
            // URL.
            List<String> noticeUrls = JSON.parseArray(reportKey, String.class);
            if (noticeUrls != null) {
                for (String url : noticeUrls) {
                    url = url.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    url = url.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(winPrice));
                    url = url.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), source);
                    AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + String.valueOf(winPrice) + StringDecoder.decode(new byte[]{}, new byte[]{}) + source);
                    HttpRequest.builder(AdSdk.getApp()).setUrl(url).setSuccessListener(response -> {
                        logBidSuccess(response);
                    }).setErrorListener(error -> {
                        logBidError(error);
                    }).build().execute();
                }
            }
        }
    }

    @Override
    public void logReflectedFields() {
        JSONObject extrasObject = null;
        try {
            // The cast sits inside the try, so ad info that is not a JSONObject is caught below
            // like any parse failure.
            JSONObject extrasObj = (JSONObject) getAdInfo();
            if (extrasObj != null && extrasObj.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Reads a nested JSON string field as its own object, then copies two top-level
                // fields into it.
                extrasObject = new JSONObject(extrasObj.optString(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                ));
                extrasObject.put(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        extrasObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null)
                );
                extrasObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extrasObj.optString(
                        StringDecoder.decode(new byte[]{}, new byte[]{}), null
                ));
            }
        } catch (Throwable e) {
            // On any failure the ad object's class name is recorded, if there is an ad object.
            AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (getAdObject() != null) {
                reportInfo.setAdClassName(getAdObject().getClass().getName());
            }
        } finally {
            // extrasObject is assigned before the puts, so if a put fails the finally block still
            // copies the five material fields that were parsed.
            if (extrasObject != null) {
                reportInfo.setMaterialField(extrasObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                reportInfo.setMaterialAttribute(extrasObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                reportInfo.setMaterialProperty(extrasObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                reportInfo.setMaterialValue(extrasObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                reportInfo.setMaterialEntry(extrasObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
            }
        }
    }

    /**
     * 统一通过主线程回调结果.
     */
    public final void postCallbackOnMain(String isSuccess, String info) {
        // Posting keeps notifyBidResult, and through it loadNext and onLoadFailed, on the main
        // thread, whichever thread reported the result.
        HandlerUtil.postToMainThread(() -> notifyBidResult(isSuccess, info));
    }

    @Override
    public void startBidding() {
        // With bidding off the loader settles as lost at once and sends no request.
        if (bidEnabled) {
            String token = getBidToken();
            // An empty token fails fast with status 504, posted like any other failure.
            if (TextUtils.isEmpty(token)) {
                postCallbackOnMain(String.valueOf(504), StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            CsjBiddingClient client = CsjBiddingClient.InstanceHolder.INSTANCE;
            String primeRitVal = getBidToken();
            String primeCodeIdVal = posId;
            String primeSlotIdVal = codeId;
            // The client IP goes only to the custom bidding request chosen below.
            String extraParam = getClientIp();
            ResultCallback<CSJS2SBiddingBean.Resp> callback = new ResultCallback<CSJS2SBiddingBean.Resp>() {
                private void handleResponse(CSJS2SBiddingBean.Resp result) {
                    // Status codes are compared as strings. 512 marks a missing status or a
                    // response that could not be parsed; 510 marks a transport failure; 504 marks
                    // a missing token.
                    String statusCode = String.valueOf(result.getStatusCode());
                    if (TextUtils.isEmpty(statusCode)) {
                        statusCode = String.valueOf(512);
                    }
                    // The markup is stored before the status check, so a rejected response also
                    // replaces any earlier bidAdm.
                    CsjBiddingAdLoader.this.bidAdm = result.getAdm();
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(statusCode) && !TextUtils.isEmpty(CsjBiddingAdLoader.this.bidAdm)) {
                        try {
                            // The price goes through its string form; for example, a price of 350
                            // gives 350.0. A parse error moves to the 512 failure path.
                            Double price = Double.parseDouble(String.valueOf(result.getPrice()));
                            ProtocolStringList winUrl = result.getWinNoticeUrlList();
                            ProtocolStringList lossUrl = result.getLossNoticeUrlList();
                            CsjBiddingAdLoader adLoader = CsjBiddingAdLoader.this;
                            // The notice lists are serialized to JSON array text, for example
                            // ["u1","u2"], and later read back with JSON.parseArray.
                            setBidResult(
                                    adLoader,
                                    adLoader.bidAdm,
                                    price,
                                    JSON.toJSONString(winUrl),
                                    JSON.toJSONString(lossUrl)
                            );
                            // On success the method returns here, so no failure callback follows a
                            // started competition.
                            return;
                        } catch (Exception e) {
                            statusCode = String.valueOf(512);
                        }
                    }

                    String finalDesc = result.getDesc();
                    // A rejected or unparsable bid reports its status with the response
                    // description, or a fixed text when the description is empty.
                    CsjBiddingAdLoader.this.postCallbackOnMain(statusCode, TextUtils.isEmpty(finalDesc) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : finalDesc);
                }

                @Override
                public void onFailure(String errorMsg) {
                    String msg = TextUtils.isEmpty(errorMsg) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : errorMsg;
                    // A transport failure reports 510 with the error message, or a fixed text when
                    // the message is empty.
                    CsjBiddingAdLoader.this.postCallbackOnMain(String.valueOf(510), msg);
                }

                @Override
                public void onSuccess(CSJS2SBiddingBean.Resp result) {
                    // Parsing is posted to the main thread, so handleResponse and the competition
                    // start run on the same thread as the failure callbacks.
                    HandlerUtil.postToMainThread(() -> handleResponse(result));
                }
            };
            // The config flag chooses between the custom request, which also carries the client
            // IP, and the standard one.
            if (AdConfigManager.getInstance().isBidEnabled()) {
                client.requestCustomBidding(primeRitVal, primeCodeIdVal, primeSlotIdVal, extraParam, callback);
            } else {
                client.requestBidding(primeRitVal, primeCodeIdVal, primeSlotIdVal, callback);
            }
        } else {
            onLossSettled();
        }
    }

    @Override
    public void settleLoss() {
        // Scales securePrice down by 100,000; for example, 250000 gives 2.5.
        double price = securePrice / 1000.0 / 100.0;
        if (!AdConfigManager.getInstance().isOverrideEnabled()) {
            // Unless override is enabled, a placeholder in the stored markup is replaced with that
            // scaled price before the superclass settles the loss.
            bidAdm = bidAdm.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(price));
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getLoaderName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + price + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getLoaderName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        super.settleLoss();
    }

    @Override
    public void notifyLoss(String reason) {
        // The superclass handles the loss first. After that each reportKey URL is sent with one
        // placeholder replaced. Unlike onLoserSettled, this path does not check bidEnabled.
        super.notifyLoss(reason);
        List<String> noticeUrls = JSON.parseArray(reportKey, String.class);
        if (noticeUrls != null) {
            for (String url : noticeUrls) {
                url = url.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                HttpRequest.builder(AdSdk.getApp()).setUrl(url).setSuccessListener(response -> {
                    logLoadSuccess(response);
                }).setErrorListener(error -> {
                    logLoadError(error);
                }).build().execute();
            }
        }
    }

    /**
     * 获取穿山甲用于竞价的 Token.
     * 子类需实现此方法以提供具体的竞价 Token.
     *
     * @return 竞价 Token 字符串.
     */
    public abstract String getBidToken();

    @Override
    public boolean isCompetitive() {
        // Marks this loader as a price competitor.
        return true;
    }

    public boolean supportsRetry() {
        // Always allows retry.
        return true;
    }

    /**
     * 返回广告对象，默认为 null.
     */
    public Object getAdObject() {
        // Defaults to null. When it is null, logReflectedFields records no class name on failure.
        return null;
    }

    /** CSJ waterfall report: the code id the position's chain starts with. */
    public String primeRit;

    /** CSJ waterfall report: this loader's place (from 1) in its chain. */
    public int adloadSeq;

    @Override
    public void loadAd() {
        // Walks getPrevious back to the head of the chain, counting from 1. For example, a loader
        // with two predecessors gets seq 3 and the head's code id. The head itself gets 1 and its
        // own code id.
        AdLoader first = this;
        int seq = 1;
        while (first.getPrevious() != null) {
            first = first.getPrevious();
            seq++;
        }
        primeRit = first.getCodeId();
        adloadSeq = seq;
        // The fields are set before the superclass load, so any slot built from here on carries
        // them.
        super.loadAd();
    }

    /** The network may preload the ad's materials once loaded. */
    public boolean isPreloadSupported() {
        // Always reports that the ad's materials can be preloaded.
        return true;
    }
}
