/*
 * Holds fixed settings that the rest of the SDK reads as static fields: two boolean flags, a cache
 * lifetime, numeric limits and a long run of string keys. Keys up to KEY_THIRTY_SEVEN are null
 * literals, while later keys are computed by StringDecoder.decode when the class is first
 * initialised. The primitive fields set from literals are compile-time constants and are copied
 * into calling classes when those classes are compiled, so changing them means recompiling the
 * callers. The decoded and boxed fields are read at run time instead.
 */
package unnamed;

public final class AdConstants4 {
    /**
     * A constant boolean, so any branch guarded by it in other classes is fixed when those classes
     * are compiled.
     */
    public static final boolean ENABLED_FLAG = false;
    public static final String KEY_ONE = null;
    public static final String KEY_TWO = null;
    public static final String KEY_THREE = null;
    public static final String KEY_FOUR = null;
    public static final String KEY_FIVE = null;
    public static final String KEY_SIX = null;
    public static final String KEY_SEVEN = null;
    public static final String KEY_EIGHT = null;
    public static final String KEY_NINE = null;
    public static final String KEY_TEN = null;
    /**
     * The product is computed in long because of the 1000L operand: 10 * 60 * 1000 gives 600000
     * milliseconds.
     */
    public static final long CACHE_TTL_MS = 10 * 60 * 1000L;
    public static final String KEY_ELEVEN = null;
    public static final String KEY_TWELVE = null;
    public static final String KEY_THIRTEEN = null;
    public static final String KEY_FOURTEEN = null;
    public static final String KEY_FIFTEEN = null;
    public static final String KEY_SIXTEEN = null;
    public static final String KEY_SEVENTEEN = null;
    public static final String KEY_EIGHTEEN = null;
    public static final String KEY_NINETEEN = null;
    public static final String KEY_TWENTY = null;
    public static final String KEY_TWENTY_ONE = null;
    public static final String KEY_TWENTY_TWO = null;
    public static final String KEY_TWENTY_THREE = null;
    public static final String KEY_TWENTY_FOUR = null;
    public static final String KEY_TWENTY_FIVE = null;
    public static final String KEY_TWENTY_SIX = null;
    public static final String KEY_TWENTY_SEVEN = null;
    public static final String KEY_TWENTY_EIGHT = null;
    public static final String KEY_TWENTY_NINE = null;
    public static final String KEY_THIRTY = null;
    public static final String KEY_THIRTY_ONE = null;
    public static final String KEY_THIRTY_TWO = null;
    public static final String KEY_THIRTY_THREE = null;
    public static final String KEY_THIRTY_FOUR = null;
    public static final String KEY_THIRTY_FIVE = null;
    public static final boolean DEBUG_FLAG = false;
    public static final String KEY_THIRTY_SIX = null;
    public static final String KEY_THIRTY_SEVEN = null;
    /**
     * Inlined into callers as an int constant, the same as the flags above.
     */
    public static final int RETRY_CODE = 101;
    /**
     * Each decoded key is produced once, in declaration order, when the class initialises. An
     * exception thrown from decode would surface as ExceptionInInitializerError, and the class
     * could not be used afterwards.
     */
    public static final String KEY_THIRTY_EIGHT = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_THIRTY_NINE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY_ONE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY_TWO = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY_THREE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY_FOUR = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY_FIVE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY_SIX = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY_SEVEN = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FORTY_EIGHT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_FORTY_NINE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FIFTY = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FIFTY_ONE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FIFTY_TWO = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FIFTY_THREE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FIFTY_FOUR = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_FIFTY_FIVE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String KEY_FIFTY_SIX = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * These values are boxed Integers, not int constants, so they are not inlined. Both values
     * fall outside the small-value Integer cache, so compare them with equals or by unboxing, not
     * with ==.
     */
    public static final Integer MAX_CACHE_SIZE = 2500000;
    public static final Integer ERROR_CODE_LIMIT = 408;
}
