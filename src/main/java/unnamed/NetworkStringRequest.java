/*
 * Volley StringRequest built from the project's Callbacks listener types. It decodes the response
 * body with a fixed charset name, falling back to the platform default when that charset is
 * unsupported. It then wraps the text with a cache entry parsed from the response headers.
 */
package unnamed;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import java.io.UnsupportedEncodingException;

public class NetworkStringRequest extends StringRequest {

    public NetworkStringRequest(String reqUrl, Callbacks.SuccessCallback<String> listener, Callbacks.ErrorCallback errorListener) {
        super(reqUrl, listener, errorListener);
    }

    public NetworkStringRequest(int method, String url, Callbacks.SuccessCallback<String> listener, Callbacks.ErrorCallback errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse res) {
        String data;
        try {
            data = new String(res.data,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            data = new String(res.data);
        }

        // The cache entry from parseCacheHeaders lets Volley's cache follow the server's caching
        // headers for this response.
        return Callbacks.success(data, HttpHeaderParser.parseCacheHeaders(res));
    }
}
