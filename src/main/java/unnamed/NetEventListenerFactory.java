package unnamed;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/** OkHttp event listeners of the server requester: a failed call is written to the log. */
public final class NetEventListenerFactory {

    private static final String TAG = "NetEvent";

    private static final EventListener.Factory FACTORY = call -> new EventListener() {
        @Override
        public void callFailed(Call failedCall, IOException ioe) {
            Log.w(TAG, "call failed: " + failedCall.request().url(), ioe);
        }
    };

    private NetEventListenerFactory() {
    }

    public static EventListener.Factory get() {
        return FACTORY;
    }
}
