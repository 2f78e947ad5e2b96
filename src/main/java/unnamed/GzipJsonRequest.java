/*
 * Sends a JSON request through Volley with the body encoded by GZEncodeUtils.aEn3, and reads back
 * a gzipped, encoded reply. parseNetworkResponse gunzips and decodes the bytes to a string.
 * deliverResponse then checks a status and an error code in a nested object before passing the
 * string to the base class, whose listener parses it again and calls the success callback.
 * Failures become CommonServerError objects, and every request uses a 10 second timeout with no
 * retries.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import com.android.encode.encode24.GZEncodeUtils;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.syvetor.basis.net.CommonServerError;

import org.json.JSONException;
import org.json.JSONObject;

public class GzipJsonRequest extends BaseGzipRequest<String> {

    private static final String CONSTANT_TEXT = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final int FLAG_ENABLED = 1;

    private boolean enabled = true;
    private String url;
    private String requestBody;

    public GzipJsonRequest(String url, JSONObject requestJsonObject,
                           final Callbacks.SuccessCallback<JSONObject> successListener,
                           Callbacks.ErrorCallback errorListener) {
        // -1 is Volley's deprecated get-or-post method value.
        this(-1, url, requestJsonObject, successListener, errorListener);
    }

    public GzipJsonRequest(int method, String url, JSONObject requestJsonObject,
                           final Callbacks.SuccessCallback<JSONObject> successListener,
                           Callbacks.ErrorCallback errorListener) {
        // The listener parses the delivered string into a JSONObject and reports a parse failure
        // to errorListener. If successListener is null, a good response is dropped.
        super(method, url, GZEncodeUtils.aEn3(requestJsonObject.toString()), response -> {
            if (successListener != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    successListener.onSuccess(jsonObject);
                } catch (JSONException e) {
                    errorListener.onError(new VolleyError(e));
                }
            }
        }, errorListener);
        // The URL and the plain, unencoded body are kept for building errors and for logging.
        this.url = url;
        this.requestBody = requestJsonObject.toString();
        setRetryPolicy();
    }

    /**
     * optInt gives 0 and optString gives an empty string when a key is absent. The built error
     * carries the status, the code, the message and the raw response, and the nested JSON is
     * logged before the error is returned.
     */
    public static CommonServerError buildServerError(String url, String requestJsonObject, JSONObject json, String responseResult, int userStatus) {
        int errorCode = json.optInt(StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
        String message = json.optString(StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
        CommonServerError ex = new CommonServerError(StringDecoder.decode(
                new byte[]{},
                new byte[]{}) + json);
        ex.setStatus(userStatus);
        ex.setErrorCode(errorCode);
        ex.setMessage(message);
        ex.setResponse(responseResult);
        AdLogManager.getInstance().logJson(url, requestJsonObject, json);
        return ex;
    }

    private void setRetryPolicy() {
        // Arguments are a 10000 ms timeout, 0 retries and a backoff multiplier of 0.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10 * 1000, 0, 0);
        setRetryPolicy(policy);
    }

    /**
     * Chooses which decoded prefix getUrl puts before the base URL.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void deliverResponse(String response) {
        try {
            // A null response is reported as an error without any parsing.
            if (response == null) {
                deliverError(new VolleyError(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{})));
                return;
            }
            // Invalid JSON, or a missing nested object (getJSONObject throws), ends in the catch
            // below as a ParseError.
            JSONObject responseJson = new JSONObject(response);
            if (DebugFlags.isDebug()) {
                String format = "\n" + String.format(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}), url, requestBody, responseJson.toString());
            }
            JSONObject json = responseJson.getJSONObject(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
            int userStatus = json.optInt(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
            int errorCode = json.optInt(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}), 0);
            // Success needs both values. Status 1 with code 5 is an error, and a missing status
            // reads as 0, which is also an error.
            if (userStatus == FLAG_ENABLED && errorCode == 0) {
                super.deliverResponse(response);
            } else {
                VolleyError ex = buildServerError(url, requestBody, json, response, userStatus);
                // This calls the base deliverError directly, so server errors skip the wrapping
                // done by this class's deliverError.
                super.deliverError(ex);
            }
            // Runs on both the success and the error path.
            AdLogManager.getInstance().logIfSevere(url, requestBody, json);
        } catch (JSONException e) {
            super.deliverError(new ParseError(e));
        }
    }

    @Override
    public String getUrl() {
        if (enabled) {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + getBaseUrl();
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + getBaseUrl();
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any failure while gunzipping or decoding is returned as a ParseError response
            // instead of being thrown.
            String json = GZEncodeUtils.aDe3(FileUtil.gunzipToString(response.data));

            return Callbacks.success(json,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Callbacks.error(new ParseError(e));
        }
    }

    /**
     * Any error passed here is replaced by a CommonServerError. Its response is a JSON object
     * holding a key set to 1 and, when the error body parses as JSON, that body under a second
     * key.
     */
    @Override
    public void deliverError(VolleyError error) {
        JSONObject responseJson = new JSONObject();
        // A failed put is ignored. A non-JSON error body just leaves the second key out.
        try {
            responseJson.put(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}), 1);
        } catch (Exception e) {
        }
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                responseJson.put(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}), new JSONObject(new String(error.networkResponse.data)));
            } catch (Exception e) {
            }
        }

        CommonServerError ex = new CommonServerError();
        ex.setResponse(responseJson.toString());
        super.deliverError(ex);

        if (DebugFlags.isDebug()) {
            String format = String.format(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}), url, requestBody, error.toString());
            String message = "\n" + format;
            AdLogManager.getInstance().logInfo(url, format);
        }
    }
}
