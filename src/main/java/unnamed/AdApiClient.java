/*
 * Sends four kinds of POST requests through the request builder inherited from BaseApiClient, and
 * hands each result only to the caller's success or error callback. Every URL comes from buildUrl,
 * which passes the current region, the base URL and one of the four path constants to
 * DeviceJsonBuilder.buildSignature. fetchConfig and fetchList send no body, postReport sends one
 * JSON object, and postBatch sends a JSON array built from a map. The methods share no mutable
 * state, so they can be called in any order.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;

public class AdApiClient extends BaseApiClient {

    /**
     * Each path constant is decoded once, at class initialisation, and each public method passes
     * exactly one of them to buildUrl.
     */
    private static final String PATH_SINGLE_REPORT = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String PATH_LIST = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String PATH_CONFIG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String PATH_BATCH = StringDecoder.decode(new byte[]{}, new byte[]{});

    public AdApiClient(Context context) {
        super(context);
    }

    @Override
    public String getBaseUrl() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    /**
     * The region is read on every call, not cached, so a region change applies to the next request
     * without building a new client.
     */
    @Override
    public String buildUrl(String path) {
        String region = DeviceJsonBuilder.getRegion();
        String baseUrl = getBaseUrl();
        return DeviceJsonBuilder.buildSignature(region, baseUrl, path);
    }

    public void fetchConfig(Callbacks.SuccessCallback<JSONObject> success, Callbacks.ErrorCallback error) {
        // The body is explicitly null, so this POST carries no JSON payload.
        newRequest()
                .setUrl(buildUrl(PATH_CONFIG))
                .setBody(null)
                .setSuccessListener(success)
                .setErrorListener(error)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    public void postBatch(Map<String, String> dataMap,
                          Callbacks.SuccessCallback<JSONObject> success,
                          Callbacks.ErrorCallback error) {
        // One object per map entry holds that entry's key and value under two fixed field names,
        // in the map's own iteration order; an empty map still sends a request with an empty
        // array.
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), entry.getKey());
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), entry.getValue());
            } catch (JSONException e) {
                // A failed put is only printed, and the object, possibly missing the value field,
                // is still added to the array.
                e.printStackTrace();
            }
            jsonArray.put(obj);
        }
        newRequest()
                .setUrl(buildUrl(PATH_BATCH))
                .setArrayParams(jsonArray)
                .setSuccessListener(success)
                .setErrorListener(error)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    public void postReport(String appId,
                           String eventType,
                           String slotId,
                           String data,
                           Callbacks.SuccessCallback<JSONObject> success,
                           Callbacks.ErrorCallback error) {

        // The org.json put removes a key when given null, so any null argument leaves that field
        // out of the body rather than sending it as null.
        JSONObject obj = new JSONObject();

        try {
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventType);
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), slotId);
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
        } catch (Exception e) {
            // If one put throws, the later fields are skipped, but the request is still sent with
            // the fields already set.
            e.printStackTrace();
        }
        newRequest()
                .setUrl(buildUrl(PATH_SINGLE_REPORT))
                .setBody(obj)
                .setSuccessListener(success)
                .setErrorListener(error)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    public void fetchList(Callbacks.SuccessCallback<JSONObject> success, Callbacks.ErrorCallback error) {
        newRequest()
                .setUrl(buildUrl(PATH_LIST))
                .setBody(null)
                .setSuccessListener(success)
                .setErrorListener(error)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }
}
