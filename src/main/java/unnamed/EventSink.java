package unnamed;

import org.json.JSONObject;

/**
 * Takes analytics events and sends what it holds on flush().
 */
public interface EventSink {

    void track(String eventName, JSONObject properties);

    void flush();
}
