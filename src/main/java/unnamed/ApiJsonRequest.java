/*
 * Wraps a Volley JSON request so each response body is unpacked from gzip and parsed into a
 * JSONObject, then judged by a nested result object before any listener hears of it.
 * parseNetworkResponse yields the parsed object and its cache headers. handleResponse reads two
 * codes from the nested object and forwards the response to the success path only when both match;
 * otherwise it builds a CommonServerError through buildServerError. Both constructors keep the URL
 * and body text for logging and set the same retry policy, and createCached marks a request so
 * getCacheKey picks its other prefix.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.syvetor.basis.net.CommonServerError;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest extends JsonRequest {

    public static final int SUCCESS_CODE = 1;

    private String url;

    private String requestBody;

    /**
     * Picks between the two cache-key prefixes in getCacheKey; only createCached sets it.
     */
    private boolean cached = false;

    /**
     * The error takes the code and message from the nested result object, plus the status the
     * caller passes, which handleResponse fills with the status it read. An error code of 4 also
     * shows the message as a toast. Every built error sends the full response to AdLogManager.
     */
    public static CommonServerError buildServerError(String url, String requestBody, JSONObject originJson, JSONObject resultJson, int status) {
        int errorCode = resultJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String msg = resultJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (errorCode == 4) {
            ToastHelper.showToast(AppUtils3.getApplication(), msg);
        }
        CommonServerError vcError = new CommonServerError(StringDecoder.decode(new byte[]{}, new byte[]{}) + resultJson.toString());
        vcError.setStatus(status);
        vcError.setErrorCode(errorCode);
        vcError.setMessage(msg);

        if (DebugFlags.isDebug()) {
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + "   " + msg + "   " + url);
        }

        AdLogManager.getInstance().logJson(url, requestBody, originJson);
        return vcError;
    }

    public ApiJsonRequest(int method, String url, JSONObject jsonRequest, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.url = url;
        // A null body is stored as the text of an empty object, so later logging never sees null.
        this.requestBody = (jsonRequest == null ? new JSONObject() : jsonRequest).toString();

        applyRetryPolicy();
    }

    private void applyRetryPolicy() {
        // Ten-second timeout, no retries and no backoff, so a failed request reports at once.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));


    }

    public static ApiJsonRequest createCached(String url, JSONObject jsonRequest, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) {
        ApiJsonRequest apiJsonRequest = new ApiJsonRequest(url, jsonRequest, listener, errorListener);
        apiJsonRequest.setCached(true);
        return apiJsonRequest;
    }

    public void setCached(boolean cached) {
        this.cached = cached;

    }

    /**
     * Missing numeric fields read as 0 through optInt, so a result object without a status is an
     * error with status 0. Example: status 1 with inner code 0 goes to the listener, while status
     * 1 with inner code 3 becomes a CommonServerError with status 1. A missing result object makes
     * getJSONObject throw, and the request ends as a ParseError. logIfSevere runs after either
     * branch.
     */
    @Override
    public void handleResponse(JSONObject response) {
        try {
            Logger.logDebug(response.toString());

            if (DebugFlags.isDebug()) {
                String responseFormat = StringDecoder.decode(new byte[]{}, new byte[]{});
                String res = String.format(responseFormat, url, requestBody, response.toString());
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String log = "\n" + res;
            }

            JSONObject resultJson = response.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));

            int successCode = resultJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));

            int innerCode = resultJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);


            if (successCode == SUCCESS_CODE && innerCode == 0) {
                super.handleResponse(response);

            } else {
                CommonServerError vcError = buildServerError(url, requestBody, response, resultJson, successCode);
                super.handleError(vcError);
            }

            if (DebugFlags.isDebug()) {
                int netCost = response.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (netCost > 500) {
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + netCost + "   " + describeRequest());
                }
            }

            AdLogManager.getInstance().logIfSevere(url, requestBody, response);

        } catch (JSONException e) {
            e.printStackTrace();
            super.handleError(new ParseError(e));
        }
    }

    @Override
    public String getCacheKey() {

        if (cached) {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + getRequestUrl();
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + getRequestUrl();
    }

    /**
     * No method is passed here, so the superclass picks it. createCached uses this constructor,
     * and it also logs the body.
     */
    public ApiJsonRequest(String url, JSONObject jsonRequest, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) {
        super(url, jsonRequest, listener, errorListener);
        this.url = url;
        if (jsonRequest == null) {
            jsonRequest = new JSONObject();
        }
        this.requestBody = jsonRequest.toString();
        Logger.logDebug(jsonRequest.toString());
        applyRetryPolicy();
    }

    /**
     * Any exception from unpacking or parsing becomes a ParseError, so a body that is not gzip or
     * not JSON never reaches handleResponse.
     */
    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = FileUtil.gunzipToString(response.data);
            return Callbacks.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Callbacks.error(new ParseError(e));
        }
    }

    @Override
    public void handleError(VolleyError error) {
        // The superclass runs first, so the error listener is told before the debug log is
        // written.
        super.handleError(error);

        if (DebugFlags.isDebug()) {
            String format = StringDecoder.decode(new byte[]{}, new byte[]{});
            String err = String.format(format, url, requestBody, error.toString());
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String log = "\n" + err;

            AdLogManager.getInstance().logInfo(url, err);
        }
    }
}
