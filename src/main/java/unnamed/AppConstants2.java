/*
 * Holds a compile-time debug flag and two strings that StringDecoder produces when the class first
 * initializes.
 */
package unnamed;

public final class AppConstants2 {

    public static final boolean DEBUG_MODE = false;

    public static final String PRIMARY_KEY = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static final String SECONDARY_KEY = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

}
