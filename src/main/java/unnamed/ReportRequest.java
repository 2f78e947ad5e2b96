/*
 * Sends POST requests with JSON bodies to endpoints under this client's API path: one carries an
 * event id, one an event id with a message, and one a set of device and environment properties.
 * Each method builds its URL through buildUrl, fills a JSONObject under decoded keys, and hands it
 * to a request builder with success and error listeners. Exceptions thrown while the body or
 * request is being built are printed and swallowed, so callers never see them. The two report
 * methods only log the outcome, and reportEventWithMessage also records it. sendCommonRequest
 * passes the response to the caller's callbacks.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import com.android.volley.Request;

public class ReportRequest extends BaseApiClient {

    public ReportRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        // The path is decoded again on every call, and buildUrl calls this for every request in
        // the class.
        return StringDecoder.decode(
                new byte[]{}
                , new byte[]{});
    }

    @Override
    public String buildUrl(String urlPath) {
        // Passes access type, API path and endpoint path to DeviceJsonBuilder.buildSignature, so
        // changing this changes the URLs of all three request methods.
        return DeviceJsonBuilder.buildSignature(DeviceJsonBuilder.getAccessType(), getApiPath(), urlPath);
    }

    public void reportEvent(int eventId) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // A JSONException from put, or any failure while building or starting the request, lands
        // in the catch below. In that case no request is sent and the caller gets no signal.
        try {
            JSONObject object = new JSONObject();
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventId);
            // This is fire-and-forget: both listeners only log, and nothing is returned to the
            // caller.
            newRequest().setUrl(url)
                    .setBody(object)
                    .setSuccessListener(response -> AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .setErrorListener(error -> AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage()))
                    .setMethod(Request.Method.POST)
                    .build().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportEventWithMessage(int eventId, String message) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        try {
            JSONObject object = new JSONObject();
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventId);
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            newRequest().setUrl(url)
                    .setBody(object)
                    .setSuccessListener(response -> {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + eventId + StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        AdEventLogger.logAdTypeEvent(eventId, message, false, true);
                    })
                    .setErrorListener(error -> {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage());
                        AdEventLogger.logAdTypeEvent(eventId, message, false, false);
                    })
                    .setMethod(Request.Method.POST)
                    .build().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCommonRequest(Callbacks.SuccessCallback<JSONObject> response, Callbacks.ErrorCallback error) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            JSONObject object = new JSONObject();
            String webviewUa = DeviceInfo2.getWebUserAgent();
            String systemUa = DeviceInfo2.getSystemUserAgent();
            // Each user agent is added only when it is non-empty, so a missing agent leaves its
            // key absent rather than empty. The one-argument URLEncoder.encode uses the platform
            // default charset.
            if (!TextUtils.isEmpty(webviewUa)) {
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), URLEncoder.encode(webviewUa));
            }
            if (!TextUtils.isEmpty(systemUa)) {
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), URLEncoder.encode(systemUa));
            }
            long installTime = DeviceInfo2.getFirstInstallTime(context);
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), installTime);
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isDevSettingsEnabled(context));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isAdbEnabled(context));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils2.hasTetheredInterface());
            // The SIM readiness and test URL entries are each gated by a RomChecker flag, so the
            // set of keys in the body can differ between devices.
            if (!RomChecker.Config.shouldSkipRomProperty()) {
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isSimCardReady());
            }
            if (!RomChecker.Config.shouldSkipTestUrl()) {
                String urlTest = RemoteConfigManager.getInstance().getTestUrl();
                if (!TextUtils.isEmpty(urlTest)) {
                    // The test URL is sent as a one-element JSONArray rather than a plain string.
                    JSONArray array = new JSONArray();
                    array.put(urlTest);
                    object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), array);
                }
            }
            // Logs the whole body before it is sent, which includes both user agents.
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + object.toString());
            // This uses JsonApiRequest2.createBuilder instead of newRequest. The caller's
            // callbacks receive the response or error directly, with no logging in between.
            JsonApiRequest2.createBuilder(context)
                    .setUrl(url)
                    .setBody(object)
                    .setSuccessListener(response)
                    .setErrorListener(error)
                    .setMethod(Request.Method.POST)
                    .build()
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
