/*
 * Holds fixed app-wide constants: a debug flag set to false, an integer version code, and three
 * strings built by StringDecoder when the class is first initialised.
 */
package unnamed;

final public class AppConstants3 {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 5010100;
    public static final String STRING_ONE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String STRING_TWO = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String STRING_THREE = StringDecoder.decode(new byte[]{}, new byte[]{});
}
