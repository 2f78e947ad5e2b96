/*
 * Sends JSON requests through one shared, lazily built OkHttp client and hands results back to
 * callers on the main thread. postRequest builds a device-info object, stamps it with the current
 * time and a signature, and sends it as a header. Any params are wrapped under one key and encoded
 * with Convert.encode as the body. The response text is decoded with Convert.decode, parsed as
 * JSON and checked for an error code. Success passes a nested object on, and each failure becomes
 * a VolleyError subtype. The logging helpers print request and result details only when AdLogger
 * is enabled.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;
import com.talratra.guang.convert.Convert;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequester {

    /**
     * Public so that code outside this class can log under the same tag.
     */
    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Created on first use by getClient and then reused by every request.
     */
    private static OkHttpClient client;

    /**
     * Public entry point that delegates to the private failure logger.
     */
    public static void logFailure(Call call, String header, JSONObject params, Exception ex) {
        logRequestFailure(call, header, params, ex);
    }

    public static void postRequest(Context context, final String url, final JSONObject params, final Callbacks.SuccessCallback<JSONObject> successCallback, final Callbacks.ErrorCallback errorCallback) {
        JSONObject deviceInfo = DeviceJsonBuilder.buildDeviceInfo(context);
        try {
            // The timestamp is added before Convert.sign runs, so the signature covers it. The
            // signature field is added afterwards, so it is not part of the signed content.
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            String signature = Convert.sign(deviceInfo);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
        } catch (JSONException e) {}
        // Captured once so the failure and response logs show exactly the header text that was
        // sent.
        String deviceInfoStr = deviceInfo.toString();
        Headers.Builder headersBuilder = new Headers.Builder();
        // addUnsafeNonAscii accepts non-ASCII characters in the value, which the plain add method
        // of Headers.Builder rejects.
        headersBuilder.addUnsafeNonAscii(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfoStr);
        final Request.Builder builder = new Request.Builder()
                .url(url)
                .headers(headersBuilder.build());
        // With null params no body is set, so Request.Builder keeps its default GET method.
        if (params != null) {
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put(StringDecoder.decode(new byte[]{}, new byte[]{}), params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The body is the encoded text of the wrapper object, not the raw params.
            builder.post(RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), Convert.encode(requestBody.toString())));
        }
        Request request = builder.build();
        // enqueue returns at once, and OkHttp runs the callbacks on its own worker thread. That is
        // why every caller callback is posted to the main thread.
        getClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                        // With no error callback, a network failure is neither reported nor
                        // logged.
                        if (errorCallback != null) {
                            HandlerUtil.postToMainThread(() -> {
                                logFailure(call, deviceInfoStr, params, e);
                                errorCallback.onError(new VolleyError(e.getMessage()));
                            });
                        }
                    }

                    @Override
                    public void onResponse(@NonNull final Call call, @NonNull Response response) {
                        try {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // body.string() reads the whole body. Any failure in reading,
                                // decoding or parsing lands in the catch block below.
                                final JSONObject jsonObject = new JSONObject(Convert.decode(body.string()));
                                // optInt gives 0 when the key is missing or not numeric, so a
                                // response without an error code counts as a success.
                                int errorCode = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (errorCode == 0) {
                                    if (successCallback != null) {
                                        HandlerUtil.postToMainThread(() -> {
                                            logResponse(call, deviceInfoStr, params, jsonObject);
                                            // optJSONObject gives null when the key is absent or
                                            // not an object, so the success callback can receive
                                            // null.
                                            successCallback.onSuccess(jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
                                        });
                                    }
                                } else {
                                    final String errorMessage = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    // For a non-zero code, the code and message are copied into a
                                    // YGServerError. optString gives an empty string when the
                                    // message is missing.
                                    final YGServerError error = new YGServerError();
                                    error.setErrorCode(errorCode);
                                    error.setMessage(errorMessage);
                                    if (errorCallback != null) {
                                        HandlerUtil.postToMainThread(() -> {
                                            logResponse(call, deviceInfoStr, params, jsonObject);
                                            errorCallback.onError(error);
                                        });
                                    }
                                }
                            } else {
                                // An empty body is reported as a ParseError wrapping a
                                // NullPointerException. The stack trace is copied so the error
                                // points at this spot.
                                final NullPointerException nullPointerException = new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                VolleyError exception = new ParseError(nullPointerException);
                                exception.setStackTrace(nullPointerException.getStackTrace());
                                if (errorCallback != null) {
                                    HandlerUtil.postToMainThread(() -> {
                                        logFailure(call, deviceInfoStr, params, nullPointerException);
                                        errorCallback.onError(exception);
                                    });
                                }
                            }
                        } catch (final Exception ex) {
                            if (AdLogger.isEnabled()) {
                                ex.printStackTrace();
                            }
                            VolleyError exception = new ParseError(ex);
                            exception.setStackTrace(ex.getStackTrace());
                            if (errorCallback != null) {
                                HandlerUtil.postToMainThread(() -> {
                                    logFailure(call, deviceInfoStr, params, ex);
                                    errorCallback.onError(exception);
                                });
                            }
                        }
                    }
                });


    }

    /**
     * The first call builds the client with a 30-second connect timeout, retry on connection
     * failure and a per-call event listener factory. Later calls return that same instance.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .eventListenerFactory(NetEventListenerFactory.get())
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    /**
     * Logs the request method, URL, params, device header and exception message. A null params
     * prints as an empty string, and a null message prints as "null".
     */
    private static void logRequestFailure(@NonNull Call call, String header, JSONObject params, Exception e) {
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            Request request = call.request();
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method());
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.url());
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (params == null ? "" : params.toString()));
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + header);
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Public entry point that delegates to the private response logger.
     */
    public static void logResponse(Call call, final String header, final JSONObject params, JSONObject responseJson) {
        logResponseDetails(call, header, params, responseJson);
    }

    /**
     * Logs the same fields as the failure logger, but prints the whole response JSON in place of
     * the exception message.
     */
    private static void logResponseDetails(@NonNull Call call, final String header, final JSONObject params, JSONObject responseJson) {
        if (AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            Request request = call.request();
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method());
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + request.url());
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (params == null ? "" : params.toString()));
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + header);
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + responseJson);
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

}
