package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Base of the API clients: builds a client's address from its host part and its service path, and hands out
 * a builder of a signed JSON request (JsonApiRequest2) that goes through the default Volley queue.
 */
public abstract class BaseApiClient {

    public final Context context;

    public BaseApiClient(Context context) {
        this.context = context;
    }

    /** Host part of the client's addresses (the current server region). */
    public String getBaseUrl() {
        return DeviceJsonBuilder.getRegion();
    }

    /** Service path of the client, between the host and the endpoint. */
    public String getApiPath() {
        return "";
    }

    /** Full address of one endpoint of this client. */
    public String buildUrl(String path) {
        return DeviceJsonBuilder.buildSignature(getBaseUrl(), getApiPath(), path);
    }

    /** Full address of one endpoint under the given service path. */
    public String buildUrl(String apiPath, String path) {
        return DeviceJsonBuilder.buildSignature(getBaseUrl(), apiPath, path);
    }

    /** Builder of a signed JSON request of this client. */
    public ApiRequest.Builder<JsonApiRequest2, JSONObject> newRequest() {
        return JsonApiRequest2.createBuilder(context);
    }
}
