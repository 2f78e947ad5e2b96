/*
 * A singleton created on first use with the ad SDK's application. Events never reach the network
 * here: they go straight to EventDispatcher. Profile and report data are each sent as a POST of
 * the JSON body to a path turned into a URL by BaseApiClient's buildUrl, with the caller's success
 * and error callbacks.
 */
package unnamed;

import com.android.volley.Request;

import org.json.JSONObject;

/**
 * Sends analytics data: events into the app's event pipeline (EventDispatcher), profile and report data to the
 * analytics server.
 */
public class EventSender extends BaseApiClient {

    private static final String PROFILE_PATH = "profile";
    private static final String REPORT_PATH = "report";

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile EventSender instance;

    private EventSender() {
        super(AdSdk.getApp());
    }

    public static EventSender getInstance() {
        if (instance == null) {
            synchronized (EventSender.class) {
                if (instance == null) {
                    instance = new EventSender();
                }
            }
        }
        return instance;
    }

    public void sendEvent(String eventName, JSONObject properties) {
        // context comes from BaseApiClient, which gets AdSdk.getApp() in the constructor.
        EventDispatcher.getInstance(context).track(eventName, properties);
    }

    public void sendProfile(JSONObject data, Callbacks.SuccessCallback<JSONObject> success, Callbacks.ErrorCallback error) {
        post(PROFILE_PATH, data, success, error);
    }

    public void sendReport(JSONObject data, Callbacks.SuccessCallback<JSONObject> success, Callbacks.ErrorCallback error) {
        post(REPORT_PATH, data, success, error);
    }

    private void post(String path, JSONObject data, Callbacks.SuccessCallback<JSONObject> success,
                      Callbacks.ErrorCallback error) {
        // Each call builds and executes a new request; nothing is retried or queued here.
        newRequest()
                .setUrl(buildUrl(path))
                .setBody(data)
                .setMethod(Request.Method.POST)
                .setSuccessListener(success)
                .setErrorListener(error)
                .build()
                .execute();
    }
}
