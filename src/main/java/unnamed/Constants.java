/*
 * Holds fixed configuration: a debug flag set to false, and two strings produced by StringDecoder
 * when the class initializes.
 */
package unnamed;

public final class Constants {
    public static final boolean DEBUG_MODE = false;
    public static final String API_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String API_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
}
