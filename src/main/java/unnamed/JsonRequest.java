package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A Volley request with a JSON object body that answers a JSON object. Its delivery goes through two hooks,
 * handleResponse and handleError, that subclasses override to check the server's envelope before the callbacks.
 */
public class JsonRequest extends com.android.volley.toolbox.JsonRequest<JSONObject> {

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    /** POST when there is a body, else GET. */
    public JsonRequest(String url, JSONObject jsonRequest,
                       Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback errorListener) {
        this(jsonRequest == null ? Request.Method.GET : Request.Method.POST, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected final void deliverResponse(JSONObject response) {
        handleResponse(response);
    }

    @Override
    public final void deliverError(VolleyError error) {
        handleError(error);
    }

    /** Hands a parsed answer to the success callback. */
    public void handleResponse(JSONObject response) {
        super.deliverResponse(response);
    }

    /** Hands an error to the error callback. */
    public void handleError(VolleyError error) {
        super.deliverError(error);
    }

    public String getRequestUrl() {
        return getUrl();
    }

    public String describeRequest() {
        return toString();
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
