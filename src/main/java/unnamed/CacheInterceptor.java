/*
 * OkHttp interceptor that reads a cache-type header from the outgoing request and passes the
 * network response onward.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ren.yale.android.cachewebviewlib.CacheType;

public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain)
            throws IOException {
        Request request = chain.request();
        String cacheType = request.header(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Response response = chain.proceed(request);
        // When the header equals the NORMAL ordinal as text, the response is returned as is;
        // otherwise a rebuilt copy from newBuilder is returned.
        if(!TextUtils.isEmpty(cacheType) && cacheType.equals(""+CacheType.NORMAL.ordinal())){
            return response;
        }
        return response.newBuilder().build();
    }
}
