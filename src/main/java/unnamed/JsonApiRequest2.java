/*
 * Builds and runs JSON API calls over a Volley request queue, each call as a GZIP-capable string
 * request that wraps a JSON result envelope. The builder checks that a URL is set and fills in
 * empty params, then creates the request object. When a request is needed, createRequest makes a
 * JsonStringRequest whose callbacks route back through handleSuccess and handleError. Those two
 * methods log the call details when AdLogger is enabled and then pass the result to the listeners.
 * Inside JsonStringRequest, parseNetworkResponse turns the raw bytes into a string,
 * deliverResponse checks the envelope's result code, and the listener lambda parses the unwrapped
 * payload into a JSONObject.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;
import com.talratra.guang.convert.Convert;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed request whose results are JSONObjects; method, url, params, listeners, retry policy and
 * flags all come from the ApiRequest builder state.
 */
public final class JsonApiRequest2 extends ApiRequest<JsonApiRequest2, JSONObject>
{
    public JsonApiRequest2(ApiRequest.Builder<JsonApiRequest2, JSONObject> builder)
    {
        super(builder);
        // timeout is not used as a time here: createRequest passes it as JsonStringRequest's
        // expected result code. With the value 0, an envelope whose code field is missing also
        // counts as success, because optInt yields 0 for an absent key.
        timeout = 0;
    }
    
