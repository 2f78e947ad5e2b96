/*
 * Reports data to a backend in two ways. reportEvent passes a URL and JSON object to the shared
 * EventDispatcher. postJson wraps the payload under one key and POSTs it through the base client's
 * request builder to a URL built from a decoded path. Results reach the caller's listeners.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;

/**
 * JSON 格式的数据上报模块。
 */
public class JsonReporter extends BaseApiClient {

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    private final String logTag = StringDecoder.decode(new byte[] {}, new byte[] {});

    public JsonReporter(Context context) {
        super(context);
    }

    public void reportEvent(String url, JSONObject json) {
        // Delivery is handled by EventDispatcher, not by this client's own request builder.
        EventDispatcher.getInstance(context).track(url, json);
    }

    public void postJson(JSONObject json, Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) {
        String baseUrl = buildUrl(StringDecoder.decode(new byte[] {}, new byte[] {}));
        try {
            // The payload is nested one level deep, so the server receives an object whose single
            // key maps to json.
            JSONObject cloudJsonObject = new JSONObject();
            cloudJsonObject.put(StringDecoder.decode(new byte[] {}, new byte[] {}), json);

            newRequest()
                    .setUrl(baseUrl)
                    .setBody(cloudJsonObject)
                    .setSuccessListener(successListener)
                    .setErrorListener(errorListener)
                    .setMethod(Request.Method.POST)
                    .build()
                    .execute();
        } catch (JSONException e) {
            // If put fails, the error is logged under logTag, no request is sent, and neither
            // listener is called.
            AdLogger.logThrowable(logTag, e);
            e.printStackTrace();
        }
    }
}
