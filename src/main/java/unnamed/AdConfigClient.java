/*
 * Builds and queues signed, JSON-bodied network requests for ad configuration, ad lists, event
 * reports and ad-show reports through one lazily created shared client. Each public method signs a
 * URL with the service name and the debug flag, assembles a body from DeviceInfoHelper, wraps it
 * with wrapResponse, enqueues a GzipJsonRequest on the inherited requestQueue and returns a
 * ResponseFuture for that request. Results reach the caller through the success and error
 * callbacks passed in. fetchAdConfigSimple carries the OAID in the signed URL and sends an empty
 * body instead.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.syvetor.basis.componentprovider.ComponentManager;

import org.json.JSONObject;

public class AdConfigClient extends BaseAdClient {
    /**
     * Volatile so that a thread skipping the synchronized block in getInstance sees a fully
     * constructed client.
     */
    private static volatile AdConfigClient instance;
    
    private AdConfigClient() {
        super(AppUtils3.getApplication());
    }
    
    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from each creating a client.
     */
    public static AdConfigClient getInstance() {
        if (instance == null) {
            synchronized (AdConfigClient.class) {
                if (instance == null) {
                    instance = new AdConfigClient();
                }
            }
        }
        return instance;
    }
    
    @Override
    public String getServiceName() {
        // Every request method passes this value to buildSignedParam, so changing it changes the
        // signature of all URLs this client builds.
        return StringDecoder.decode(new byte[]{},new byte[]{});
    }
    
    public ResponseFuture fetchAdConfig(Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) throws Exception {
        String urlStr = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{},new byte[]{}), getServiceName(), DebugFlags.isDebug());
        // Any exception from the signing call above or from buildOuterInfo leaves this method
        // through its throws clause, and no request is queued.
        JSONObject contentRaw = DeviceInfoHelper.buildOuterInfo(context);
        
        // Failures inside this block are only printed, so the request is still sent, carrying just
        // the fields added before the failing step.
        try {
            String deviceId = DeviceInfoUtils.getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                // The device ID is compressed with level argument 3 and then Base64-encoded with
                // NO_WRAP, so the value put in the JSON has no line breaks.
                byte[] encodeBytes = ByteCompressor.compress(deviceId.getBytes(), 3);
                contentRaw.put(StringDecoder.decode(new byte[]{},new byte[]{}), new String(Base64.encode(encodeBytes, Base64.NO_WRAP), StringDecoder.decode(new byte[]{},new byte[]{})));
            }

            String configJson = ComponentManager.Companion.getInstance().getConfigProvider().getConfigJson();
            contentRaw.put(StringDecoder.decode(new byte[]{},new byte[]{}), configJson);

            boolean value = AppSettings.getInstance().getStoredBoolean();
            contentRaw.put(StringDecoder.decode(new byte[]{},new byte[]{}), value);

            // Runs between the stored-boolean read and the MMKV reads, so any effect update has on
            // those values happens before they are put in the body.
            ComponentManager.Companion.getInstance().getAppInfoProvider().update();

            String mmkvValue = AppSettings.getInstance().getMmkvValue();
            contentRaw.put(StringDecoder.decode(new byte[]{},new byte[]{}), mmkvValue);

            String mmkvString = AppSettings.getInstance().getMmkvString();
            contentRaw.put(StringDecoder.decode(new byte[]{},new byte[]{}), mmkvString);

            String mmkvString2 = AppSettings.getInstance().readMmkvString();
            contentRaw.put(StringDecoder.decode(new byte[]{},new byte[]{}), mmkvString2);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The debug flag given here matches the one used to sign the URL, so the body and the URL
        // are built for the same mode.
        JSONObject messageBody = DeviceInfoHelper.wrapResponse(contentRaw, DebugFlags.isDebug());
        
        GzipJsonRequest request = new GzipJsonRequest(urlStr, messageBody, successListener, errorListener);
        request.setEnabled(true);
        requestQueue.add(request);
        
        // The request is already queued, so the returned future only tracks it and does not start
        // it.
        return ResponseFuture.create(request);
    }
    
    /**
     * Unlike fetchAdConfig, no device body is built: the OAID is placed between two fixed strings
     * in the signed path and the body is an empty JSON object.
     */
    public ResponseFuture fetchAdConfigSimple(Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) throws Exception {
        String oaid = DeviceInfoHelper.getOaidForContext(AppUtils3.getApplication());
        String urlStr = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{},new byte[]{}) + oaid + StringDecoder.decode(new byte[]{},new byte[]{}), getServiceName(), DebugFlags.isDebug());
        
        GzipJsonRequest request = new GzipJsonRequest(urlStr, new JSONObject(), successListener, errorListener);
        request.setEnabled(true);
        requestQueue.add(request);
        
        return ResponseFuture.create(request);
    }
    
    public ResponseFuture fetchAdList(Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) throws Exception {
        String urlStr = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{},new byte[]{}), getServiceName(), DebugFlags.isDebug());
        
        // The false argument to buildNestedInfo is passed the same way in reportAdShow, so both
        // requests start from the same nested device data.
        JSONObject inlineData = DeviceInfoHelper.buildNestedInfo(context, false);
        JSONObject messageBody = DeviceInfoHelper.wrapResponse(inlineData, DebugFlags.isDebug());
        
        GzipJsonRequest request = new GzipJsonRequest(urlStr, messageBody, successListener, errorListener);
        request.setEnabled(true);
        requestQueue.add(request);
        
        return ResponseFuture.create(request);
    }
    
    public ResponseFuture reportEvent(String eventName, Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) throws Exception {
        String urlStr = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{},new byte[]{}), getServiceName(), DebugFlags.isDebug());
        
        JSONObject contentRaw = DeviceInfoHelper.buildOuterInfo(context);
        // The caller's event name is the only field added to the outer device info before
        // wrapping.
        contentRaw.put(StringDecoder.decode(new byte[]{},new byte[]{}), eventName);
        JSONObject messageBody = DeviceInfoHelper.wrapResponse(contentRaw, DebugFlags.isDebug());
        
        GzipJsonRequest request = new GzipJsonRequest(urlStr, messageBody, successListener, errorListener);
        request.setEnabled(true);
        requestQueue.add(request);
        
        return ResponseFuture.create(request);
    }
    
    /**
     * Takes its device ID from AppUtils3.getDeviceUniqueId rather than the DeviceInfoUtils source
     * used by fetchAdConfig, and adds it unencoded.
     */
    public ResponseFuture reportAdShow(int adType, Callbacks.SuccessCallback<JSONObject> successListener, Callbacks.ErrorCallback errorListener) throws Exception {
        String deviceId = AppUtils3.getDeviceUniqueId();
        String urlStr = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{},new byte[]{}), getServiceName(), DebugFlags.isDebug());
        
        JSONObject inlineData = DeviceInfoHelper.buildNestedInfo(context, false);
        inlineData.put(StringDecoder.decode(new byte[]{},new byte[]{}), deviceId);
        // The ad type is stored as a JSON number, not a string.
        inlineData.put(StringDecoder.decode(new byte[]{},new byte[]{}), adType);
        JSONObject messageBody = DeviceInfoHelper.wrapResponse(inlineData, DebugFlags.isDebug());
        
        GzipJsonRequest request = new GzipJsonRequest(urlStr, messageBody, successListener, errorListener);
        request.setEnabled(true);
        requestQueue.add(request);
        
        return ResponseFuture.create(request);
    }
}
