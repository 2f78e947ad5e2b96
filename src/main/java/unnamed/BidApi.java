/*
 * Sends a server-to-server bid request for one ad position and hands a KuaiShouS2SBiddingBean.Resp
 * to a BidCallback. requestBid chooses the transport from a config flag. One path sends a protobuf
 * POST. The other sends a JSON POST and copies the reply, field by field, into the same protobuf
 * response type, so callers get one result shape either way. A single shared instance comes from a
 * holder class. Results reach the callback from the request listeners, and failures on either path
 * arrive at onFailure as a message string.
 */
package unnamed;

import com.android.volley.Request;
import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞价相关接口。
 */
public class BidApi extends BaseApiClient {

    public BidApi() {
        super(AdSdk.getApp());
    }

    /**
     * The holder class is initialised on the first getInstance call. JVM class initialisation
     * creates INSTANCE once, even under concurrent first calls.
     */
    public static class SingletonHolder {
        private static final BidApi INSTANCE = new BidApi();

        private SingletonHolder() {}

        public static BidApi getInstance() {
            return INSTANCE;
        }
    }

    public static BidApi getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public String getBaseUrl() {
        return DeviceJsonBuilder.getSource();
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * Proto 模式请求
     */
    private void sendProtoBidRequest(String sdkToken, String posId, BidCallback<KuaiShouS2SBiddingBean.Resp> callback) {
        // The SDK token goes through RequestValueEncoder before sending. Long.parseLong requires
        // posId to be a decimal number; a null or non-numeric id throws here, before any request
        // is built. The URL is signed from the same source that getBaseUrl returns.
        ProtobufRequest request = (ProtobufRequest) ProtobufRequest.newBuilder(context, KuaiShouS2SBiddingBean.Resp.getDefaultInstance())
            .setRequestMessage(KuaiShouS2SBiddingBean.Req.newBuilder()
                .setSdkToken(RequestValueEncoder.encode(sdkToken))
                .addAdImpInfo(KuaiShouS2SBiddingBean.AdImpInfo.newBuilder().setPosId(Long.parseLong(posId)).build())
                .build())
            .setUrl(DeviceJsonBuilder.buildSignature(DeviceJsonBuilder.getSource(), StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {})))
            .setMethod(Request.Method.POST)
            .setSuccessListener(resp -> {
                // Converting the whole response to JSON text happens only when logging is enabled,
                // so that cost is skipped otherwise.
                if (AdLogger.isEnabled()) {
                    AdLogger.logInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + new JsonFormat().printToString(resp));
                }
                callback.onSuccess(resp);
            })
            .setErrorListener(error -> callback.onFailure(error.getMessage()))
            .build();

