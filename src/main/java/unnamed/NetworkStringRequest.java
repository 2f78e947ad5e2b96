package unnamed;

import java.io.UnsupportedEncodingException;

public class NetworkStringRequest extends JsonRequestImpl {

    public NetworkStringRequest(String reqUrl, Callbacks.SuccessCallback<String> listener, Callbacks.ErrorCallback errorListener) {
        super(reqUrl, listener, errorListener);
    }

    public NetworkStringRequest(int method, String url, Callbacks.SuccessCallback<String> listener, Callbacks.ErrorCallback errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Callbacks<String> parseNetworkResponse(NetworkResponse res) {
        String data;
        try {
            data = new String(res.data,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            data = new String(res.data);
        }

        Callbacks<String> callbacks = Callbacks.success(data, HttpHeaderParser.parseCacheHeaders(res));
        return callbacks;
    }
}
