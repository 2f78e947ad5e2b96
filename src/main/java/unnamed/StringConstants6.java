/*
 * Declares 58 string constants, each produced by a StringDecoder.decode call.
 */
package unnamed;

/**
 * Because the values come from method calls, they are not compile-time constants and are not
 * inlined into callers. The first read of any one of them initializes the interface and runs all
 * 58 decode calls in declaration order. An exception thrown by any of those calls surfaces as an
 * ExceptionInInitializerError at that first read.
 */
public interface StringConstants6 {
    /**
     * Interface fields are implicitly public, static and final, so each decoded value is fixed
     * after initialization and shared by every caller and implementer.
     */
    String CONST_01 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_02 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_03 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_04 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_05 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_06 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_07 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_08 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_09 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_10 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_11 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_12 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_13 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_14 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_15 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_16 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_17 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_18 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_19 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_20 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_21 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_22 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_23 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_24 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_25 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_26 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_27 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_28 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_29 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_30 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_31 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_32 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_33 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_34 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_35 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_36 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_37 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_38 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_39 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_40 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_41 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_42 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_43 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_44 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_45 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_46 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_47 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_48 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_49 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_50 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_51 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_52 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_53 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_54 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_55 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_56 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_57 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String CONST_58 = StringDecoder.decode(new byte[]{}, new byte[]{});
}
