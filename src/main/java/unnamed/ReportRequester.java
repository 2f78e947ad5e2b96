/*
 * Sends POST requests through the BaseApiClient request builder to a signed URL built from the
 * device region, a decoded host and one of the path constants. queryData posts no body, while
 * postReport and sendReport post the position id and ad source. queryData and postReport hand
 * results to the caller's callbacks; sendReport drops both success and failure.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequester extends BaseApiClient {
    public ReportRequester(Context context) {
        super(context);
    }

    /**
     * Path constants are decoded once at class load; each method picks one for its URL.
     */
    private final static String configPath = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    private final static String queryPath = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    private final static String reportPath = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    private final static String clickPath = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    public void queryData(Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) {
        // Region and host are read on every call, so the URL follows the current region.
        String regionCode = DeviceJsonBuilder.getRegion();
        String serverHost = StringDecoder.decode(new byte[]{},
                new byte[]{});
        // DeviceJsonBuilder.buildSignature combines region, host and the query path into the
        // request URL.
        final String url = DeviceJsonBuilder.buildSignature(regionCode, serverHost, queryPath);
        newRequest()
                .setUrl(url)
                .setBody(null)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    public void postReport(String positionId, String adSource, Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) {
        JSONObject body = new JSONObject();
        // A failed put is only printed; the request still goes out with whatever fields were set.
        try {
            body.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), positionId);
            body.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String regionCode = DeviceJsonBuilder.getRegion();
        String serverHost = StringDecoder.decode(new byte[]{},
                new byte[]{});
        final String url = DeviceJsonBuilder.buildSignature(regionCode, serverHost, reportPath);
        newRequest()
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * Takes no callbacks, so the caller learns nothing about the outcome.
     */
    public void sendReport(String positionId, String adSource) {
        String regionCode = DeviceJsonBuilder.getRegion();
        String serverHost = StringDecoder.decode(new byte[]{},
                new byte[]{});
        final String url = DeviceJsonBuilder.buildSignature(regionCode, serverHost, clickPath);
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), positionId);
            body.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adSource);
        } catch (JSONException e) {
            // ignore
        }
        // Both listeners are empty, so a response and an error are handled alike.
        newRequest()
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(new Callbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // 忽略返回的数据
                    }
                })
                .setErrorListener(new Callbacks.ErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // 忽略错误
                    }
                })
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    @Override
    public String getApiPath() {
        // A decoded path of its own, separate from the four path constants.
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
