/*
 * Wraps a Volley string GET for the ApiRequest framework. createRequest builds the Volley request
 * and binds its outcome to reportSuccess or reportError. Those two log the request details when
 * AdLogger is enabled, then pass the result to the listener set on the builder. Instances come
 * from builder(context), which attaches the default request queue, and build() refuses to create
 * one without a URL.
 */
package unnamed;

import com.android.volley.toolbox.StringRequest;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class HttpRequest extends ApiRequest<HttpRequest, String> {

    public HttpRequest(ApiRequest.Builder<HttpRequest, String> builder) {
        super(builder);
    }

    @Override
    public Request<?> createRequest(final String logKey, JSONObject logParams) {
        // Both lambdas capture logKey, so every log entry for the outcome is tied to this request.
        Callbacks.SuccessCallback<String> successListener = result -> HttpRequest.this.reportSuccess(logKey, result);
        Callbacks.ErrorCallback errorCallback = error -> HttpRequest.this.reportError(logKey, error);
        // Always issued as a GET to the inherited url; the response body arrives as a String.
        return new StringRequest(Request.Method.GET, url, successListener, errorCallback);
    }

    private void reportSuccess(String logKey, String response) {
        // When AdLogger is disabled, all logging is skipped, including the string decoding. A null
        // params or response prints as empty.
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (params != null ? params.toString() : ""));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + logKey);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (response != null ? response : ""));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // The field is read once into a local so that the null check and the call use the same
        // reference, even if the field changes between them.
        Callbacks.SuccessCallback<String> successListener = this.successListener;
        if (successListener != null) {
            successListener.onSuccess(response);
        }
    }

    /**
     * Mirrors reportSuccess for failures. It logs the same request details plus the error message
     * (empty for a null error), then notifies the error listener if one is set.
     */
    private void reportError(String logKey, VolleyError error) {
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (params != null ? params.toString() : ""));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + logKey);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (error != null ? error.getMessage() : ""));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        Callbacks.ErrorCallback errorListener = this.errorListener;
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    /**
     * Creates a builder bound to the default queue that RequestManager gives for this context;
     * callers configure it and then call build().
     */
    public static ApiRequest.Builder<HttpRequest, String> builder(Context context) {
        RequestQueue queue = RequestManager.getDefaultQueue(context);
        return new Builder(context, queue);
    }

    public static class Builder extends ApiRequest.Builder<HttpRequest, String> {

        public Builder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        @Override
        public HttpRequest build() {
            // A missing URL fails fast with IllegalArgumentException at build time rather than
            // when the request is sent.
            if (url == null) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return new HttpRequest(this);
        }
    }

}
