/*
 * Adapts Volley's HttpStack to OkHttp. Each Volley request is copied into an OkHttp request on a
 * client derived from the shared one and executed synchronously, and the reply is rebuilt as an
 * Apache HttpResponse. Headers come first from the request itself and then from the extra map, and
 * the method and body are chosen from Volley's method code. The response body stream is handed
 * over unread, so whoever reads the entity consumes and closes it.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttpStack implements HttpStack {
    /**
     * Base client whose settings and pools are shared by the per-request copies made with
     * newBuilder.
     */
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client2) {
        this.client = client2;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // All three timeouts take the request's own value; for example, 2500 ms lets connect, read
        // and write each take up to 2500 ms.
        OkHttpClient client2 = this.client.newBuilder().readTimeout((long) timeoutMs, TimeUnit.MILLISECONDS).connectTimeout((long) timeoutMs, TimeUnit.MILLISECONDS).writeTimeout((long) timeoutMs, TimeUnit.MILLISECONDS).build();
        okhttp3.Request.Builder okHttpRequestBuilder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            okHttpRequestBuilder.addHeader(header.getKey(), header.getValue());
        }
        // addHeader appends rather than replaces, so a name present in both maps is sent twice.
        for (Map.Entry<String, String> header2 : additionalHeaders.entrySet()) {
            okHttpRequestBuilder.addHeader(header2.getKey(), header2.getValue());
        }
        setConnectionParametersForRequest(okHttpRequestBuilder, request);
        // execute blocks the calling thread until the response headers arrive, and network errors
        // surface as IOException.
        Response okHttpResponse = client2.newCall(okHttpRequestBuilder.url(request.getUrl()).build()).execute();
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(toProtocolVersion(okHttpResponse.protocol()), okHttpResponse.code(), okHttpResponse.message()));
        response.setEntity(toHttpEntity(okHttpResponse));
        Headers responseHeaders = okHttpResponse.headers();
        // Copies the response headers by index, keeping their order and any repeated names; the
        // loop returns once i reaches the count, so a response with 0 headers returns at once.
        int i = 0;
        int len = responseHeaders.size();
        while (true) {
            int i2 = i;
            if (i2 >= len) {
                return response;
            }
            String name = responseHeaders.name(i2);
            String value = responseHeaders.value(i2);
            if (name != null) {
                response.addHeader(new BasicHeader(name, value));
            }
            i = i2 + 1;
        }
    }

    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder, Request<?> request) throws IOException, AuthFailureError {
        // Code -1 is Volley's deprecated GET-or-POST, which is resolved by whether a post body
        // exists.
        switch (request.getMethod()) {
            case -1:
                byte[] body = request.getPostBody();
                // With no post body, the builder keeps its default method, so the request goes out
                // as GET.
                if (body != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), body));
                    return;
                }
                return;
            case 0:
                builder.get();
                return;
            case 1:
                builder.post(createRequestBody(request));
                return;
            case 2:
                builder.put(createRequestBody(request));
                return;
            case 3:
                builder.delete();
                return;
            case 4:
                builder.head();
                return;
            case 5:
                // Codes 5 and 6 send a method chosen by name with no body.
                builder.method(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                return;
            case 6:
                builder.method(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                return;
            case 7:
                builder.patch(createRequestBody(request));
                return;
            default:
                // Any other code fails before a call is made.
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private static RequestBody createRequestBody(Request request) throws AuthFailureError {
        byte[] body = request.getBody();
        // A null body becomes zero bytes, because OkHttp requires a body for POST, PUT and PATCH.
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    private static ProtocolVersion toProtocolVersion(Protocol protocol) {
        // Maps each OkHttp protocol to major and minor numbers for the status line: HTTP/2 becomes
        // 2.0, SPDY/3 becomes 3.1, and any other protocol throws.
        switch (protocol) {
            case HTTP_1_0:
                return new ProtocolVersion(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, 1);
            case HTTP_2:
                return new ProtocolVersion(StringDecoder.decode(new byte[]{}, new byte[]{}), 2, 0);
            case SPDY_3:
                return new ProtocolVersion(StringDecoder.decode(new byte[]{}, new byte[]{}), 3, 1);
            default:
                throw new IllegalAccessError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private static HttpEntity toHttpEntity(Response response) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();
        // The stream is passed on unread, and closing it is left to the reader of the entity.
        entity.setContent(body.byteStream());
        // OkHttp reports -1 when the length is unknown.
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(response.header(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The content type is set only when the response declares one.
        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        return entity;
    }
}
