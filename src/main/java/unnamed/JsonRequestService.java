/*
 * Lazily created singleton client that sends a gzip JSON POST with test match details merged into
 * the device info.
 */
package unnamed;

import org.json.JSONObject;

public class JsonRequestService extends BaseAdClient {

    /**
     * Being volatile, the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile JsonRequestService instance;

    public JsonRequestService() {
        super(AppUtils3.getApplication());
    }

    @Override
    public String getServiceName() {
        return StringDecoder.decode(new byte[0], new byte[0]);
    }

    public static JsonRequestService getInstance() {
        if (instance == null) {
            synchronized (JsonRequestService.class) {
                if (instance == null) {
                    instance = new JsonRequestService();
                }
            }
        }
        return instance;
    }

    /**
     * The URL is signed with the service name and the debug flag. The owner, test name and match
     * flag are added to the device info before wrapping, and the request is enabled and queued.
     * The returned future wraps that same request. Exceptions from building the JSON propagate to
     * the caller before anything is queued.
     */
    public ResponseFuture postRequest(TestMatchInfo matchInfo, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) throws Exception {
        String s = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[0], new byte[0]), getServiceName(), DebugFlags.isDebug());
        JSONObject param = DeviceInfoHelper.buildOuterInfo(context);
        param.put(StringDecoder.decode(new byte[0], new byte[0]), matchInfo.matchFlag);
        param.put(StringDecoder.decode(new byte[0], new byte[0]), matchInfo.owner);
        param.put(StringDecoder.decode(new byte[0], new byte[0]), matchInfo.testName);

        GzipJsonRequest request = new GzipJsonRequest(s, DeviceInfoHelper.wrapResponse(param, DebugFlags.isDebug()), listener, errorListener);
        request.setEnabled(true);
        RequestQueue2.add(request);

        return ResponseFuture.create(request);
    }
}
