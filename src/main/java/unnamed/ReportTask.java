/*
 * A Runnable that logs one analytics event carrying the timestamp and count captured at
 * construction, and also writes an info log line with the same values.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTask implements Runnable {
    private final long timestamp;
    private final int count;

    public ReportTask(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }

    private void sendEvent() {
        JSONObject data = new JSONObject();
        // If either put throws, the log line and the analytics call are both skipped, and the
        // exception is only printed.
        try {
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), count);
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + timestamp + StringDecoder.decode(new byte[]{}, new byte[]{}) + count);
            AnalyticsManager.getInstance().logNamedEventWithData(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // A negative timestamp suppresses the event entirely. Zero and positive values are sent.
        if (timestamp >= 0) {
            sendEvent();
        }
    }
}
