/*
 * Builds and sends POST requests for ad strategy data: one JSON request and two protobuf requests.
 * Each goes to a URL that buildUrl makes from the mode-dependent base URL, the fixed API path and
 * a per-request path. Results and failures go only to the caller's callbacks, and nothing is
 * stored here.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import org.json.JSONObject;

/**
 * 下载广告策略
 */
public class AdStrategyApi extends BaseApiClient {

    public AdStrategyApi(Context context) {
        super(context);
    }

    /**
     * pbRequest picks one of two fixed paths; requestStrategy asks for the protobuf one.
     */
    private String strategyPath(boolean pbRequest) {
        if (pbRequest) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    /**
     * The same choice for the file strategy: requestStrategyFile passes true and
     * requestJsonStrategy passes false.
     */
    private String fileStrategyPath(boolean pbRequest) {
        if (pbRequest) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    @Override
    public String getBaseUrl() {
        // Mode 0 selects one base URL and any other mode selects the second. This needs
        // ModuleRegistry.init to have created the AdConfig instance, since getInstance returns
        // null otherwise.
        if (ModuleRegistry.getInstance(AdConfig.class).getMode() == 0) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String buildUrl(String path) {
        return DeviceJsonBuilder.buildSignature(getBaseUrl(), getApiPath(), path);
    }

    public void requestJsonStrategy(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String reqUrl = buildUrl(fileStrategyPath(false));
        JSONObject params = new JSONObject();

        // The body is an empty JSON object and responses are not cached. Under Volley's
        // DefaultRetryPolicy the timeout grows by the multiplier after each failure, so the four
        // tries wait 30, 60, 120 and 240 seconds.
        JsonApiRequest2 request = JsonApiRequest2.createBuilder(AdSdk.getApp())
                .setUrl(reqUrl)
                .setBody(params)
                .setSuccessListener(successCallback)
                .setShouldCache(false)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 1.0F))
                .build();
        request.execute();
    }

    public void requestStrategy(Callbacks.SuccessCallback<AdAutoStrategyProto.AdAutoStrategyResponse> successCallback, Callbacks.ErrorCallback errorCallback) {
        String reqUrl = buildUrl(strategyPath(true));
        // The request message is sent with no fields set, and the default response instance is
        // handed to the builder as the response type.
        AdAutoStrategyProto.AdAutoStrategyRequest.Builder params = AdAutoStrategyProto.AdAutoStrategyRequest.newBuilder();

        ProtobufRequest request = (ProtobufRequest) ProtobufRequest.newBuilder(AdSdk.getApp(), AdAutoStrategyProto.AdAutoStrategyResponse.getDefaultInstance())
                .setRequestMessage(params.build())
                .setUrl(reqUrl)
                .setMethod(Request.Method.POST)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback).build();
        request.execute();
    }

    public void requestStrategyFile(Callbacks.SuccessCallback<AdAutoStrategyFileProto.AdAutoStrategyFileResponse> successCallback, Callbacks.ErrorCallback errorCallback) {
        String reqUrl = buildUrl(fileStrategyPath(true));
        // Built the same way as requestStrategy, differing only in path and message types.
        AdAutoStrategyFileProto.AdAutoStrategyFileRequest.Builder params = AdAutoStrategyFileProto.AdAutoStrategyFileRequest.newBuilder();

        ProtobufRequest request = (ProtobufRequest) ProtobufRequest.newBuilder(AdSdk.getApp(), AdAutoStrategyFileProto.AdAutoStrategyFileResponse.getDefaultInstance())
                .setRequestMessage(params.build())
                .setUrl(reqUrl)
                .setMethod(Request.Method.POST)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback).build();
        request.execute();
    }


    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
