/*
 * Volley JSON request that gunzips the response, checks a status code field against an expected
 * value and passes only the payload on to the listener. parseNetworkResponse decompresses and
 * parses the body. handleResponse then sends a YGServerError carrying the code and message on
 * mismatch, or hands an empty object or a nested object to super.handleResponse. The constructor
 * strips one field from the request body string, which getHeaders sends as a header value when
 * non-empty.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.talratra.guang.base.net.YGServerError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest2 extends JsonRequest {
    public static final int ERROR_CODE_MINUS_ONE = -1;
    public static final int ERROR_CODE_MINUS_THREE = -3;
    public static final int ERROR_CODE_MINUS_TWO = -2;
    public static final int ERROR_CODE_MINUS_FOUR = -4;
    public static final int SUCCESS_CODE = 0;
    /**
     * Responses whose code field differs from this value are delivered as errors; 0 unless the
     * longer constructor sets it.
     */
    private int expectedCode = 0;
    private String requestBody;

    public ApiJsonRequest2(
            int method,
            String url,
            JSONObject jsonRequest,
            String requestBody,
            Callbacks.SuccessCallback<JSONObject> listener,
            Callbacks.ErrorCallback errorListener
    ) {
        // Uses 0, the value of SUCCESS_CODE, as the expected code.
        this(method, url, jsonRequest, requestBody, listener, errorListener, 0);
    }

    @Override
    public void handleResponse(JSONObject response) {
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response);
        try {
            // optInt returns 0 when the field is missing, so with the default expected code a
            // missing field counts as success.
            int code = response.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (code != this.expectedCode) {
                String errorMessage = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                YGServerError error = new YGServerError();
                error.setErrorCode(code);
                error.setMessage(errorMessage);
                deliverError(error);
                return;
            }

            String msg = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // If this string matches the decoded constant or is empty, the listener gets a new
            // empty JSONObject instead of the nested data.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(msg) || "".equals(msg)) {
                super.handleResponse(new JSONObject());
            } else {
                // optJSONObject returns null when the field is absent or not an object, so null
                // can reach super.handleResponse.
                JSONObject data = response.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                super.handleResponse(data);
            }
        } catch (Exception e) {
            if (AdLogger.isEnabled()) {
                e.printStackTrace();
            }
            ParseError error = new ParseError(e);
            error.setStackTrace(e.getStackTrace());
            deliverError(error);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-empty body replaces the header map entirely, so headers from super are not sent in
        // that case.
        if (!TextUtils.isEmpty(this.requestBody)) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.requestBody);
            return headers;
        }
        return super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] inputData = response.data;
            // The body is treated as gzip data; failing to inflate or parse yields an error
            // Response holding a ParseError.
            String json = FileUtil.gunzipToString(inputData);
            JSONObject jsonObject = new JSONObject(json);
            return Callbacks.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            ParseError error = new ParseError(e);
            return Callbacks.error(error);
        }
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    public ApiJsonRequest2(
            int method,
            String url,
            JSONObject jsonRequest,
            String requestBody,
            Callbacks.SuccessCallback<JSONObject> listener,
            Callbacks.ErrorCallback errorListener,
            int expectedCode
    ) {
        super(method, url, jsonRequest, listener, errorListener);
        this.requestBody = requestBody;
        // If the body parses as JSON and has the field, the field is removed and the body
        // re-serialized; a body that is not valid JSON is kept as passed.
        try {
            JSONObject jsonObject = new JSONObject(requestBody);
            if (jsonObject.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                jsonObject.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.requestBody = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.expectedCode = expectedCode;
    }
}
