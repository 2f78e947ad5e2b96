/*
 * Sends fire-and-forget JSON reports to an endpoint whose URL is signed with an app key chosen by
 * the configured mode. reportMessage and reportCodedMessage each build a two-field body, sign the
 * URL through buildUrl, and execute a JsonApiRequest2 whose success and error callbacks do
 * nothing. BaseApiClient supplies the context, and getApiPath supplies the path used in signing.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

// ###################### 埋点
public class EventReporter5 extends BaseApiClient {

    public EventReporter5(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Mode 0 from the registered AdConfig picks one key and any other mode picks the second, so
     * changing the mode changes the signature of every report.
     */
    private String getAppKey() {
        if (ModuleRegistry.getInstance(AdConfig.class).getMode() == 0) //mode
        {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

    }

    /**
     * The first field is always the integer 2. A JSONException from put is only printed, and the
     * request is still sent with whatever fields were added.
     */
    public void reportMessage(String message) {
        JSONObject reportData = new JSONObject();
        try {
            reportData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
            reportData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String signedUrl = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A timeout value of 1 is passed and both callbacks are empty, so a failed or slow report
        // is dropped without a retry or any notice.
        JsonApiRequest2 build = JsonApiRequest2.createBuilder(context)
                .setUrl(signedUrl)
                .setBody(reportData)
                .setTimeout(1)
                .setSuccessListener(new Callbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                    }
                })
                .setErrorListener(new Callbacks.ErrorCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                    }
                })
                .build();
        build.execute();
    }

    /**
     * Sends the same request as reportMessage, except that the first field carries
     * StatLogger.label(code) instead of a fixed 2.
     */
    public void reportCodedMessage(String message, int code) {
        JSONObject reportData = new JSONObject();
        try {
            reportData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StatLogger.label(code));
            reportData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String signedUrl = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JsonApiRequest2 build = JsonApiRequest2.createBuilder(context)
                .setUrl(signedUrl)
                .setBody(reportData)
                .setTimeout(1)
                .setSuccessListener(new Callbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                    }
                })
                .setErrorListener(new Callbacks.ErrorCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                    }
                })
                .build();
        build.execute();
    }

    /**
     * Signs the given URL with the mode-dependent app key and this client's API path; both report
     * methods go through here.
     */
    @Override
    public String buildUrl(String url) {
        return DeviceJsonBuilder.buildSignature(getAppKey(), getApiPath(), url);
    }


}
