package unnamed;

/**
 * Answer of a login-code request or check: success, the server's error code and message, and its data.
 */
public interface CodeRequestCallback {

    void onResult(boolean success, String code, String message, org.json.JSONObject data);
}
