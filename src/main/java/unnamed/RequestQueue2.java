package unnamed;

import android.content.Context;

import com.android.volley.Request;

/** The gzip-JSON clients' way onto the app's default Volley queue. */
public final class RequestQueue2 {

    private RequestQueue2() {
    }

    public static <T> Request<T> add(Request<T> request) {
        Context app = AppUtils3.getApplication();
        return RequestManager.getDefaultQueue(app).add(request);
    }
}
