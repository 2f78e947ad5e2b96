/*
 * Holds a debug flag fixed to false, a numeric result code and three strings produced by
 * StringDecoder when the class initialises.
 */
package unnamed;

public final class Config {
    public static final boolean DEBUG = false;

    public static final int RESULT_CODE = 30013;

    public static final String FIRST_TEXT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SECOND_TEXT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String THIRD_TEXT = StringDecoder.decode(new byte[]{}, new byte[]{});
}
