/*
 * Runs a server-to-server bid for one ad slot through KsAdSDK and reports the outcome back to the
 * price competition. startBidding gets a bid token from the SDK load manager, using the scene from
 * buildScene, and sends it with codeId to BidApi. On a usable answer it patches the first bid,
 * keeps the JSON of the whole response in bidResponse and enters the competition at ecpm / 100.
 * Every failure path is posted to the main thread, where reportFailure moves on to the next loader
 * and sends the loss report. After the auction, onWinnerSettled or onLoserSettled fills a URL
 * template and fires one HTTP request.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.googlecode.protobuf.format.JsonFormat;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses do the format-specific ad loading; buildScene and runIfSdkLoaded are public helpers
 * for them.
 */
public abstract class KsBiddingLoader extends PriceCompeteAdLoader {

    /**
     * These are the two values winnerActualNetworkId can take in onLoserSettled: 1 when the
     * winner's identifier matches one decoded constant, and 2 for any other winner.
     */
    private static final int STATE_DEFAULT = 1;
    private static final int STATE_OTHER = 2;

    /**
     * Stays null until a bid succeeds. buildScene attaches it only when it is non-empty, so scenes
     * built before a winning bid carry no bid response.
     */
    public String bidResponse;

    public KsBiddingLoader(Context context, PluginBase adRequestInfo, PositionConfigBean.PositionConfigItem configItem, AdListener2 listener, AdParams adParams, String slotId) {
        super(context, adRequestInfo, configItem, listener, adParams, slotId);
    }

    @Override
    public boolean isBidding() {
        return true;
    }

    @Override
    public void startBidding() {
        // With bidding off, the loader settles as a loss at once and makes no network call.
        if (!bidEnabled) {
            onLossSettled();
            return;
        }
        String bidToken = getBidToken();
        // A null token, which includes the case where the SDK load manager is absent, fails with
        // code 504 through the async failure path.
        if (TextUtils.isEmpty(bidToken)) {
            postFailureAsync(String.valueOf(504), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        BidApi.getInstance().requestBid(bidToken, codeId, IdGenerator.generate(), new BidCallback<KuaiShouS2SBiddingBean.Resp>() {
            @Override
            public void onSuccess(KuaiShouS2SBiddingBean.Resp data) {
                KuaiShouS2SBiddingBean.KsOriginResponse ksOriginResponse = data.getKsOriginResponse();
                String errorCode = String.valueOf(ksOriginResponse.getResult());
                String errorMessage = ksOriginResponse.getErrorMsg();
                List<KuaiShouS2SBiddingBean.AdBids> adBidsList = ksOriginResponse.getAdBidsList();
                // Only result 1 with at least one bid counts as success, and only the first bid is
                // used.
                if (ksOriginResponse.getResult() == 1 && !adBidsList.isEmpty()) {
                    KuaiShouS2SBiddingBean.AdBids adBids = adBidsList.get(0);
                    String bidEcpm = String.valueOf(adBids.getBidEcpm());
                    if (!TextUtils.isEmpty(bidEcpm)) {
                        String winNoticeUrl = adBids.getWinNoticeUrl();
                        long ecpm = adBids.getEcpm();
                        // Writes the ecpm into the win-notice URL as text; for example, an ecpm of
                        // 1500 puts "1500" in place of the token.
                        if (!TextUtils.isEmpty(winNoticeUrl)) {
                            winNoticeUrl = winNoticeUrl.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(ecpm));
                        }
                        try {
                            // The protobuf messages are immutable, so the first bid is rebuilt
                            // with bidEcpm set to ecpm and with the patched URL. This keeps the
                            // stored JSON in line with the price the loader reports.
                            ksOriginResponse = ksOriginResponse.toBuilder().setAdBids(0, ksOriginResponse.getAdBids(0).toBuilder().setBidEcpm(ecpm).setWinNoticeUrl(winNoticeUrl).build()).build();
                            bidResponse = new JsonFormat().printToString(ksOriginResponse);
                            // Divides by 100 to get the competition price, so an ecpm of 1500
                            // becomes 15.0.
                            Double bidPrice = adBids.getEcpm() / 100.0;
                            notifyBidSuccess(KsBiddingLoader.this, bidResponse, bidPrice, winNoticeUrl, adBids.getLossNoticeUrl());
                            return;
                        } catch (Exception e) {
                            errorCode = String.valueOf(512);
                            errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                        }
                    }
                }
                // Fills in defaults so the failure report never carries an empty code or message.
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = String.valueOf(512);
                }
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
                postFailureAsync(errorCode, errorMessage);
            }

            @Override
            public void onFailure(String msg) {
                // A transport-level failure is reported as code 510 with the callback's message.
                postFailureAsync(String.valueOf(510), msg);
            }
        });
    }

    @Override
    public boolean isCompetitive() {
        return bidEnabled;
    }

