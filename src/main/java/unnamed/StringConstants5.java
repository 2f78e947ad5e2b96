/*
 * Holds strings that are computed during class initialisation by StringDecoder.decode, each from
 * its own pair of byte arrays, so every value exists only once this class is loaded. The fifty-one
 * constantNN fields are final. The eleven settingNN fields are plain static fields that any code
 * can overwrite after initialisation. The nested Labels interface adds two more decoded strings,
 * which are implicitly public, static and final. No methods are defined, so callers read the
 * fields directly.
 */
package unnamed;

/**
 * Static fields are initialised in textual order, so constant01 through constant51 are decoded
 * before setting01. A RuntimeException thrown by decode during this step surfaces as an
 * ExceptionInInitializerError on first use of the class, and the class then stays unusable.
 */
public class StringConstants5 {
    
    /**
     * Because the initialiser is a method call, not a compile-time constant expression, these
     * finals are not inlined into other classes. Readers always get the value computed when this
     * class was initialised, and changing a byte array here changes what every user sees without
     * recompiling them.
     */
    public static final String constant01 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant02 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant03 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant04 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant05 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant06 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant07 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant08 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant09 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant11 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant13 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant14 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant15 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant16 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant17 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant18 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant19 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant20 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant21 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant22 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant23 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant24 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant25 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant26 = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The middle constants follow the same pattern. Each field's value depends only on its own two
     * arrays, so reordering or inserting fields changes the order of decode calls but not the
     * values.
     */
    public static final String constant27 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant28 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant29 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant30 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant31 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant32 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant33 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant34 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant35 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant36 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant37 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant38 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant39 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant40 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant41 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant42 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant43 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant44 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant45 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant46 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant47 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant48 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant49 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constant50 = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Last of the final constants. A new constant added here is decoded before any setting field.
     */
    public static final String constant51 = StringDecoder.decode(new byte[]{}, new byte[]{});
    

    /**
     * Unlike the constants above, these fields are not final. A read returns whatever was most
     * recently assigned, which is the decoded value only until some code reassigns it.
     */
    public static String setting01 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String setting02 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String setting03 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String setting04 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String setting05 = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Assignments from other code replace the shared static value for every later reader in the
     * same class loader.
     */
    public static String setting06 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String setting07 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String setting08 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String setting09 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String setting10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Last reassignable field. The Labels values below are not initialised with this class, but
     * only when Labels itself is first initialised.
     */
    public static String setting11 = StringDecoder.decode(new byte[]{}, new byte[]{});
    

    /**
     * Fields declared in an interface are implicitly public, static and final. Because their
     * initialisers call decode, the first access to label01 or label02 triggers initialisation of
     * Labels, and both are decoded at that point.
     */
    public interface Labels {
        /**
         * The extra parentheses do not change the value. label01 is decoded the same way as
         * label02, from its own pair of arrays.
         */
        public String label01 = (
            StringDecoder.decode(new byte[]{}, new byte[]{}));

        /**
         * Declared after label01, so it is decoded second when Labels is initialised.
         */
        public String label02 = (StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

}
