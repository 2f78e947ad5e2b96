/*
 * Builds one JSON upload body from a batch of stats, stamped with DeviceInfo3's current time, and
 * passes it to the sink's upload when that sink is an EventUploader. A null or empty batch, or a
 * null body, produces no upload and no log.
 */
package unnamed;

import com.talratra.guang.statistics.cache.repository.Stat;

import org.json.JSONObject;

import java.util.List;

/**
 * Turns a batch of stored stats into one upload body and hands it to the sink's uploader.
 */
public class StatWriter {

    private static final String TAG = "StatWriter";

    private final EventSink sink;

    public StatWriter(EventSink sink) {
        this.sink = sink;
    }

    public void write(List<Stat> stats) {
        if (stats == null || stats.isEmpty()) {
            return;
        }
        JSONObject body = StatUtils.buildStatJson(stats, DeviceInfo3.getCurrentTime());
        if (body == null) {
            return;
        }
        // Only an EventUploader can send; any other EventSink leaves the batch unsent with a
        // warning.
        if (sink instanceof EventUploader) {
            EventUploader uploader = (EventUploader) sink;
            AdLogger.logDebug(TAG, "upload " + stats.size() + " stats of " + uploader.getEventName());
            uploader.upload(body);
        } else {
            AdLogger.logWarn(TAG, "no uploader for " + stats.size() + " stats");
        }
    }
}
