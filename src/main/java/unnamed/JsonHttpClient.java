/*
 * Sends JSON to a server with OkHttp and turns each asynchronous reply into one of two callbacks.
 * When isGZData is true the body is encoded with GZEncodeUtils.aEn3. A reply that passes the
 * status check goes to the success callback with the parsed JSONObject; any other outcome goes to
 * the error callback with a CommonServerError. All requests share one lazily built OkHttpClient. A
 * reply counts as success only when a nested object holds a status equal to successStatus and an
 * error code of 0. Every outcome is first passed to reportSuccess or reportFailure, whose logging
 * runs only when DebugFlags reports debug mode.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.encode.encode24.GZEncodeUtils;
import com.syvetor.basis.net.CommonServerError;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {


    /**
     * The value the reply's status field must equal, together with an error code of 0, for the
     * success callback to run.
     */
    public final static int successStatus = 1;
    public final static String sharedText = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static OkHttpClient client;

    /**
     * 调试模式下记录成功的请求
     */
    private static void logSuccess(@NonNull Call call, JSONObject params, JSONObject result) {
        if (DebugFlags.isDebug()) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            Request request = call.request();

            String method = StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method();
            String url = StringDecoder.decode(new byte[]{}, new byte[]{}) + request.url();
            // A null params object shows as empty text rather than as "null".
            String paramsJson = StringDecoder.decode(new byte[]{}, new byte[]{}) + (params == null ? "" : params.toString());
            String resultResponse = StringDecoder.decode(new byte[]{}, new byte[]{}) + result;
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * 调试模式下记录失败的请求
     */
    private static void logFailure(@NonNull Call call, JSONObject params, Exception e) {
        if (DebugFlags.isDebug()) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            Request request = call.request();
            String method = StringDecoder.decode(new byte[]{}, new byte[]{}) + request.method();
            String url = StringDecoder.decode(new byte[]{}, new byte[]{}) + request.url();
            String paramsJson = StringDecoder.decode(new byte[]{}, new byte[]{}) + (params == null ? "" : params.toString());
            String resultResponse = StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage();
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Called for every reply that parsed, including replies whose status marks a server-side
     * error, because the HTTP exchange itself worked.
     */
    public static void reportSuccess(Call call, JSONObject params, JSONObject json) {
        logSuccess(call, params, json);
    }

    public static void reportFailure(Call call, JSONObject params, Exception e) {
        logFailure(call, params, e);
    }

    /**
     * Created on first use and then reused by every request, so the 10 second connect timeout and
     * connection retry apply to all calls.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    public static Call postJson(String url, JSONObject data,
                                Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        return sendRequest(true, url, data, successCallback, errorCallback);
    }

    /**
     * Without data the builder keeps OkHttp's default GET; with data the JSON text becomes a POST
     * body, encoded by aEn3 when isGZData is true. The request is enqueued, so both callbacks run
     * on OkHttp's worker threads and not on the caller's. The returned Call lets the caller cancel
     * the request.
     */
    public static Call sendRequest(boolean isGZData, final String url, final JSONObject data, final Callbacks.SuccessCallback<JSONObject> successCallback,
                                   final Callbacks.ErrorCallback errorCallback) {

        Request.Builder builder = new Request.Builder().url(url);
        if (data != null) {
            MediaType mediaType = MediaType.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (isGZData) {
                String content = GZEncodeUtils.aEn3(data.toString());
                builder.post(RequestBody.create(mediaType, content));
            } else {
                builder.post(RequestBody.create(mediaType, data.toString()));
            }
        }
        final Request request = builder.build();
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network failures such as a connect timeout are reported with the exception text
                // set as the error's response, not its message.
                reportFailure(call, data, e);
                //返回失败
                if (errorCallback != null) {
                    CommonServerError errorMsg = new CommonServerError();
                    errorMsg.setResponse(e.toString());
                    errorCallback.onError(errorMsg);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                final ResponseBody resBody = response.body();

                if (resBody != null) {

                    String content = null;
                    JSONObject result = null;
                    CommonServerError errorMsg = null;
                    JSONObject errorJson = null;

                    int status = 0;
                    int errCode = 0;

                    try {
                        // string() reads the whole body once, so the body cannot be read again
                        // later.
                        content = resBody.string();
                        if (isGZData) {
                            // With isGZData, a body that already starts and ends with these
                            // markers is parsed as plain JSON; only other bodies go through aDe3
                            // first.
                            if (content.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                    && content.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                result = new JSONObject(content);
                            } else {
                                try {
                                    result = new JSONObject(GZEncodeUtils.aDe3(content));
                                } catch (JSONException ex) {
                                    //解密后无法解析时，直接解析原始内容
                                    result = new JSONObject(content);
                                }
                            }
                        } else {
                            result = new JSONObject(content);
                        }


                        // getJSONObject throws when the key is missing, which sends the reply to
                        // the catch block as a parse error. optInt instead yields 0 for a missing
                        // status, and that 0 later fails the success check.
                        errorJson = result.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        status = errorJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        errCode = errorJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                    } catch (Exception e) {
                        // Any failure in reading, decoding or parsing lands here. The message is
                        // the parsed JSON text if parsing got that far, otherwise the exception
                        // message.
                        errorMsg = new CommonServerError();
                        if (result != null) {
                            errorMsg.setMessage(result.toString());
                        } else {
                            errorMsg.setMessage(e.getMessage());
                        }
                    }
                    if (errorMsg != null) {
                        reportFailure(call, data, errorMsg);
                        if (errorCallback != null) {
                            //返回失败
                            errorCallback.onError(errorMsg);
                        }
                    } else {
                        // Example: status 1 with code 0 succeeds, while status 1 with code 5, or
                        // status 0, is an HTTP success that still goes to the error callback.
                        if (status == successStatus && errCode == 0) {
                            reportSuccess(call, data, result);
                            if (successCallback != null) {
                                successCallback.onSuccess(result);
                            }
                        } else {
                            reportSuccess(call, data, result);
                            //HTTP 正常返回 但是结果为错误
                            if (errorCallback != null) {
                                //返回失败
                                CommonServerError error = createServerError(errorJson, result.toString(), status);
                                errorCallback.onError(error);
                            }
                        }
                    }
                } else {
                    //错误消息 返回的body是null
                    CommonServerError errorMsg = new CommonServerError();
                    errorMsg.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    reportFailure(call, data, errorMsg);
                    if (errorCallback != null) {
                        //返回失败
                        errorCallback.onError(errorMsg);
                    }
                }
            }
        });
        return call;
    }

    public static CommonServerError createServerError(JSONObject errorJson, String response, int status) {
        return buildServerError(errorJson, response, status);
    }

    /**
     * Reads the code and the message from the nested error object; the status comes from the
     * caller, and the response keeps the full reply text. errorJson must be non-null here.
     */
    private static CommonServerError buildServerError(JSONObject errorJson, String response, int status) {
        int erroCode = errorJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String errMessage = errorJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        CommonServerError serverErr = new CommonServerError(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorJson);
        serverErr.setStatus(status);
        serverErr.setErrorCode(erroCode);
        serverErr.setMessage(errMessage);
        serverErr.setResponse(response);
        return serverErr;
    }
}
