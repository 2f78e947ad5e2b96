/*
 * Singleton client that sends one JSON request per call. It builds a signed request URL for the
 * current network environment, adds three caller values to the device info object, wraps that as
 * the body, queues a GzipJsonRequest and returns a ResponseFuture for it, with results going to
 * the given success or error callback.
 */
package unnamed;

import org.json.JSONObject;

public class ApiRequestSender extends BaseAdClient {

    private static volatile ApiRequestSender instance;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that read it without taking the lock.
     */
    public static ApiRequestSender getInstance() {
        if (instance == null) {
            synchronized (ApiRequestSender.class) {
                if (instance == null) {
                    instance = new ApiRequestSender();
                }
            }
        }
        return instance;
    }

    private ApiRequestSender() {
        super(AppUtils3.getApplication());
    }

    @Override
    public String getServiceName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Any failure while building the URL or the body propagates to the caller as Exception before
     * anything is queued.
     */
    public ResponseFuture sendRequest(final String firstValue, final String secondValue, final int intValue, final Callbacks.SuccessCallback<JSONObject> successCallback, final Callbacks.ErrorCallback errorCallback) throws Exception {
        String reqUrl = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{}, new byte[]{}), getServiceName(), NetEnvironment.current());
        JSONObject outerInfo = DeviceInfoHelper.buildOuterInfo(context);
        outerInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), firstValue);
        outerInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), secondValue);
        outerInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), intValue);
        GzipJsonRequest request = new GzipJsonRequest(reqUrl, DeviceInfoHelper.wrapResponse(outerInfo, NetEnvironment.current()), successCallback, errorCallback);
        request.setEnabled(true);
        RequestQueue2.add(request);
        return ResponseFuture.create(request);
    }
}
