/*
 * Sends a JSON report as a POST request through the request builder inherited from BaseApiClient,
 * with the base address from the getBaseUrl override and the path built by buildUrl from two
 * decoded parts.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;
import com.android.volley.Request;

public class ReportRequest2 extends BaseApiClient {

    private final String endpoint;

    public ReportRequest2(Context context) {
        super(context);
        endpoint = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    /**
     * Builds the URL, attaches the body and both callbacks, then builds and executes in one chain,
     * so the outcome reaches the caller only through the success or error callback.
     */
    public void postReport(@NonNull JSONObject json, Callbacks.SuccessCallback<JSONObject> success, Callbacks.ErrorCallback error) {
        String url = buildUrl(
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));

        newRequest().setUrl(url)
                .setBody(json)
                .setSuccessListener(success)
                .setErrorListener(error)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * Supplies the base address BaseApiClient works with; the value is decoded again on each call
     * rather than kept in a field.
     */
    @Override
    public String getBaseUrl() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    public void sendLegacyRequest(int method, String url, String start, String end,
                                  String type, Callbacks.SuccessCallback<JSONObject> success, Callbacks.ErrorCallback error) {
    }
}
