/*
 * Sends a POST request with an empty JSON body to a URL made from a region-based base address and
 * a fixed path. The JSON reply goes to the caller's success callback. Any exception while building
 * or starting the request is logged and passed as a VolleyError to the error callback.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class AdConfigRequest2 extends BaseApiClient {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public AdConfigRequest2(Context context) {
        super(context);
    }

    @Override
    public String getBaseUrl() {
        // The host follows whatever DeviceJsonBuilder.getRegion() returns at call time.
        return DeviceJsonBuilder.getRegion();
    }

    public void requestJson(Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            JSONObject params = new JSONObject();
            JsonApiRequest2 call = JsonApiRequest2.createBuilder(AdSdk.getApp())
                    .setUrl(url)
                    .setBody(params)
                    .setSuccessListener(successListener)
                    .setErrorListener(errorListener)
                    .setMethod(Request.Method.POST)
                    .setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f))
                    .build();
            call.execute();
        } catch (Exception e) {
            AdLogger.logThrowable(TAG, e);
            e.printStackTrace();
            // The error listener may be null. Only exceptions thrown while building or starting
            // the call reach this path.
            if (errorListener != null) {
                errorListener.onError(new VolleyError(e));
            }
        }
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
