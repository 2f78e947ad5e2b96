package unnamed;

import org.json.JSONObject;

/**
 * Records one analytics event for a later batch upload.
 */
public interface EventTracker {

    void recordEvent(String event, JSONObject params);
}
