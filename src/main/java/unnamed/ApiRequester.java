package unnamed;

import android.text.TextUtils;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API请求类
 */
public class ApiRequester extends BaseAdClient {
    private static ApiRequester instance;

    public ApiRequester() {
        super(AppUtils3.getApplication());
    }

    public static synchronized ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }

        return instance;
    }

    public ResponseFuture requestPage(int page, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.generateKeyRequestUrl(DeviceInfoHelper.getHost(RequestConfig.getDefault()), StringDecoder.decode(new byte[]{}, new byte[]{}), getServiceName(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.getRequestJSONByApp(context);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), page);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.encryptJson(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    public ResponseFuture requestSignedParam(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.generateSignRequestUrl(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.getRequestJSONByApp(context);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.encryptJson(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    public ResponseFuture bindAlipay(AlipayAuthBean alipayAuthBean, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.generateSignRequestUrl(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.getRequestJSONByApp(context);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), alipayAuthBean.aliOpenId);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), alipayAuthBean.aliUserId);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.encryptJson(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    public String getBaseUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getFallbackUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public ResponseFuture requestWithOrder(CallbackResult callbackResult, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.generateSignRequestUrl(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.getRequestJSONByApp(context);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.orderId);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.encryptJson(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    public ResponseFuture requestSignature(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.generateKeyRequestUrl(DeviceInfoHelper.getHost(RequestConfig.getDefault()), StringDecoder.decode(new byte[]{}, new byte[]{}), getServiceName(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.getRequestJSONByApp(context);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.encryptJson(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    public ResponseFuture requestPlain(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.generateSignRequestUrl(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.getRequestJSONByApp(context);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.encryptJson(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    public ResponseFuture requestStatus(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String baseUrl = DeviceInfoHelper.getHost(RequestConfig.getDefault());
        String requestUrl = DeviceInfoHelper.generateKeyRequestUrl(baseUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), getServiceName(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.getRequestJSONByApp(context);

        int openAppNo = AppSettings.getInstance().getStoredInt();
        if (openAppNo > 0) {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), openAppNo);
        }

        String token = ComponentManager.Companion.getInstance().getAccountProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
        }

        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppSettings.getInstance().getStoredBoolean());
        // The host used for the request is added to the response before it is passed on
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.encryptJson(jsonObject, RequestConfig.getDefault()), object -> {
            try {
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), baseUrl);

            } catch (JSONException e) {
            }
            successCallback.onSuccess(object);
        }, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }

    public ResponseFuture requestPayment(CallbackResult callbackResult, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) throws Exception {
        String requestUrl = DeviceInfoHelper.generateSignRequestUrl(StringDecoder.decode(new byte[]{}, new byte[]{}), getBaseUrl(), RequestConfig.getDefault());
        JSONObject jsonObject = DeviceInfoHelper.getRequestJSONByApp(context);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.resultCode);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.resultMessage);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.amount);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.orderId);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.status);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.timestamp);
        jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), callbackResult.extra);
        GzipJsonRequest gzipJsonRequest = new GzipJsonRequest(requestUrl, DeviceInfoHelper.encryptJson(jsonObject, RequestConfig.getDefault()), successCallback, errorCallback);
        gzipJsonRequest.setEnabled(true);
        RequestQueue2.add(gzipJsonRequest);
        return ResponseFuture.create(gzipJsonRequest);
    }
}
