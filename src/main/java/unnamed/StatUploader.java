/*
 * Uploads JSON bodies through one shared client: encodeBody stamps the body with the app version,
 * the device OAID and the current time, compresses and Base64-encodes it, and the result is placed
 * inside an outer device-info object. Both post methods sign the URL with the service name, queue
 * a compressed GzipJsonRequest on RequestQueue2 and return a ResponseFuture for it; postSigned
 * also adds a stored count, while postWithTimeout sets its own retry policy.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class StatUploader extends BaseAdClient {

    private static volatile StatUploader instance;

    private StatUploader() {
        super(AppUtils3.getApplication());
    }

    public static StatUploader getInstance() {
        // Double-checked locking; the volatile field ensures that a thread seeing a non-null
        // instance sees it fully constructed.
        if (instance == null) {
            synchronized (StatUploader.class) {
                if (instance == null) {
                    instance = new StatUploader();
                }
            }
        }
        return instance;
    }

    private String encodeBody(JSONObject original) {
        // The fields are put into the caller's object, so it stays changed even if encoding later
        // fails.
        try {
            original.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), BuildConfig.VERSION_NAME);
            original.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), DeviceInfoHelper.getOaidForContext(context));
            original.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), System.currentTimeMillis());
            // getBytes() uses the platform default charset, which is UTF-8 on Android; NO_WRAP
            // keeps the Base64 output on one line.
            byte[] compressed = ByteCompressor.compress(original.toString().getBytes(), 3);
            return new String(Base64.encode(compressed, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure falls back to the plain JSON text, including whatever fields were added
        // before it.
        return original.toString();
    }

    public ResponseFuture postSigned(JSONObject resp, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) throws Exception {
        String url = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{},
                new byte[]{}), getServiceName(), DebugFlags.isDebug());
        JSONObject outer = DeviceInfoHelper.buildOuterInfo(context);
        // The stored int goes into the body before encoding, so it travels inside the compressed
        // payload.
        int foregroundCount = AppSettings.getInstance().getStoredInt();
        resp.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), foregroundCount);
        outer.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), encodeBody(resp));
        GzipJsonRequest request = new GzipJsonRequest(url, DeviceInfoHelper.wrapResponse(outer, DebugFlags.isDebug()), listener, errorListener);
        request.setCompressed(true);
        RequestQueue2.add(request);
        return ResponseFuture.create(request);
    }

    public ResponseFuture postWithTimeout(JSONObject resp, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) throws Exception {
        String url = DeviceInfoHelper.buildSignedParam(StringDecoder.decode(new byte[]{},
                new byte[]{}), getServiceName(), DebugFlags.isDebug());
        JSONObject outer = DeviceInfoHelper.buildOuterInfo(context);
        outer.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), encodeBody(resp));
        GzipJsonRequest request = new GzipJsonRequest(url, DeviceInfoHelper.wrapResponse(outer, DebugFlags.isDebug()), listener, errorListener);
        request.setCompressed(true);
        // A 5000 ms timeout, zero retries and a 0 backoff multiplier allow exactly one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        RequestQueue2.add(request);
        return ResponseFuture.create(request);
    }

    @Override
    public String getServiceName() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
