/*
 * Sends two requests under this client's API path: loadNewest as a POST and loadHot as a GET. Each
 * gets its URL from buildUrl and hands the caller's success and error callbacks to the base
 * client's request builder.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;
import com.android.volley.Request;

public class PageDataApi extends BaseApiClient {

    private final String apiPath = StringDecoder.decode(new byte[]{}, new byte[]{});

    public PageDataApi(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void loadNewest(Callbacks.SuccessCallback<JSONObject> onSuccess, Callbacks.ErrorCallback onError) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Returns nothing, so results reach the caller only through onSuccess or onError.
        newRequest().setUrl(url).setSuccessListener(onSuccess).setErrorListener(onError).setMethod(Request.Method.POST).build().execute();
    }

    public void loadHot(Callbacks.SuccessCallback<JSONObject> onSuccess, Callbacks.ErrorCallback onError) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        newRequest().setUrl(url).setSuccessListener(onSuccess).setErrorListener(onError).setMethod(Request.Method.GET).build().execute();
    }
}
