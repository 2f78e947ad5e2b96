/*
 * Client for the global config endpoints. Each call builds a signed URL through buildUrl and POSTs
 * the show count from ShowRecorder and the group-package flag from the SDK config, then hands the
 * answer to the caller's callbacks. requestGlobalConfig sends these values as a protobuf message
 * and maps the protobuf reply into an AdConfig2. postOperationLog sends the same values as a JSON
 * object and returns the raw JSON reply.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.talratra.guang.adcore.ad.data.pb.GlobalConfigBeanPb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Global config API.
 */
public class ConfigApi extends BaseApiClient {

    private static final String configPath = StringDecoder.decode(new byte[]{}, new byte[]{});

    public ConfigApi(Context ctx) {
        super(ctx);
    }


    /**
     * Request global config.
     *
     * @param onSuccess success callback
     * @param onError error callback
     */
    public void requestGlobalConfig(Callbacks.SuccessCallback<AdConfig2> onSuccess, Callbacks.ErrorCallback onError) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        GlobalConfigBeanPb.Req.Builder builder = GlobalConfigBeanPb.Req.newBuilder();
        // The show count is cast to int to fit the protobuf builder's setter.
        int oc = (int) ShowRecorder.getInstance().getShowCount();
        builder.setOperationCount(oc);
        builder.setSupportGroupPackages(AdSdk.getConfig().isSupportGroupPackages());
        ((ProtobufRequest) ProtobufRequest.newBuilder(AdSdk.getApp(), GlobalConfigBeanPb.Resp.getDefaultInstance())
                .setRequestMessage(builder.build())
                .setUrl(url)
                .setMethod(com.android.volley.Request.Method.POST)
                .setSuccessListener(resp -> {
                    // A null success callback is allowed; the reply is then dropped without being
                    // mapped.
                    if (null != onSuccess) {
                        AdConfig2 ac2 = AdConfigMapper.convertGlobalConfig(resp);
                        onSuccess.onSuccess(ac2);
                    }
                })
                .setErrorListener(onError)
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build()).execute();
    }

    /**
     * Posts a JSON request with the group package support flag and the show count.
     *
     * @param onSuccess success callback
     * @param onError error callback
     */
    public void postOperationLog(Callbacks.SuccessCallback<JSONObject> onSuccess, Callbacks.ErrorCallback onError) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject param = null;
        // If a put throws, the exception is dropped and the object is still posted with whatever
        // it already holds.
        try {
            param = new JSONObject();
            param.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getConfig().isSupportGroupPackages());
            param.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ShowRecorder.getInstance().getShowCount());
        } catch (JSONException e) {
        }
        // Same ten-second timeout, single retry and backoff as the config request.
        JsonApiRequest2.createBuilder(AdSdk.getApp())
                .setUrl(url)
                .setBody(param)
                .setSuccessListener(onSuccess)
                .setErrorListener(onError)
                .setMethod(com.android.volley.Request.Method.POST)
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().execute();

    }

    @Override
    public String buildUrl(String path) {
        // The signature is built from the device source, this client's API path and the endpoint
        // path, in that order.
        String src = DeviceJsonBuilder.getSource();
        return DeviceJsonBuilder.buildSignature(src, getApiPath(), path);
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }


}