        // Nothing goes over the network until execute is called.
        request.execute();
    }

    /**
     * JSON 模式请求
     */
    private final void sendJsonBidRequest(String sdkToken, String posId, String sesionKey, String requestId, BidCallback<KuaiShouS2SBiddingBean.Resp> callback) {
        // The target URL is a fixed decoded string, not derived from getBaseUrl as in the proto
        // path.
        String jsonUrl = StringDecoder.decode(new byte[] {}, new byte[] {});

        JSONObject jsonObject = null;
        // Any exception while building or queueing the request is reported through onFailure
        // instead of reaching the caller.
        try {
            jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[] {}, new byte[] {}), sesionKey);
            jsonObject.put(StringDecoder.decode(new byte[] {}, new byte[] {}), requestId);
            jsonObject.put(StringDecoder.decode(new byte[] {}, new byte[] {}), sdkToken);
            // The body carries a one-element array holding posId as given (not parsed) and a
            // constant 1.
            JSONArray adInfoReqList = new JSONArray();
            JSONObject adInfoReq = new JSONObject();
            adInfoReq.put(StringDecoder.decode(new byte[] {}, new byte[] {}), posId);
            adInfoReq.put(StringDecoder.decode(new byte[] {}, new byte[] {}), 1);
            adInfoReqList.put(0, adInfoReq);
            jsonObject.put(StringDecoder.decode(new byte[] {}, new byte[] {}), adInfoReqList);

            AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
            AdLogger.logInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + jsonUrl);
            AdLogger.logInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + jsonObject.toString());
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));

            JsonRequest request = new JsonRequest(Request.Method.POST, jsonUrl, jsonObject,
                response -> {
                    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
                    AdLogger.logInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + jsonUrl);
                    AdLogger.logInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + response.toString());
                    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));

                    try {
                        // The opt lookups never throw on missing keys. Absent numbers become -1,
                        // absent prices become 0 and absent strings become empty, so a sparse
                        // reply still yields a response.
                        long result = response.optLong(StringDecoder.decode(new byte[] {}, new byte[] {}), -1);
                        String errorMsg = response.optString(StringDecoder.decode(new byte[] {}, new byte[] {}), "");
                        long llsid = response.optLong(StringDecoder.decode(new byte[] {}, new byte[] {}), -1);

                        KuaiShouS2SBiddingBean.KsOriginResponse.Builder ksBuilder = KuaiShouS2SBiddingBean.KsOriginResponse.newBuilder()
                            .setResult(result)
                            .setErrorMsg(errorMsg)
                            .setLlsid(llsid)
                            .setEgid(response.optString(StringDecoder.decode(new byte[] {}, new byte[] {}), ""))
                            .setCookie(response.optString(StringDecoder.decode(new byte[] {}, new byte[] {}), ""))
                            .setImpAdInfo(response.optString(StringDecoder.decode(new byte[] {}, new byte[] {}), ""))
                            .setExtra(response.optString(StringDecoder.decode(new byte[] {}, new byte[] {}), ""));

                        // Null entries are skipped. An absent or empty array produces a response
                        // with no bids.
                        JSONArray bids = response.optJSONArray(StringDecoder.decode(new byte[] {}, new byte[] {}));
                        if (bids != null && bids.length() > 0) {
                            for (int i = 0; i < bids.length(); i++) {
                                JSONObject bid = bids.optJSONObject(i);
                                if (bid != null) {
                                    ksBuilder.addAdBids(KuaiShouS2SBiddingBean.AdBids.newBuilder()
                                        .setCreativeId(bid.optLong(StringDecoder.decode(new byte[] {}, new byte[] {}), -1))
                                        .setEcpm(bid.optLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0))
                                        .setBidEcpm(bid.optLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0))
                                        .setWinNoticeUrl(bid.optString(StringDecoder.decode(new byte[] {}, new byte[] {}), ""))
                                        .setLossNoticeUrl(bid.optString(StringDecoder.decode(new byte[] {}, new byte[] {}), ""))
                                        .build());
                                }
                            }
                        }

                        // The response's request id is the llsid as text: llsid 123 gives "123",
                        // and a missing llsid gives "-1". The caller's requestId is only sent in
                        // the outgoing body.
                        KuaiShouS2SBiddingBean.Resp resp = KuaiShouS2SBiddingBean.Resp.newBuilder()
                            .setRequestId("" + llsid)
                            .setKsOriginResponse(ksBuilder.build())
                            .build();

                        callback.onSuccess(resp);

                    } catch (Exception e) {
                        callback.onFailure(e.getMessage());
                    }
                },
                error -> {
                    // The decoded default message is kept when Volley passes a null error.
                    String errorMsg = StringDecoder.decode(new byte[] {}, new byte[] {});
                    if (error != null) {
                        errorMsg = error.getMessage();
                    }
                    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
                    AdLogger.logInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + jsonUrl);
                    AdLogger.logInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + errorMsg);
                    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
                    callback.onFailure(errorMsg);
                }
            );

            // The request is added to the shared default queue. The response and error lambdas run
            // when Volley delivers the result.
            RequestManager.getDefaultQueue(AdSdk.getApp()).add(request);

        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * 发起竞价请求
     */
    public final void requestBid(String sdkToken, String posId, String requestId, BidCallback<KuaiShouS2SBiddingBean.Resp> callback) {
        // When the flag is true, the JSON path runs with the session key from config. Otherwise
        // the proto path runs, and requestId and the session key are not used.
        if (AdConfigManager.getInstance().isBidEnabled()) {
            sendJsonBidRequest(sdkToken, posId, AdConfigManager.getInstance().getSessionKey(), requestId, callback);
        } else {
            sendProtoBidRequest(sdkToken, posId, callback);
        }
    }
}
