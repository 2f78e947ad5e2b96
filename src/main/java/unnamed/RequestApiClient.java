/*
 * Sends POST requests to a single API path. buildUrl derives each request URL from
 * DeviceJsonBuilder.buildSignature, using the access type, getApiPath and an endpoint string. Each
 * request method builds a JSON body, hands it to JsonApiRequest2 along with the success and error
 * callbacks, and executes it. The bodies are an empty object, a single key string, or a tag plus
 * an optional string array. Results arrive only through the callbacks; no method returns them.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;

/**
 * 以 POST 方式请求接口
 *
 */
public class RequestApiClient extends BaseApiClient {
    public RequestApiClient(Context context) {
        super(context);
    }

    /**
     * 请求接口，并以字符串形式返回结果
     */
    public void requestConfigString(Callbacks.SuccessCallback<String> listener,
                                   Callbacks.ErrorCallback errorListener) {
        String requestUrl = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JsonApiRequest2 jsonApiRequest = JsonApiRequest2
                .createBuilder(context)
                .setUrl(requestUrl)
                .setBody(new JSONObject())
                .setSuccessListener(response -> listener.onResponse(response.toString()))
                .setErrorListener(errorListener)
                .setMethod(Request.Method.POST)
                .build();
        jsonApiRequest.execute();
    }


    public void requestJsonWithKey(String jsonKey,
                                   Callbacks.SuccessCallback<JSONObject> listener,
                                   Callbacks.ErrorCallback errorListener) {
        String requestUrl = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonApiRequest2
                .createBuilder(context)
                .setUrl(requestUrl)
                .setBody(body)
                .setMethod(Request.Method.POST)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .build()
                .execute();
    }

    public void requestJsonWithList(String tag, List<String> jsonList,
                                    Callbacks.SuccessCallback<JSONObject> listener,
                                    Callbacks.ErrorCallback errorListener) {
        String requestUrl = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), tag);
            // A null or empty list leaves the array field out, so only the tag is sent. A list
            // such as ["a","b"] becomes a JSON array of two strings.
            if (jsonList != null && jsonList.size() > 0) {
                body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new JSONArray(jsonList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonApiRequest2
                .createBuilder(context)
                .setUrl(requestUrl)
                .setBody(body)
                .setMethod(Request.Method.POST)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .build()
                .execute();
    }

    @Override
    public String buildUrl(String body) {
        // The parameter receives the endpoint string from each request method, not the JSON body.
        return DeviceJsonBuilder.buildSignature(DeviceJsonBuilder.getAccessType(), getApiPath(), body);
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