    @Override
    public void onWinnerSettled() {
        // slotKey is used as a URL template: the bid price and then securePrice replace two
        // tokens, and the request's result is only logged.
        if (slotKey != null) {
            AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + getBidPrice());
            String url = slotKey.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(getBidPrice()));
            url = url.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(securePrice));
            AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            HttpRequest request = HttpRequest.builder(AdSdk.getApp()).setUrl(url).setSuccessListener(s -> logMessage(s)).setErrorListener(e -> logBidError(e)).build();
            request.execute();
        }
    }

    private void logMessage(String msg) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logBidError(VolleyError error) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onLoserSettled() {
        if (reportKey != null) {
            int winnerActualNetworkId;

            String reason;
            // A missing winner maps to an empty identifier, so getPlugin is never called on null.
            AdLoader loader = winningLoader;
            String cachedSsp;
            if (loader != null) {
                cachedSsp = loader.getPlugin().getIdentifier();
            } else {
                cachedSsp = "";
            }
            winnerActualNetworkId = cachedSsp.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? STATE_DEFAULT : STATE_OTHER;
            reason = StringDecoder.decode(new byte[]{}, new byte[]{});
            // The reason is refined only for a winner of the other kind; a winner of the default
            // kind keeps the initial reason.
            if (winnerActualNetworkId == 2) {
                // The loss reason depends on which source won
                if (cachedSsp.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    reason = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (cachedSsp.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    reason = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (cachedSsp.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    reason = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    reason = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }
            // Fills the template in order: winPrice, then the 1/2 network flag, then the reason,
            // before sending the request.
            String url = reportKey.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(winPrice));
            url = url.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(winnerActualNetworkId));
            url = url.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), reason);
            AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + reportKey);
            AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            HttpRequest request = HttpRequest.builder(AdSdk.getApp()).setUrl(url).setSuccessListener(s -> logReportResponse(s)).setErrorListener(e -> logReportError(e)).build();
            request.execute();
        }
    }

    /**
     * Copies one entry's toString into reportInfo's mt. A null map or a missing key leaves mt
     * unchanged.
     */
    public void reportExtraData(Map<String, Object> mapExtraJson) {
        if (mapExtraJson != null) {
            Object response = mapExtraJson.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (response != null) {
                reportInfo.setMt(response.toString());
            }
        }
    }

    private void logReportResponse(String response) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logReportError(VolleyError error) {
        AdLogger.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void logReflectedFields() {
        AdInfo adInfo;
        try {
            // The cast sits inside the try, so a wrong type is caught as a Throwable and logged
            // rather than thrown; a null AdInfo returns quietly.
            adInfo = (AdInfo) getAdInfo();
            if (null == adInfo) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        AdInfo.AdBaseInfo adBaseInfo = adInfo.adBaseInfo;
        if (null != adBaseInfo) {
            // When an app name is present it records the name, corporation and package; otherwise
            // it records the product name alone. The description is recorded whenever adBaseInfo
            // exists.
            if (!TextUtils.isEmpty(adBaseInfo.appName)) {
                reportInfo.setMaterialValue(adInfo.adBaseInfo.appName);
                reportInfo.setMaterialProperty(adInfo.adBaseInfo.corporationName);
                reportInfo.setMaterialEntry(adInfo.adBaseInfo.appPackageName);
            } else {
                reportInfo.setMaterialValue(adInfo.adBaseInfo.productName);
            }
            reportInfo.recordDescription(adInfo.adBaseInfo.adDescription);
        }
    }

    private String getBidToken() {
        // Returns null when the SDK load manager is unavailable, and startBidding turns that into
        // a 504 failure.
        if (KsAdSDK.getLoadManager() == null) {
            return null;
        }
        return KsAdSDK.getLoadManager().getBidRequestToken(buildScene().build());
    }

    private void postFailureAsync(String errorCode, String errorMessage) {
        // Posting here makes reportFailure run on the main thread, whichever thread the bid
        // callback used.
        HandlerUtil.postToMainThread(() -> reportFailure(errorCode, errorMessage));
    }

    private void reportFailure(String errorCode, String errorMessage) {
        // Once loading has finished, failures that arrive later are ignored, so a second report
        // cannot start the chain again.
        if (loadFinished) {
            return;
        }
        // The order matters: hand off to the next loader, record the failure, then send the loss
        // notice.
        loadNext();
        onLoadFailed(errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage);
        onLoserSettled();
    }

    public KsScene.Builder buildScene() {
        // Long.parseLong throws NumberFormatException when codeId is not numeric.
        KsScene.Builder builder = new KsScene.Builder(Long.parseLong(codeId));
        Map<String, String> rewardData = new HashMap<>();
        // The reward callback extras carry the user id and the media extra under two decoded keys.
        rewardData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getUserId());
        rewardData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getMediaExtra());
        builder.rewardCallbackExtraData(rewardData);
        if (!TextUtils.isEmpty(bidResponse)) {
            builder.setBidResponse(bidResponse);
        }
        return builder;
    }

    public void runIfSdkLoaded(Runnable action) {
        // Fails the same way reportFailure does, but synchronously and without a loss notice.
        if (KsAdSDK.getLoadManager() == null) {
            loadNext();
            onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        action.run();
    }

    /**
     * This static bridge lets the anonymous callback enter the competition with the ad markup, the
     * price and both notice URLs.
     */
    public static void notifyBidSuccess(KsBiddingLoader loader, String adm, Double price, String winUrl, String lossUrl) {
        loader.startCompetition(adm, price, winUrl, lossUrl);
    }

    /**
     * A static entry point to the main-thread failure path.
     */
    public static void postFailureStatic(KsBiddingLoader loader, String code, String msg) {
        loader.postFailureAsync(code, msg);
    }
}
