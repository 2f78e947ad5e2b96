/*
 * Sends protobuf POST bid requests and reports the result through a ResultCallback, in one of two
 * ways. requestBidding passes the server's Resp straight through. requestCustomBidding sends a
 * BidRequest and rebuilds the BidResponse into the same Resp type, so callers handle both paths
 * alike. Each ad slot id is built by joining the app key, the ad id and the slot id. Token and IP
 * values go through RequestValueEncoder before they are sent. InstanceHolder gives one shared
 * instance, created on first access to the holder.
 */
package unnamed;

import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingCustomBean;
import com.android.volley.Request;

/**
 * 获取竞价方案
 */
public final class CsjBiddingClient extends BaseApiClient {

    public CsjBiddingClient() {
        // The base client's context comes from AdSdk.getApp() at construction time.
        super(AdSdk.getApp());
    }

    public static class InstanceHolder {
        /**
         * The JVM runs the holder's static initializer once, on first use, so INSTANCE is built
         * lazily and only once.
         */
        public static final CsjBiddingClient INSTANCE = new CsjBiddingClient();
    }

    /**
     * 调用穿山甲接口，获取多方竞价方式的结果
     *
     * @param token    sdk的token
     * @param adPos    广告id
     * @param callback 请求结果回调
     */
    public final void requestBidding(String token, String adPos, String slotId,
                                     final ResultCallback<CSJS2SBiddingBean.Resp> callback) {

        ((ProtobufRequest) ProtobufRequest.newBuilder(context, CSJS2SBiddingBean.Resp.getDefaultInstance())
                .setRequestMessage(CSJS2SBiddingBean.Req.newBuilder()
                        .setToken(RequestValueEncoder.encode(token))
                        .addAdsLots(new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .append(AdSdk.getAppKey())
                                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .append(adPos)
                                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .append(slotId)
                                .toString())
                        .build())
                .setUrl(DeviceJsonBuilder.buildSignature(
                        DeviceJsonBuilder.getSource(),
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
                )
                .setMethod(Request.Method.POST)
                .setSuccessListener(resp -> {
                    // Converting the response to JSON costs time, so it runs only when logging is
                    // enabled.
                    if (AdLogger.isEnabled()) {
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(resp));
                    }
                    callback.onSuccess(resp);
                })
                .setErrorListener((e) -> {
                    // On failure the callback gets only the error's message, which can be null for
                    // errors that carry none.
                    callback.onFailure(e.getMessage());
                })
                .build())
                .execute();
    }

    /**
     * 自定义多方竞价
     *
     * @param sdkToken 竞价时，SDK提供的token
     * @param scodeId  广告ID
     * @param slotId   竞价广告位编号
     */
    public final void requestCustomBidding(String sdkToken, String scodeId, String slotId, String ipAddress, final ResultCallback<CSJS2SBiddingBean.Resp> callback) {
        ((ProtobufRequest) ProtobufRequest.newBuilder(context, CSJS2SBiddingCustomBean.BidResponse.getDefaultInstance())
                .enableRawMode()
                .setRequestMessage(CSJS2SBiddingCustomBean.BidRequest.newBuilder()
                        .setRequestId(RequestValueEncoder.encode(IdGenerator.generate()))
                        .setAdxName(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .setIp(RequestValueEncoder.encode(ipAddress))
                        .addAdslots(CSJS2SBiddingCustomBean.BidRequest.AdSlot.newBuilder()
                                .setId(new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                        .append(AdSdk.getAppKey())
                                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                        .append(scodeId)
                                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                        .append(slotId)
                                        .toString())
                                .build())
                        .setSdkToken(RequestValueEncoder.encode(sdkToken))
                        .build())
                .setUrl(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setMethod(Request.Method.POST)
                .setSuccessListener(res -> {
                    // Unlike requestBidding, this path logs the full JSON response without
                    // checking whether logging is enabled.
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),  StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(res));
                    // Status code, reason and description are always copied, even when the
                    // response has no ads.
                    CSJS2SBiddingBean.Resp.Builder builder = CSJS2SBiddingBean.Resp.newBuilder()
                            .setStatusCode(res.getStatusCode())
                            .setReason(res.getReason())
                            .setDesc(res.getDesc());
                    // Only the first ad is read and any others are ignored. Its price is divided
                    // by 100.0, so 1250 becomes 12.5. With no ads, price stays unset.
                    if (res.getAdsCount() > 0) {
                        builder.setPrice(res.getAds(0).getPrice() / 100.0);
                        CSJS2SBiddingCustomBean.BidResponse.Ad.MaterialMeta creative = res.getAds(0).getCreative();
                        // The ad markup and notice URLs are copied only if at least one win or
                        // loss URL exists. A creative with markup but no notice URLs gives a Resp
                        // without adm.
                        if (creative.getWinNoticeUrlCount() > 0 || creative.getLossNoticeUrlCount() > 0) {
                            builder.setAdm(creative.getAdm());
                            for (String winUrl : creative.getWinNoticeUrlList()) {
                                builder.addWinNoticeUrl(winUrl);
                            }
                            for (String loseUrl : creative.getLossNoticeUrlList()) {
                                builder.addLossNoticeUrl(loseUrl);
                            }
                        }
                    }
                    callback.onSuccess(builder.build());
                })
                .setErrorListener((error) -> {
                    callback.onFailure(error.getMessage());
                })
                .build())
                .execute();
    }

    @Override
    public String getApiPath() {
        return null;
    }
}
