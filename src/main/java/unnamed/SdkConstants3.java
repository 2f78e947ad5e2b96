/*
 * Static SDK constants: a version code, a log prefix, a debug flag fixed to false, a server URL
 * and an app key.
 */
package unnamed;

public final class SdkConstants3 {

    public static final int SDK_VERSION_CODE = 1000200;
    public static final String LOG_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    public static final boolean DEBUG = false;
    public static final String SERVER_URL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String APP_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
}
