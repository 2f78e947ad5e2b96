/*
 * Sends a protobuf message over Volley and delivers the parsed protobuf reply to the ApiRequest
 * success and error listeners. A caller gets a ProtobufRequestBuilder from newBuilder, sets the
 * request message, URL and optional raw mode, and build() produces a ProtobufRequest.
 * createRequest then wraps that state in a ProtobufNetRequest, whose lambdas route results back
 * through logResponse and logError. Volley runs parseNetworkResponse to keep the body bytes and
 * then deliverResponse to decode them. Normally the body is a NetProtobuf.Response envelope whose
 * code selects success or YGServerError, while raw mode parses the body directly.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.base.net.YGServerError;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.Callbacks.ErrorCallback;
import unnamed.Callbacks.SuccessCallback;

/**
 * The response type T is fixed by the prototype given to newBuilder, and createRequest casts the
 * stored Message to T unchecked.
 */
public class ProtobufRequest<T extends Message> extends ApiRequest<ProtobufRequest<T>, T> {

    /**
     * Default instance used only as a factory, via newBuilderForType, for parsing replies and as
     * the payload printed in verbose logs; it is never sent.
     */
    private final Message responsePrototype;
    /**
     * Serialized as the HTTP body by ProtobufNetRequest.getBody; when null, no body is sent.
     */
    private final Message requestMessage;
    /**
     * Chooses how deliverResponse reads the body: true parses it straight into T, false first
     * unwraps a NetProtobuf.Response envelope.
     */
    private boolean rawMode;

    /**
     * Copies the builder's fields through its static accessors, so every setter call must happen
     * before build() for the values to take effect.
     */
    public ProtobufRequest(ProtobufRequestBuilder<T> builder) {
        super(builder);
        responsePrototype = ProtobufRequestBuilder.getResponsePrototype(builder);
        requestMessage = ProtobufRequestBuilder.getRequestMessage(builder);
        rawMode = ProtobufRequestBuilder.isRawMode(builder);
        timeout = 0;
    }

