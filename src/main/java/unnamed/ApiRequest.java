/*
 * Abstract base for Volley-backed API calls that are configured through a fluent builder. A
 * concrete Builder subclass collects the URL, listeners, body, method, timeout, retry policy and
 * cache flag, and its build() returns the matching request, whose constructor copies those values.
 * execute() signs device information and chooses the body. It then has the subclass turn both into
 * a Volley Request through createRequest and adds that to the supplied RequestQueue. T ties each
 * builder to its request type, and U is the payload type handed to the success callback.
 */
package unnamed;

import com.android.volley.RetryPolicy;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talratra.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest<T extends ApiRequest<T, U>, U> {

    @NonNull
    public String url;

    public Callbacks.ErrorCallback errorListener;
    public Callbacks.SuccessCallback<U> successListener;

    public RetryPolicy callback;

    public int method;

    public int timeout;

    public boolean shouldCache;

    public Context context;

    public RequestQueue requestQueue;

    public JSONObject params;
    public JSONArray arrayParams;

    /**
     * Copies each builder field by reference, so the JSONObject and JSONArray passed to the
     * builder are the same objects this request later reads.
     */
    public ApiRequest(Builder<T, U> builder) {
        this.params = builder.params;
        this.arrayParams = builder.arrayParams;
        this.url = builder.url;
        this.successListener = builder.successListener;
        this.errorListener = builder.errorListener;
        this.context = builder.context;
        this.callback = builder.callback;
        this.requestQueue = builder.requestQueue;
        this.method = builder.method;
        this.timeout = builder.timeout;
        this.shouldCache = builder.shouldCache;
    }

    public static final String DEFAULT_NAME = StringDecoder.decode(new byte[] {}, new byte[] {});

    /**
     * Builds device JSON from the context and adds a version entry. It then computes a converted
     * string from that object, using convertForInit when init is true and convertDefault
     * otherwise, and stores it under a second key. addSignature runs last, on the complete object,
     * and the serialized result becomes the sign string.
     */
    public String signParams(boolean init) throws JSONException {
        JSONObject deviceInfo = DeviceJsonBuilder.buildDeviceInfo(context);
        deviceInfo.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfo3.getVersion());
        String signParams = init ? Convert.convertForInit(deviceInfo) : Convert.convertDefault(deviceInfo);
        deviceInfo.put(StringDecoder.decode(new byte[] {}, new byte[] {}), signParams);
        SignatureUtil.addSignature(deviceInfo);
        return deviceInfo.toString();
    }

    public JSONObject buildBody() {
        // Array params are used only when non-null and non-empty; an empty JSONArray falls back to
        // wrapping params, which may itself be null if setBody was never called.
        return arrayParams != null && arrayParams.length() > 0
                ? DeviceJsonBuilder.wrapArray(arrayParams)
                : DeviceJsonBuilder.wrapObject(params);
    }

    /**
     * The steps run strictly in order: sign, body, request, enqueue. A JSONException during
     * signing or building stops everything before enqueueing, and it is only printed;
     * errorListener is not called.
     */
    public final void execute() {
        try {
            String sign = signParams(false);
            JSONObject json = buildBody();
            Request<?> request = createRequest(sign, json);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses build the concrete Volley request from the sign string and body; the url, method,
     * listeners, timeout, retry policy and cache flag copied in the constructor are available to
     * them.
     */
    public abstract Request<?> createRequest(String sign, JSONObject json);

    public abstract static class Builder<T extends ApiRequest<T, U>, U> {
        public String url;
        public Context context;
        public RequestQueue requestQueue;
        public Callbacks.SuccessCallback<U> successListener;
        public Callbacks.ErrorCallback errorListener;
        public RetryPolicy callback;
        public JSONObject params;
        public JSONArray arrayParams;
        /**
         * Defaults to 1, which is Volley's Request.Method.POST, unless setMethod overrides it.
         */
        public int method = 1;
        /**
         * Stays 0 unless setTimeout is called.
         */
        public int timeout;
        public boolean shouldCache;

        public Builder(Context context, RequestQueue requestQueue) {
            this.context = context;
            this.requestQueue = requestQueue;
            // Caching is on by default; only setShouldCache(false) turns it off.
            this.shouldCache = true;
        }

        public Builder<T, U> setErrorListener(Callbacks.ErrorCallback errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<T, U> setSuccessListener(Callbacks.SuccessCallback<U> successListener) {
            this.successListener = successListener;
            return this;
        }

        public Builder<T, U> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T, U> setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder<T, U> setArrayParams(JSONArray arrayParams) {
            this.arrayParams = arrayParams;
            return this;
        }

        public Builder<T, U> setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder<T, U> setBody(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder<T, U> setRetryPolicy(RetryPolicy retryPolicy) {
            this.callback = retryPolicy;
            return this;
        }

        public Builder<T, U> setShouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        /**
         * Each concrete builder returns its own request type, typically by passing itself to the
         * ApiRequest constructor.
         */
        public abstract T build();
    }

}
