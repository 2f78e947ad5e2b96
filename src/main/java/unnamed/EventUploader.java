package unnamed;

import org.json.JSONObject;

/**
 * Sends a batch of stat events (built by StatUtils.buildStatJson) to the server.
 */
public interface EventUploader {

    void upload(JSONObject data);

    /** Name of the event stream, for logs. */
    String getEventName();
}
