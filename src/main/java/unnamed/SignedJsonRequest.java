/*
 * A Volley request built on ApiJsonRequest2 that adds one fixed header to the parent's headers and
 * gzip-compresses the parent's body. Both constructors pass their arguments straight through, and
 * the second also forwards the device tier.
 */
package unnamed;

import com.android.volley.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义请求，发送数据时添加请求头，压缩请求体
 */
public class SignedJsonRequest extends ApiJsonRequest2 {

    public SignedJsonRequest(int method, String url, JSONObject jsonRequest, String exclusiveContentType, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest, exclusiveContentType, listener, errorListener);
    }

    public SignedJsonRequest(int method, String url, JSONObject jsonRequest, String exclusiveContentType, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener, int deviceTier) {
        super(method, url, jsonRequest, exclusiveContentType, listener, errorListener, deviceTier);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copying into a new HashMap means the put never modifies the map the parent returned.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return headers;
    }

    @Override
    public byte[] getBody() {
        // Compression runs on every call, and whatever the parent returns is handed directly to
        // FileUtil.gzipCompress.
        return FileUtil.gzipCompress(super.getBody());
    }

}
