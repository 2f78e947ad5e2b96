/*
 * Process-wide sender of JSON payloads that goes through one JsonReporter. sendJson passes data
 * straight to it. postEvent wraps a string in a JSON object and posts StatusEvent values on the
 * default EventBus as the upload moves from sending to sent or failed.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class UploadManager {

    public static final String logTag = StringDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile UploadManager instance;
    private JsonReporter jsonNetwork;
    private Context appContext;

    private UploadManager(Context context) {
        this.appContext = context.getApplicationContext();
        jsonNetwork = new JsonReporter(context);
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }


    /** public api for rest of the project **/
    public void sendJson(String subUrl, JSONObject json) {
        jsonNetwork.reportEvent(subUrl, json);
    }

    /**
     * Posts status 1 before sending, then 2 or 3 from the callbacks; if building the JSON throws,
     * the exception is logged and no further status is posted.
     */
    public void postEvent(String nativeEventJson) {
        // status 1: sending, 2: sent, 3: failed
        EventBus.getDefault().post(new StatusEvent(1));
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    nativeEventJson);
            jsonNetwork.postJson(json, new Callbacks.SuccessCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    EventBus.getDefault().post(new StatusEvent(2));
                }
            }, new Callbacks.ErrorCallback() {
                @Override
                public void onError(VolleyError error) {
                    EventBus.getDefault().post(new StatusEvent(3));
                }
            });
        } catch (JSONException e) {
            AdLogger.logThrowable(logTag, e);
            e.printStackTrace();
        }
    }
}