    /**
     * Runs as the success callback of the network request: when verbose logging is on it logs the
     * method, URL, prototype, header value and reply, then forwards the reply to successListener,
     * if one is set.
     */
    private void logResponse(String headerValue, Message response) {
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (responsePrototype != null ? new JsonFormat().printToString(responsePrototype) : ""));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + headerValue);
            // Certain message types are not printed in full
            if (response != null && !response.getClass().getSimpleName()
                    .equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && !response.getClass()
                    .getSimpleName()
                    .equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(response));
            } else {
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Forwarding happens whether or not logging is enabled, so disabling AdLogger never
        // suppresses delivery.
        SuccessCallback<T> callback = this.successListener;
        if (callback != null) {
            callback.onSuccess((T) response);
        }
    }

    /**
     * Error counterpart of logResponse; it logs the same request details plus the error message,
     * using an empty string for a null error, then hands the error to errorListener.
     */
    private void logError(String headerValue, VolleyError volleyError) {
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (responsePrototype != null ? new JsonFormat().printToString(responsePrototype) : ""));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + headerValue);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(volleyError != null ? volleyError.getMessage() : "").toString());
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        Callbacks.ErrorCallback errorCallback = this.errorListener;
        if (errorCallback != null) {
            errorCallback.onError(volleyError);
        }
    }

    // The message given here is the default instance of the answer's type: it is the prototype the answer is parsed with
    public static <T extends Message> ProtobufRequestBuilder<T> newBuilder(Context context, T responsePrototype) {
        return new ProtobufRequestBuilder<T>(context, RequestManager.getDefaultQueue(context))
                .setResponsePrototype(responsePrototype);
    }

    @Override
    public Request<?> createRequest(String authToken, JSONObject jParams) {
        // authToken is captured so both log paths can print the same value that ProtobufNetRequest
        // sends as its header.
        SuccessCallback<T> successCallback = message -> logResponse(authToken, message);
        ErrorCallback errorCallback = volleyError -> logError(authToken, volleyError);

        Request<?> mRequest = new ProtobufNetRequest<>(
                this.method,
                this.url,
                authToken,
                this.requestMessage,
                (T) this.responsePrototype,
                this.rawMode,
                successCallback,
                errorCallback);

        // The inherited callback field, when set, serves as the Volley retry policy and replaces
        // the default below.
        if (callback != null) {
            mRequest.setRetryPolicy(callback);
        } else {
            // Volley's DefaultRetryPolicy with 10000 ms initial timeout, 1 retry and multiplier
            // 1.0: the timeout stays at 10000 ms on the retry, so there are at most two attempts.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        }

        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            // When arrayParams is set it is logged, otherwise the response prototype is printed as
            // JSON.
            if (this.arrayParams != null) {
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.arrayParams.toString());
            } else {
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (responsePrototype != null ? new JsonFormat().printToString(responsePrototype) : ""));
            }
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + authToken);
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return mRequest;
    }

    /**
     * Volley request whose parsed type is the raw body bytes; protobuf decoding is deferred to
     * deliverResponse, which Volley calls on its delivery thread.
     */
    public static class ProtobufNetRequest<T extends Message> extends Request<byte[]> {

        public final static int DEFAULT_FLAGS = 0;

        /**
         * Guards the read of callback in deliverParsed; the listener itself is then invoked
         * outside the lock.
         */
        private final Object lock = new Object();
        private final MessageLite requestBody;
        private final T prototype;
        /**
         * Sent as the value of a single request header by getHeaders when non-empty; createRequest
         * passes the auth token here.
         */
        private final String headerValue;
        private final SuccessCallback<T> callback;
        private final boolean binaryMode;

        public ProtobufNetRequest(int method, String url, String applicationId,
                                  MessageLite requestBody, T responsePrototype, boolean rawMode, SuccessCallback<T> callback,
                                  @Nullable ErrorCallback errorCallback) {
            super(method, url, errorCallback);
            headerValue = applicationId;
            this.requestBody = requestBody;
            this.callback = callback;
            prototype = responsePrototype;
            binaryMode = rawMode;
        }

        /**
         * Builds a fresh T from the prototype's builder merged with the bytes; an
         * InvalidProtocolBufferException thrown here propagates to deliverResponse, which reports
         * it as a ParseError.
         */
        private void deliverParsed(ByteString dataString) throws InvalidProtocolBufferException {
            if (callback != null) {
                SuccessCallback<T> copy;
                synchronized (lock) {
                    copy = callback;
                }
                // The callback receives nothing when parsing fails, because mergeFrom throws
                // before onSuccess runs.
                copy.onSuccess((T) prototype.newBuilderForType().mergeFrom(dataString).build());
            }
        }

        @Override
        public void deliverResponse(byte[] response) {
            try {
                // In raw mode the body is the message itself, without the NetProtobuf.Response envelope
                if (binaryMode) {
                    // ByteString.copyFrom copies the whole body array into an immutable ByteString
                    // before parsing.
                    deliverParsed(ByteString.copyFrom(response));
                } else {
                    // Any parse failure of the envelope jumps to the catch below and becomes a
                    // ParseError, so listeners never see a partial envelope.
                    NetProtobuf.Response res = NetProtobuf.Response.parseFrom(response);
                    if (AdLogger.isEnabled()) {
                        // Integer division sets the cut-off: a 7999-byte payload gives 7 and is
                        // printed in full as JSON, while 8000 bytes gives 8 and only the size in
                        // thousands is logged.
                        int length = res.getData().size();
                        // Large payloads are only logged by their size
                        if (length / 1000 <= 7) {
                            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(res));
                        } else {
                            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (length / 1000) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                    // Code 0 means success and only then is the data field parsed; any other
                    // value, e.g. 3, becomes a YGServerError with errorCode 3 and the envelope's
                    // msg.
                    int code = res.getCode();
                    if (code == 0) {
                        deliverParsed(res.getData());
                    } else {
                        YGServerError serverError = new YGServerError();
                        serverError.setErrorCode(code);
                        serverError.setMessage(res.getMsg());
                        // Volley's deliverError routes this to the ErrorCallback passed to the
                        // constructor, so server-side failures reach logError like network errors.
                        deliverError(serverError);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                if (AdLogger.isEnabled()) {
                    e.printStackTrace();
                }
                // The wrapper gets the original stack trace so logs point at the protobuf parse
                // site and not at this line.
                ParseError parseError = new ParseError(e);
                parseError.setStackTrace(e.getStackTrace());
                deliverError(parseError);
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Only a non-empty header value adds the header; a null or empty one falls back to
            // Volley's default headers.
            if (!android.text.TextUtils.isEmpty(headerValue)) {
                Map<String, String> headers = new HashMap<>();
                headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), headerValue);
                return headers;
            }
            return super.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            // Content type is fixed regardless of the message type being sent.
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        @Override
        public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            try {
                // Keeps the raw bytes together with the cache entry parsed from the response
                // headers; decoding happens later, in deliverResponse.
                return Callbacks.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Any exception here is wrapped as a ParseError, so Volley reports it through the
                // error path and does not crash.
                return Callbacks.error(new ParseError(e));
            }
        }

        @Override
        public byte[] getBody() {
            // The message is serialized again on every call to toByteArray.
            if (requestBody != null) {
                return requestBody.toByteArray();
            } else {
                return null;
            }
        }
    }

    /**
     * Collects the protobuf-specific settings on top of ApiRequest.Builder; the ProtobufRequest
     * constructor reads them through the static accessors.
     */
    public static class ProtobufRequestBuilder<T extends Message>
            extends ApiRequest.Builder<ProtobufRequest<T>, T> {

        private Message responsePrototype;
        private Message requestMessage;
        /**
         * Defaults to envelope mode; enableRawMode can only switch it on, and no method switches
         * it back off.
         */
        private boolean rawMode = false;

        private ProtobufRequestBuilder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        /**
         * Static form of setRequestMessage, returning the same builder for chaining.
         */
        public static ProtobufRequestBuilder withRequestMessage(ProtobufRequestBuilder builder, Message requestMessage) {
            return builder.setRequestMessage(requestMessage);
        }

        public static boolean isRawMode(ProtobufRequestBuilder builder) {
            return builder.rawMode;
        }

        public static Message getRequestMessage(ProtobufRequestBuilder builder) {
            return builder.requestMessage;
        }

        public ProtobufRequestBuilder<T> setRequestMessage(Message requestMessage) {
            this.requestMessage = requestMessage;
            return this;
        }

        public static Message getResponsePrototype(ProtobufRequestBuilder builder) {
            return builder.responsePrototype;
        }

        public ProtobufRequestBuilder<T> enableRawMode() {
            this.rawMode = true;
            return this;
        }

        @Override
        public ProtobufRequest<T> build() {
            // A missing params object is replaced with an empty JSONObject, so later code always
            // sees a non-null value.
            if (params == null) {
                params = new JSONObject();
            }
            // A URL is required; without one, build throws IllegalArgumentException before any
            // request object exists.
            if (url == null) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            return new ProtobufRequest<>(this);
        }

        /**
         * Accepts any Message type M, although the request later casts the stored prototype to T;
         * callers keep them matching.
         */
        public <M extends Message> ProtobufRequestBuilder<T> setResponsePrototype(M prototype) {
            this.responsePrototype = prototype;
            return this;
        }
    }
}
