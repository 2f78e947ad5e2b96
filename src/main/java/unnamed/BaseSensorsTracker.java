/*
 * Turns analytics events into signed HTTP uploads. track hands each event to this instance's own
 * ReportScheduler, which is built with the tracker as its owner. upload sends a JSON batch as a
 * signed POST to the subclass's getEndpoint(), using the base request from createRequest. A
 * successful response goes back to the same scheduler through enqueue, while cache hits and errors
 * are only logged.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class BaseSensorsTracker extends BaseApiClient implements EventSink, EventUploader {

    /**
     * Built during field initialization with this instance, so the scheduler exists before any
     * subclass constructor body runs; each tracker has its own scheduler.
     */
    private final ReportScheduler tracker = new ReportScheduler(this);

    public BaseSensorsTracker(Context context) {
        super(context);
    }

    /**
     * Declared final so subclasses cannot skip the scheduler; events are recorded there rather
     * than sent directly.
     */
    @Override
    public final void track(String eventName, JSONObject properties) {
        tracker.recordEvent(eventName, properties);
    }

    @Override
    public void flush() {
        tracker.flush();
    }

    /**
     * Sets only the context and the success listener; callers add the URL, body and method. The
     * listener reaches the private scheduler through the static getTracker accessor.
     */
    public final JsonApiRequest.Builder createRequest() {
        return new JsonApiRequest.Builder(context)
                .setListener(new Callbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        BaseSensorsTracker.getTracker(BaseSensorsTracker.this).enqueue(object);
                    }
                });
    }

    /**
     * The cache and error callbacks only write debug logs, so a failed POST is not retried by this
     * method.
     */
    @Override
    public void upload(JSONObject data) {
        createRequest()
                .setUrl(getEndpoint())
                .setBody(data)
                .setMethod(Request.Method.POST)
                .setCacheListener(new Callbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                })
                .setErrorListener(new Callbacks.ErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage());
                    }
                })
                .build()
                .sendSigned();
    }

    @Override
    public final String getEventName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Gives the URL that upload posts to; each subclass chooses its own.
     */
    public abstract String getEndpoint();

    /**
     * Static so the anonymous listener in createRequest can reach the private field of its owner.
     */
    public static ReportScheduler getTracker(BaseSensorsTracker owner) {
        return owner.tracker;
    }
}