    /**
     * Error path for requests made by createRequest. When logging is on, it logs method, url,
     * params, the auth value and the error message, using "" for null params or a null error. It
     * then forwards the same error object unchanged.
     */
    private void handleError(final String authValue, final VolleyError error) {
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            final String decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            final StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String string;
            if (params != null) {
                string = params.toString();
            }
            else {
                string = "";
            }
            AdLogger.logLongVerbose(decode, append.append(string).toString());
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + authValue);
            final String decode2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            final StringBuilder append2 = new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String message;
            if (error != null) {
                message = error.getMessage();
            }
            else {
                message = "";
            }
            AdLogger.logLongVerbose(decode2, append2.append(message).toString());
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // With no error listener registered, the failure is only logged, and only when logging is
        // enabled.
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }
    
    /**
     * The builder is bound to the shared default queue for this context, so built requests go
     * there unless a different builder is used.
     */
    public static ApiRequest.Builder<JsonApiRequest2, JSONObject> createBuilder(final Context context) {
        return new JsonApiRequestBuilder(context, RequestManager.getDefaultQueue(context));
    }
    
    /**
     * Success path mirrors handleError: it logs the request and the parsed JSON result, then hands
     * the object to the success listener. If no listener is set, the result is dropped.
     */
    private void handleSuccess(final String authValue, final JSONObject jsonObject) {
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            final String decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            final StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String string;
            if (params != null) {
                string = params.toString();
            }
            else {
                string = "";
            }
            AdLogger.logLongVerbose(decode, append.append(string).toString());
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + authValue);
            final String decode2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            final StringBuilder append2 = new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String string2;
            if (jsonObject != null) {
                string2 = jsonObject.toString();
            }
            else {
                string2 = "";
            }
            AdLogger.logLongVerbose(decode2, append2.append(string2).toString());
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (successListener != null) {
            successListener.onSuccess(jsonObject);
        }
    }
    
    /**
     * authValue is used both as the request's header value and in the logs. jsonObject becomes the
     * encoded body, so it must not be null, because JsonStringRequest calls toString on it.
     */
    @Override
    public Request<?> createRequest(String authValue, final JSONObject jsonObject) {
        // Both lambdas capture authValue, so the success and error logs show the header value this
        // specific request was sent with.
        final Callbacks.SuccessCallback<JSONObject> successCallback = jsonResponse -> this.handleSuccess(authValue, jsonResponse);
        final Callbacks.ErrorCallback errorCallback = volleyError -> this.handleError(authValue, volleyError);
        // shouldCache is passed into the parameter that decides whether the response body is run
        // through Convert.decode, and timeout is passed into the expected result code.
        final Request<String> request = new JsonStringRequest(method, url, jsonObject, authValue, shouldCache, successCallback, errorCallback, timeout);
        // A retry policy supplied through the builder replaces the default one in full.
        if (callback != null) {
            request.setRetryPolicy(callback);
        }
        else {
            // Default policy: 10 s initial timeout, one retry, backoff multiplier 1.0. Volley adds
            // timeout times multiplier on each retry, so the retry waits 10000 + 10000 = 20000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        }
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            // The log shows arrayParams when set, otherwise params. This affects logging only; the
            // body always comes from the jsonObject argument.
            if (arrayParams != null) {
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + arrayParams.toString());
            }
            else {
                final String decode = StringDecoder.decode(new byte[]{}, new byte[]{});
                final StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string;
                if (params != null) {
                    string = params.toString();
                }
                else {
                    string = "";
                }
                AdLogger.logLongVerbose(decode, append.append(string).toString());
            }
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + authValue);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return request;
    }
    
    public static class JsonApiRequestBuilder extends ApiRequest.Builder<JsonApiRequest2, JSONObject>
    {
        public JsonApiRequestBuilder(final Context context, final RequestQueue requestQueue) {
            super(context, requestQueue);
        }
        
        /**
         * Validates the builder before constructing the request; the constructor copies its state
         * through super(builder).
         */
        @Override
        public JsonApiRequest2 build() {
            // An empty JSONObject replaces null params so later params.toString() and body
            // encoding have an object to work on.
            if (params == null) {
                params = new JSONObject();
            }
            // The URL is the only required field; a missing URL fails here instead of when the
            // request is queued.
            if (url == null) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return new JsonApiRequest2(this);
        }
    }
    
    /**
     * Volley request that sends a Convert-encoded JSON body and delivers the payload of a coded
     * result envelope. Envelope errors are delivered as YGServerError.
     */
    public static class JsonStringRequest extends BaseGzipRequest<String>
    {
        public static final int SUCCESS_CODE = 0;
        /**
         * Result code that marks a successful envelope; any other code is turned into a server
         * error in deliverResponse.
         */
        private int expectedCode = 0;
        /**
         * When true, the raw response text is passed through Convert.decode before envelope
         * parsing.
         */
        private boolean decodeResponse;
        /**
         * Value sent as the single request header when it is non-empty.
         */
        private String authToken;
        
        public JsonStringRequest(final int method, final String url, final JSONObject jsonObject, final String authToken, final boolean decodeResponse, final Callbacks.SuccessCallback<JSONObject> successCallback, final Callbacks.ErrorCallback errorCallback, final int expectedCode) {
            // The listener runs after deliverResponse has unwrapped the envelope. It parses the
            // payload string into a JSONObject, and a payload that is not valid JSON is reported
            // through errorCallback instead. Nothing is parsed when successCallback is null.
            super(method, url, Convert.encode(jsonObject.toString()), response -> {
                if (successCallback != null) {
                    try {
                        successCallback.onSuccess(new JSONObject(response));
                    }
                    catch (JSONException ex) {
                        errorCallback.onError(new VolleyError(ex));
                    }
                }
            }, errorCallback);
            this.decodeResponse = decodeResponse;
            if (AdLogger.isEnabled()) {
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + Convert.encode(jsonObject.toString()));
            }
            this.expectedCode = expectedCode;
            this.authToken = authToken;
            // Strip one entry from the header JSON before it is sent
            try {
                // authToken must be JSON text for the stripping step. For any other value,
                // JSONException is swallowed and the token is sent unchanged. Without the key, the
                // original string is kept, so formatting is not normalised.
                final JSONObject jsonObject2 = new JSONObject(authToken);
                if (jsonObject2.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    jsonObject2.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    this.authToken = jsonObject2.toString();
                }
            }
            catch (JSONException ex) {}
        }
        
        @Override
        public void deliverResponse(final String str) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
            if (str == null) {
                super.deliverResponse(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            else {
                try {
                    final JSONObject jsonObject = new JSONObject(str);
                    // optInt yields 0 for a missing or non-numeric code, so with expectedCode 0
                    // such an envelope still takes the success branch.
                    final int optInt = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (optInt == this.expectedCode) {
                        final String optString = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // optString returns "" for an absent key, so a missing payload, an empty
                        // payload and one equal to the special literal all deliver the same fixed
                        // string.
                        if (optString == null || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(optString) || "".equals(optString)) {
                            super.deliverResponse(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        else {
                            super.deliverResponse(optString);
                        }
                    }
                    else {
                        // On a code mismatch, the server's code and message go into YGServerError,
                        // letting error listeners tell server rejections apart from transport
                        // failures.
                        final String optString2 = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        final YGServerError volleyError = new YGServerError();
                        volleyError.setErrorCode(optInt);
                        volleyError.setMessage(optString2);
                        this.deliverError(volleyError);
                    }
                }
                catch (Exception ex) {
                    if (AdLogger.isEnabled()) {
                        ex.printStackTrace();
                    }
                    // Malformed envelopes become a ParseError that carries the original stack
                    // trace, so logs point at the JSON failure and not at this line.
                    final ParseError referenceError = new ParseError(ex);
                    referenceError.setStackTrace(ex.getStackTrace());
                    this.deliverError(referenceError);
                }
            }
        }
        
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A non-empty token returns a map with only this header, so any headers from the
            // superclass are not sent. Otherwise the superclass headers are used.
            if (!TextUtils.isEmpty(this.authToken)) {
                final Map<String, String> hashMap = new HashMap<>();
                hashMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.authToken);
                return hashMap;
            }
            return super.getHeaders();
        }
        
        @Override
        public String getBodyContentType() {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        
        @Override
        public Response<String> parseNetworkResponse(final NetworkResponse networkResponse) {
            try {
                // The bytes are decoded with the platform default charset, not a charset taken
                // from the response headers.
                final String s = new String(networkResponse.data);
                String s2;
                if (this.decodeResponse) {
                    s2 = Convert.decode(s);
                }
                else {
                    s2 = s;
                }
                // Cache metadata comes from the HTTP headers, so Volley's cache handling is kept
                // for these string responses.
                return Callbacks.success(s2, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
            catch (Exception ex) {
                return Callbacks.error(new ParseError(ex));
            }
        }
    }
}
