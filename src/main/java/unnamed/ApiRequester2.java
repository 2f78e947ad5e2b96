/*
 * Builds, logs and queues Volley JSON requests whose body comes from caller parameters and whose
 * extra argument is a signed device-info string. A Builder collects the URL, HTTP method,
 * parameters, listeners, retry policy and queue. Its build() fills in an empty parameter object
 * and rejects a missing URL, and the constructor copies every builder value into public fields.
 * sendSigned or sendUnsigned calls buildSignedParams and buildParams, passes both to buildRequest,
 * and adds the result to the queue. Responses return through onRequestSuccess or onRequestError,
 * which log the request and then forward to the optional listeners.
 */
package unnamed;

import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.talratra.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequester2 {
    public JSONObject jsonParams;
    public JSONArray jsonArrayParams;
    public RequestQueue requestQueue;
    public Context mContext;
    /**
     * Non-null is enforced only in build(), which rejects a null url; the field is public and can
     * still be reassigned after construction.
     */
    @NonNull
    public String requestUrl;
    public int method;
    public Callbacks.SuccessCallback<JSONObject> successListener;
    public RetryPolicy retryPolicy;
    public Callbacks.ErrorCallback errorListener;
    public int timeoutMs;
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Reads each value through the Builder's private static getters; the builder is passed both as
     * receiver and as argument, and the getters use only the argument.
     */
    public ApiRequester2(Builder builder) {
        jsonParams = builder.getJsonParams(builder);
        jsonArrayParams = builder.getJsonArray(builder);
        requestUrl = builder.getUrl(builder);
        successListener = builder.getSuccessListener(builder);
        errorListener = builder.getErrorListener(builder);
        mContext = builder.getContext(builder);
        retryPolicy = builder.getRetryPolicy(builder);
        requestQueue = builder.getRequestQueue(builder);
        method = builder.getMethod(builder);
        timeoutMs = builder.getTimeoutMs(builder);
    }

    /**
     * Uses whatever queue RequestManager.getDefaultQueue returns for this context; call
     * Builder.create directly to supply a different queue.
     */
    public static Builder newBuilder(Context context) {
        return Builder.create(context, RequestManager.getDefaultQueue(context));
    }

    /**
     * Here url is the string given to buildRequest, which is the signed device string, not
     * requestUrl. Logs method, endpoint, object parameters, that string and the error message
     * (empty when error is null), then forwards the error only if a listener is set.
     */
    private void onRequestError(String url, VolleyError error) {
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestUrl);
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (jsonParams != null ? jsonParams.toString() : ""));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (error != null ? error.getMessage() : ""));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    /**
     * Mirrors onRequestError: logs the same request details plus the response text (empty when
     * response is null), then hands the response to the success listener if one is set.
     */
    private void onRequestSuccess(String url, JSONObject response) {
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestUrl);
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (jsonParams != null ? jsonParams.toString() : ""));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (response != null ? response.toString() : ""));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (successListener != null) {
            successListener.onSuccess(response);
        }
    }

    /**
     * The url parameter becomes the fourth argument of ApiJsonRequest2 while requestUrl is the
     * endpoint; the lambdas capture url, so each callback logs the exact string that was sent with
     * that request.
     */
    public Request<?> buildRequest(String url, JSONObject params) {
        Request<JSONObject> request = new ApiJsonRequest2(method, requestUrl, params,
                url, response -> onRequestSuccess(url, response), error -> onRequestError(url, error), timeoutMs);
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        } else {
            // Without a caller policy this uses a 10 000 ms initial timeout, one retry and
            // multiplier 1.0; Volley adds timeout × multiplier before retrying, so the single
            // retry waits 20 000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        }

        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestUrl);
        // The array is logged whenever it is non-null, even when empty, while buildParams sends
        // the object in that empty case.
        if (jsonArrayParams != null) {
            AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + jsonArrayParams.toString());
        } else {
            AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (jsonParams != null ? jsonParams.toString() : ""));
        }
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        AdLogger.logLongVerbose(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        return request;
    }

    /**
     * Same as sendSigned except that device info is encoded with Convert.encode instead of Base64.
     * On JSONException the stack trace is printed, nothing is queued and neither listener is
     * called.
     */
    public final void sendUnsigned() {
        try {
            Request<?> request = buildRequest(buildSignedParams(false), buildParams());
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void sendSigned() {
        try {
            Request<?> request = buildRequest(buildSignedParams(true), buildParams());
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the timestamp goes in first so the encoded value covers it, the encoded value
     * is stored back into the same object, and SignatureUtil.addSignature runs last on the object
     * holding both.
     */
    public String buildSignedParams(boolean needBase64) throws JSONException {
        JSONObject deviceInfo = DeviceJsonBuilder.buildDeviceInfo(mContext);
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        String signature = needBase64 ? Convert.encodeBase64(deviceInfo) : Convert.encode(deviceInfo);
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
        SignatureUtil.addSignature(deviceInfo);
        return deviceInfo.toString();
    }

    /**
     * The array is chosen only when it is non-null and non-empty; for example setJsonArray(new
     * JSONArray()) falls back to jsonParams, which build() has made at least an empty object.
     */
    public JSONObject buildParams() {
        return (jsonArrayParams == null || jsonArrayParams.length() <= 0) ? DeviceJsonBuilder.wrapObject(jsonParams)
                : DeviceJsonBuilder.wrapArray(jsonArrayParams);
    }


    public static class Builder {
        private Context context;
        /**
         * 1 is Volley's Request.Method.POST, so requests are POST unless setMethod changes it.
         */
        private int method = 1;
        /**
         * Stays 0 unless setTimeout is called, and is passed unchanged to ApiJsonRequest2.
         */
        private int timeoutMs = 0;
        private String url;
        private Callbacks.SuccessCallback<JSONObject> successListener;
        private Callbacks.ErrorCallback errorListener;
        private JSONObject jsonParams;
        private JSONArray jsonArray;
        private RetryPolicy retryPolicy;
        private RequestQueue requestQueue;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * With the constructor private, this method and newBuilder are the only ways to get a
         * builder; the context and the queue have no setters, so they are fixed here.
         */
        public static Builder create(Context context, RequestQueue requestQueue) {
            Builder builder = new Builder(context);
            builder.requestQueue = requestQueue;

            return builder;
        }

        private static RequestQueue getRequestQueue(Builder builder) {
            return builder.requestQueue;
        }

        private static Context getContext(Builder builder) {
            return builder.context;
        }

        private static RetryPolicy getRetryPolicy(Builder builder) {
            return builder.retryPolicy;
        }

        private static String getUrl(Builder builder) {
            return builder.url;
        }

        private static Callbacks.ErrorCallback getErrorListener(Builder builder) {
            return builder.errorListener;
        }

        private static JSONArray getJsonArray(Builder builder) {
            return builder.jsonArray;
        }

        private static int getTimeoutMs(Builder builder) {
            return builder.timeoutMs;
        }

        private static int getMethod(Builder builder) {
            return builder.method;
        }

        private static Callbacks.SuccessCallback<JSONObject> getSuccessListener(Builder builder) {
            return builder.successListener;
        }

        private static JSONObject getJsonParams(Builder builder) {
            return builder.jsonParams;
        }

        public Builder setErrorListener(Callbacks.ErrorCallback errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder setJsonParams(JSONObject jsonParams) {
            this.jsonParams = jsonParams;
            return this;
        }

        public Builder setTimeout(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setJsonArray(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            return this;
        }

        public Builder setRetryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setSuccessListener(Callbacks.SuccessCallback<JSONObject> successListener) {
            this.successListener = successListener;
            return this;
        }

        public ApiRequester2 build() {
            // This mutates the builder, so a second build() reuses the same JSONObject and
            // requesters built from one builder share their parameter object.
            if (jsonParams == null) jsonParams = new JSONObject();
            // Only null is rejected; an empty string passes and reaches the request unchanged.
            if (url == null) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return new ApiRequester2(this);
        }

    }
}
