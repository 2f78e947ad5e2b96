/*
 * Builds JSON requests for a backend and queues them, with one lazily created shared instance
 * available through getInstance. Almost every request method follows the same steps. It derives
 * the URL from DeviceInfoHelper, using either buildSignature with the current oaid and the service
 * name, or buildSignedParam with a decoded path and getBaseUrl. It starts the body from
 * buildOuterInfo and adds its own fields, wraps the body with the default RequestConfig, then adds
 * a GzipJsonRequest to RequestQueue2. Results arrive through the passed callbacks, and the
 * returned ResponseFuture is created from the same request object.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API请求类
 */
public class ApiRequester extends BaseAdClient {
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static ApiRequester instance;

    /**
     * The application from AppUtils3 goes to BaseAdClient, which supplies the inherited context
     * that every request method passes to buildOuterInfo.
     */
    public ApiRequester() {
        super(AppUtils3.getApplication());
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }

        return instance;
    }

    /**
     * Uses the buildSignature route and adds the page number under a decoded key. JSONException
     * from put propagates through the throws clause before anything is queued.
     */
    public ResponseFuture requestPage(int page, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.buildSignature(DeviceInfoHelper.getCurrentOaid(RequestConfig.getDefault()), StringDecoder.decode(new byte[]{}, new byte[]{}), getServiceName(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), page);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        // The request is queued before its future is built, so callbacks can fire independently of
        // whether the caller keeps the future.
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    /**
     * Same steps as requestPlain with no extra body fields; the two differ only in the decoded
     * path passed to buildSignedParam.
     */
    public ResponseFuture requestSignedParam(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    /**
     * Sends the open id and user id of the auth bean; a null bean throws NullPointerException
     * before the request is queued.
     */
    public ResponseFuture bindAlipay(AlipayAuthBean alipayAuthBean, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), alipayAuthBean.aliOpenId);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), alipayAuthBean.aliUserId);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    /**
     * Decoded anew on each call and used as the base for every buildSignedParam route.
     */
    public String getBaseUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Overrides BaseAdClient; the buildSignature routes (requestPage, requestSignature,
     * requestStatus) read it.
     */
    @Override
    public String getServiceName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Body carries only the order id of the result, unlike requestPayment, which copies seven of
     * its fields.
     */
    public ResponseFuture requestWithOrder(CallbackResult callbackResult, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.orderId);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    /**
     * Same route as requestPage, but without the page field.
     */
    public ResponseFuture requestSignature(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.buildSignature(DeviceInfoHelper.getCurrentOaid(RequestConfig.getDefault()), StringDecoder.decode(new byte[]{}, new byte[]{}), getServiceName(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    public ResponseFuture requestPlain(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    /**
     * The oaid is kept in a local so that the success wrapper below can put it into the response.
     */
    public ResponseFuture requestStatus(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String baseUrl = DeviceInfoHelper.getCurrentOaid(RequestConfig.getDefault());
        String requestUrl = DeviceInfoHelper.buildSignature(baseUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), getServiceName(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);

        // The stored count is sent only when it is positive; zero or negative values leave the key
        // out.
        int openAppNo = AppSettings.getInstance().getStoredInt();
        if (openAppNo > 0) {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), openAppNo);
        }

        // The account token is omitted when it is null or empty, so logged-out calls send no token
        // key.
        String token = ComponentManager.Companion.getInstance().getAccountProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
        }

        // Unlike the count and the token, this flag is always sent.
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppSettings.getInstance().getStoredBoolean());
        // The host used for the request is added to the response before it is passed on
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), object -> {
            try {
                // A JSONException is swallowed so that the caller's success callback still runs,
                // just without the added field.
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), baseUrl);

            } catch (JSONException e) {
            }
            successCallback.onSuccess(object);
        }, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    /**
     * Copies result code, message, amount, order id, status, timestamp and extra from the payment
     * result into the body under decoded keys.
     */
    public ResponseFuture requestPayment(CallbackResult callbackResult, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.resultCode);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.resultMessage);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.amount);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.orderId);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.status);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.timestamp);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.extra);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    /** 支付宝授权参数 (the server signs the auth info Alipay's AuthTask takes). */
    public ResponseFuture requestAlipayAuth(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        // Delegates to postSigned with its own decoded path and no extra body fields.
        return postSigned(StringDecoder.decode(new byte[]{}, new byte[]{}), successCallback, errorCallback);
    }

    /** 应用配置 (AppConfigManager). */
    public ResponseFuture requestConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws Exception {
        // Volley listeners are adapted to the Callbacks interfaces with method references, so
        // Volley-style callers share the same postSigned path.
        return postSigned(StringDecoder.decode(new byte[]{}, new byte[]{}), listener::onResponse, errorListener::onErrorResponse);
    }

    /** 用户信息 (AppConfigManager). */
    public ResponseFuture requestUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws Exception {
        return postSigned(StringDecoder.decode(new byte[]{}, new byte[]{}), listener::onResponse, errorListener::onErrorResponse);
    }

    /**
     * Shared buildSignedParam path for requests whose body is only the outer device info; it
     * repeats the steps written inline in requestPlain and requestSignedParam.
     */
    private ResponseFuture postSigned(String path, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.buildSignedParam(path, getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.buildOuterInfo(context);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.wrapResponse(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }
}
