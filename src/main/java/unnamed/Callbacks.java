package unnamed;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The success/error callback pair of the request layer (Volley's Response.Listener / ErrorListener under the
 * names the project uses), with the two factory calls a request's parse step answers with.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** Called with the parsed result of a request. */
    public interface SuccessCallback<T> extends Response.Listener<T> {
        void onSuccess(T result);

        @Override
        default void onResponse(T response) {
            onSuccess(response);
        }
    }

    /** Called with the error a request ended in. */
    public interface ErrorCallback extends Response.ErrorListener {
        void onError(VolleyError error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onError(error);
        }
    }

    /** Parse result that carries a value and its cache entry. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return Response.success(result, cacheEntry);
    }

    /** Parse result that carries an error. */
    public static <T> Response<T> error(VolleyError error) {
        return Response.error(error);
    }
}
