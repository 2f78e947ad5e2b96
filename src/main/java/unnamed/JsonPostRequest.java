/*
 * Sends a single POST whose JSON body carries the given type under one key, using BaseApiClient's
 * request builder. The URL comes from buildUrl. getBaseUrl picks between two base addresses,
 * depending on whether AdSdk's privacy state is 0.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;
import com.android.volley.Request;

public class JsonPostRequest extends BaseApiClient {
    public JsonPostRequest(Context context) {
        super(context);
    }

    public void postJson(String type,
                         Callbacks.SuccessCallback<JSONObject> success,
                         Callbacks.ErrorCallback error) {
        String url = buildUrl(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // Exceptions thrown while building the JSON body or the request are printed and swallowed,
        // so this method then invokes neither callback.
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), type);

            // The builder chain sets the URL, body, listeners and POST method, then executes the
            // request at once; the result reaches the success or error callback.
            newRequest()
                    .setUrl(url)
                    .setBody(json)
                    .setSuccessListener(success)
                    .setErrorListener(error)
                    .setMethod(Request.Method.POST)
                    .build()
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public String getBaseUrl() {
        return (AdSdk.getPrivacyState() == 0) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
