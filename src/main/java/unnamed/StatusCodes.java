/*
 * Holds six integer status codes and eighteen strings. Reading an int does not initialize the
 * class, because those values are inlined where they are used. Reading any string runs
 * StringDecoder for all eighteen at once.
 */
package unnamed;

public class StatusCodes {

    /**
     * These are compile-time constants, so javac copies their values into calling classes, and a
     * changed value here only takes effect once those callers are recompiled.
     */
    public static final int STATUS_CODE_A = -500;
    public static final int STATUS_CODE_B = 701;
    public static final int STATUS_CODE_C = 507;
    public static final int STATUS_CODE_D = 503;
    public static final int STATUS_CODE_E = 506;
    public static final int STATUS_CODE_F = 515;

    /**
     * Computed during class initialization, so an exception thrown inside StringDecoder.decode
     * appears as ExceptionInInitializerError on first use and as NoClassDefFoundError on every
     * later access.
     */
    public static final String STRING_CONST_01 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_02 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_03 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_04 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_05 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_06 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_07 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_08 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_09 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_10 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_11 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_12 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_13 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_14 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_15 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_16 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_17 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_CONST_18 = StringDecoder.decode(new byte[]{}, new byte[]{});
}
