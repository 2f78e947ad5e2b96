/*
 * Sends ad-configuration requests as JSON POSTs through the Volley-based JsonApiRequest2 builder.
 * getBaseUrl supplies the region code from DeviceJsonBuilder. Each post method builds its URL with
 * buildUrl and a decoded path, and puts one or two caller values into the body under decoded keys.
 * Results and errors go straight to the caller's listeners, and a JSON build failure is reported
 * to the error listener as a VolleyError instead of being thrown.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置信息下发
 */
public class AdConfigRequest extends BaseApiClient {

    public AdConfigRequest(Context context) {
        super(context);
    }

    /**
     * 获取接口名称
     */
    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 获取区域代码
     */
    @Override
    public String getBaseUrl() {
        return DeviceJsonBuilder.getRegion();
    }

    /**
     * Puts the package name and then the version into the body and sends it; nothing is returned,
     * so the outcome arrives only through the two listeners.
     */
    public void postTwoFields(String packageName, String version,Callbacks.SuccessCallback<JSONObject> responseListener, Callbacks.ErrorCallback errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), packageName);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), version);
            // DefaultRetryPolicy(15000, 1, 1.0F) gives a 15000 ms timeout, one retry and a backoff
            // multiplier of 1.0, so the retry also waits 15000 ms.
            JsonApiRequest2.Builder builder = JsonApiRequest2.createBuilder(AdSdk.getApp())
                    .setUrl(url)
                    .setBody(jsonObject)
                    .setSuccessListener(responseListener)
                    .setErrorListener(errorListener)
                    .setMethod(Request.Method.POST)
                    .setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
            // The cast relies on the builder producing a JsonApiRequest2; any other type would
            // throw ClassCastException at runtime.
            JsonApiRequest2 request = (JsonApiRequest2) builder.build();
            request.execute();
        } catch (JSONException e) {
            // A JSONException from put means the request is never sent; with no error listener the
            // failure is dropped without notice.
            if (errorListener != null) {
                errorListener.onError(new VolleyError(e));
            }
        }
    }

    /**
     * Same flow as postTwoFields, but the body holds only the package name.
     */
    public void postOneField(String packageName,Callbacks.SuccessCallback<JSONObject> responseListener, Callbacks.ErrorCallback errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), packageName);
            JsonApiRequest2.Builder builder = JsonApiRequest2.createBuilder(AdSdk.getApp())
                    .setUrl(url)
                    .setBody(jsonObject)
                    .setSuccessListener(responseListener)
                    .setErrorListener(errorListener)
                    .setMethod(Request.Method.POST)
                    .setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
            JsonApiRequest2 request = (JsonApiRequest2) builder.build();
            request.execute();
        } catch (JSONException e) {
            if (errorListener != null) {
                errorListener.onError(new VolleyError(e));
            }
        }
    }
}
