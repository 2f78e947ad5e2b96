package unnamed;

import com.android.volley.Request;

/** Handle on a queued request: lets the caller see it and cancel it. */
public final class ResponseFuture {

    private final Request<?> request;

    private ResponseFuture(Request<?> request) {
        this.request = request;
    }

    public static ResponseFuture create(Request<?> request) {
        return new ResponseFuture(request);
    }

    public Request<?> getRequest() {
        return request;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public boolean isCanceled() {
        return request != null && request.isCanceled();
    }
}
