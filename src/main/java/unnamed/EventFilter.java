package unnamed;

import org.json.JSONObject;

/**
 * Decides whether an analytics event is dropped before it is tracked.
 */
public interface EventFilter {

    boolean shouldIntercept(String eventName, JSONObject eventData);
}
