/*
 * Sends POST requests with JSON bodies to several endpoints of one API. Each public method passes
 * a path, decoded once when the class loads, to buildUrl inherited from BaseApiClient. It then
 * fills a JSONObject from its arguments and hands URL, body, callbacks and POST to a
 * JsonApiRequest2 builder before executing it. The base URL comes from
 * DeviceJsonBuilder.getRegion() and the API path from getApiPath(). Results reach the caller only
 * through the callbacks, since every method returns void. A JSONException from put is swallowed,
 * so the key is left out and the request is still sent.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;

public class ApiRequests extends BaseApiClient {
    /**
     * The endpoint paths are static and shared by all instances; each is assigned exactly once in
     * the static initializer and only read afterwards.
     */
    private static final String pathTextAlt;
    private static final String pathFullForm;
    private static final String pathOptionalText;
    private static final String pathOptionalOnly;
    private static final String pathCompound;
    private static final String pathEmpty;
    private static final String pathRequired;

    static {
        // Decoding happens once at class load, so every later call to buildUrl reuses the same
        // path strings instead of decoding them per request.
        pathOptionalText = StringDecoder.decode(new byte[]{}, new byte[]{});
        pathOptionalOnly = StringDecoder.decode(new byte[]{}, new byte[]{});
        pathEmpty = StringDecoder.decode(new byte[]{}, new byte[]{});
        pathRequired = StringDecoder.decode(new byte[]{}, new byte[]{});
        pathFullForm = StringDecoder.decode(new byte[]{}, new byte[]{});
        pathTextAlt = StringDecoder.decode(new byte[]{}, new byte[]{});
        pathCompound = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public ApiRequests(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getBaseUrl() {
        // Read from DeviceJsonBuilder on every call rather than cached, so a change there affects
        // the next request built.
        return DeviceJsonBuilder.getRegion();
    }

    /**
     * When text is null or empty the body stays null, so the request goes out with no body object
     * at all; postOptionalTextOnly sends an empty object in the same case.
     */
    public void postOptionalText(String text, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String url = buildUrl(pathOptionalText);
        JSONObject body = null;
        if (!TextUtils.isEmpty(text)) {
            body = new JSONObject();
            try {
                body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), text);
            } catch (JSONException ignore) {}
        }
        // Success and failure are reported only through the two callbacks passed here; nothing is
        // returned to the caller of this method.
        JsonApiRequest2.createBuilder(context)
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * Always sends an empty JSON object, never a null body, so the request carries "{}".
     */
    public void postEmptyBody(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String url = buildUrl(pathEmpty);
        JSONObject body = new JSONObject();
        JsonApiRequest2.createBuilder(context)
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * The body is always non-null. For example, text "" gives {} and text "a" gives one key mapped
     * to "a".
     */
    public void postOptionalTextOnly(String text, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String url = buildUrl(pathOptionalOnly);
        JSONObject body = new JSONObject();
        try {
            if (!TextUtils.isEmpty(text)) {
                body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), text);
            }
        } catch (JSONException ignore) {}
        JsonApiRequest2.createBuilder(context)
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * The value is put without an emptiness check. With org.json a null value removes the key, so
     * null text sends {}, while "" sends the key with an empty string.
     */
    public void postRequiredText(String text, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String url = buildUrl(pathRequired);
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), text);
        } catch (JSONException ignore) {}
        JsonApiRequest2.createBuilder(context)
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * optional and code are added only when non-empty, while required, type and flag are always
     * added. For example, optional "", required "r", type 2, flag 0 and code null give a body with
     * three keys.
     */
    public void postFullForm(String optional, String required, int type, int flag, String code, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String url = buildUrl(pathFullForm);
        JSONObject body = new JSONObject();
        try {
            if (!TextUtils.isEmpty(optional)) {
                body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), optional);
            }
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), required);
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), flag);
            if (!TextUtils.isEmpty(code)) {
                body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
            }
        } catch (JSONException ignore) {}
        JsonApiRequest2.createBuilder(context)
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * Same pattern as postFullForm: optional is added only when non-empty, mid and type are always
     * added, and a fourth key is fixed rather than taken from the caller.
     */
    public void postCompoundForm(String optional, String mid, int type, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String url = buildUrl(pathCompound);
        JSONObject body = new JSONObject();
        try {
            if (!TextUtils.isEmpty(optional)) {
                body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), optional);
            }
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mid);
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            // The constant 1 is sent on every call, whatever the arguments.
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        } catch (JSONException ignore) {}
        JsonApiRequest2.createBuilder(context)
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * Same null-body rule as postOptionalText, but sent to pathTextAlt: an empty or null text
     * means no body object is created.
     */
    public void postTextToAltPath(String text, Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String url = buildUrl(pathTextAlt);
        JSONObject body = null;
        if (!TextUtils.isEmpty(text)) {
            body = new JSONObject();
            try {
                body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), text);
            } catch (JSONException ignore) {}
        }
        JsonApiRequest2.createBuilder(context)
                .setUrl(url)
                .setBody(body)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }
}
