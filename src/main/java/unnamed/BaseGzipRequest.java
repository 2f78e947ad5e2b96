package unnamed;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * A Volley request that posts a text body (gzipped on the wire when set compressed) and hands its parsed
 * answer to a success callback. Subclasses give the parse step.
 */
public abstract class BaseGzipRequest<T> extends Request<T> {

    private final Object lock = new Object();
    private final String requestBody;
    private Callbacks.SuccessCallback<T> listener;
    private boolean compressed;

    public BaseGzipRequest(int method, String url, String requestBody,
                           Callbacks.SuccessCallback<T> listener, Callbacks.ErrorCallback errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.listener = listener;
    }

    /** The address the request was made with. */
    public String getBaseUrl() {
        return super.getUrl();
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isCompressed() {
        return compressed;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public void deliverResponse(T response) {
        Callbacks.SuccessCallback<T> copy;
        synchronized (lock) {
            copy = listener;
        }
        if (copy != null) {
            copy.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    /** Requests made with the old GET-or-POST method read their body here; it is the same body. */
    @Override
    @Deprecated
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    @Deprecated
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public byte[] getBody() {
        if (requestBody == null) {
            return null;
        }
        byte[] body = requestBody.getBytes(StandardCharsets.UTF_8);
        if (!compressed) {
            return body;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return body;
        }
    }
}
