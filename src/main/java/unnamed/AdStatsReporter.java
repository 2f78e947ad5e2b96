/*
 * Sends custom statistics events and fetches a JSON object over HTTP, shared as one instance
 * created on first getInstance. reportEvent builds a JSON body from type, an optional subtype and
 * value, POSTs it, and only logs the outcome. requestJson builds a URL from the source name, the
 * user key or channel, and an optional parameter, then hands the response's data object to the
 * caller or reports an error. Both paths turn their relative path into a full address with
 * buildUrl, which passes the region, the API path and that path to
 * DeviceJsonBuilder.buildSignature.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件上报
 */
public class AdStatsReporter extends BaseApiClient {

    public AdStatsReporter() {
        super(AdSdk.getApp());
    }

    public static AdStatsReporter getInstance() {
        return ReporterHolder.getInstance();
    }

    /**
     * 统计接口
     */
    public void reportEvent(String type, String subtype, String value) {

        // Checked before any work, so with stats disabled no URL or JSON is built.
        if (AdSdk.getConfig().isStatsDisabled()) return;

        final String result = buildUrl(StringDecoder.decode(new byte[]{},
                new byte[]{}));

        // Any exception while building the body or starting the request is printed and swallowed,
        // and the caller gets no signal.
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), type);
            // The subtype key is left out when subtype is null or empty; for type and value,
            // org.json removes the key when the value put is null, so a null there also leaves it
            // out.
            if (!TextUtils.isEmpty(subtype)) {
                json.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), subtype);
            }
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), value);
            newRequest()
                    .setUrl(result)
                    .setBody(json)
                    .setSuccessListener(body -> AdLogger.logDebug(StringDecoder.decode(new byte[]{},
                            new byte[]{}), StringDecoder.decode(new byte[]{},
                            new byte[]{})))
                    .setErrorListener(error -> AdLogger.logDebug(StringDecoder.decode(new byte[]{},
                            new byte[]{}), StringDecoder.decode(new byte[]{},
                            new byte[]{}) + error.getMessage()))
                    .setMethod(Request.Method.POST)
                    .setShouldCache(true)
                    .build().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestJson(String paramName, final Callbacks.SuccessCallback<JSONObject> callback,
                            final Callbacks.ErrorCallback errorCallback) {
        // The user key wins; the channel name is used only when the key is null or empty.
        String versionToUse = AdSdk.getUserKey();
        if (TextUtils.isEmpty(versionToUse)) {
            versionToUse = AdSdk.getChannelName();
        }
        String url = StringDecoder.decode(new byte[]{},
                new byte[]{}) +
                AdSdk.getConfig().getSourceName() +
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) +
                versionToUse;
        // The parameter segment is appended only when present, so null and empty give the same
        // URL.
        if (!TextUtils.isEmpty(paramName)) {
            url = url + StringDecoder.decode(new byte[]{},
                    new byte[]{}) +
                    paramName;
        }
        final String finalUrl = buildUrl(url); //最终的URL
        HttpRequest request = HttpRequest.builder(AdSdk.getApp())
                .setUrl(finalUrl)    //地址
                .setSuccessListener(body -> {
                    // Success needs a parseable body with an object under the decoded key; a parse
                    // failure, a missing key or a non-object value falls through to the error
                    // callback below.
                    try {
                        JSONObject json = new JSONObject(body);
                        JSONObject data = json.optJSONObject(StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        if (data != null) {
                            callback.onSuccess(data);
                            return;
                        }
                    } catch (JSONException e) {
                        // 解析失败时走下方的错误回调
                    }
                    errorCallback.onError(new VolleyError(StringDecoder.decode(new byte[]{},
                            new byte[]{})));
                })
                .setErrorListener(e -> errorCallback.onError(e))
                .build();

        request.execute();
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public String buildUrl(String extraPath) {
        return DeviceJsonBuilder.buildSignature(
                DeviceJsonBuilder.getRegion(),
                getApiPath(),
                extraPath
        );
    }

    public static class ReporterHolder {
        /**
         * Built when ReporterHolder is first loaded, that is on the first getInstance call; class
         * initialization runs once, so concurrent first calls still get the same instance.
         */
        private static final AdStatsReporter INSTANCE = new AdStatsReporter();

        private ReporterHolder() {
        }

        public static AdStatsReporter getInstance() {
            return ReporterHolder.INSTANCE;
        }
    }
}
