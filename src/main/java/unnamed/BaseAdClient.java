package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Base of the gzip-JSON clients: keeps the application context and the request queue; each client names its
 * service, which goes into the addresses it builds.
 */
public abstract class BaseAdClient {

    public final Context context;
    public final RequestQueue requestQueue;

    public BaseAdClient(Context context) {
        this.context = context;
        this.requestQueue = context != null ? RequestManager.getDefaultQueue(context) : null;
    }

    /** Service name of the client. */
    public abstract String getServiceName();
}
