/*
 * Holds shared constants: a decoded prefix and log tag, plus a compile-time debug flag that is
 * off.
 */
package unnamed;

public final class AdConstants {

    public static final String PREFIX = StringDecoder.decode(
    new byte[]{}, 
    new byte[]{});

    public static final String LOG_TAG = StringDecoder.decode(
    new byte[]{}, 
    new byte[]{});

    public static final boolean DEBUG = false;

}
