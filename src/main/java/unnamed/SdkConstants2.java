/*
 * Holds public constants. DEBUG and VERSION_CODE are compile-time constants that the compiler
 * copies into callers. Each CONST_STR field is instead computed by StringDecoder when the class is
 * initialized, so those values are read at runtime.
 */
package unnamed;

public final class SdkConstants2 {
    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 5010108;
    public static final String CONST_STR_1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_2 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_4 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_5 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_6 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_7 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_8 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_9 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CONST_STR_10 = StringDecoder.decode(new byte[]{}, new byte[]{});
}
