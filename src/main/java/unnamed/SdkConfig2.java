/*
 * Fixed SDK settings: debugging off, version code 30002, and a host, app key and channel id
 * decoded once at class initialization.
 */
package unnamed;

public final class SdkConfig2 {
    public final static boolean DEBUG = false;
    public final static int SDK_VERSION_CODE = 30002;
    public final static String SERVER_HOST = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public final static String APP_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public final static String CHANNEL_ID = StringDecoder.decode(new byte[]{},
            new byte[]{});
}
