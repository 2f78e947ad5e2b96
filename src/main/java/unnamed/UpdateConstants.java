/*
 * Holds a debug switch that is off, a numeric app version code, and three strings decoded once by
 * StringDecoder when the class initializes.
 */
package unnamed;

public final class UpdateConstants {
    public static final boolean DEBUG = false;
    public static final int appVersionCode = 5010011;
    public static final String serverUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String apiKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String appId = StringDecoder.decode(new byte[]{}, new byte[]{});
}
