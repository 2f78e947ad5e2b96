/*
 * Holds named string values, grouped into nested interfaces, each produced by passing two byte
 * arrays to StringDecoder.decode. A method call, unlike a literal, does not make a compile-time
 * constant, so the compiler does not copy these values into the classes that read them. Each value
 * is instead computed once, when the interface that declares it is first initialized. Every nested
 * interface is initialized on its own, so a read reaches only the decode calls of the interface
 * that holds the field.
 */
package unnamed;

/**
 * Interface fields are implicitly public, static and final, so the written modifiers add nothing.
 * A class that implements this interface can name the three top-level fields and the nested group
 * types without qualification.
 */
public interface StringConstants4 {
    /**
     * The three top-level fields are assigned in textual order, one decode call each, when
     * StringConstants4 is initialized. If any call throws, initialization fails with
     * ExceptionInInitializerError, and later uses of the interface raise NoClassDefFoundError.
     */
    public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String encodedText2 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String encodedText3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * GroupA pairs one field of its own with a nested entries interface. GroupB through GroupG
     * repeat this shape, while GroupH declares its fields directly with no nested interface.
     */
    public interface GroupA {
        /**
         * This field shares its simple name with the outer encodedText1, but the two are distinct
         * fields. Inside GroupA the simple name means this one, so code elsewhere must qualify it,
         * as in GroupA.encodedText1.
         */
        public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * Initializing GroupA does not initialize GroupAEntries. The two decode calls here run
         * only on the first read of one of their own fields.
         */
        public interface GroupAEntries {
            public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText2 = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Reading GroupB.GroupBEntries.encodedText2 initializes only GroupBEntries and runs its three
     * calls in order. Neither GroupB nor StringConstants4 is initialized by that read.
     */
    public interface GroupB {
        public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public interface GroupBEntries {
            public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText3 = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * The numbered names repeat in every group, so a reference must carry its full path to pick
     * the intended value. GroupC.GroupCEntries.encodedText1 and GroupC.encodedText1 are two
     * separate fields.
     */
    public interface GroupC {
        public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public interface GroupCEntries {
            public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText3 = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    public interface GroupD {
        public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * The eight values here are static final fields but not constant expressions. They
         * therefore cannot serve as switch case labels or as annotation element values.
         */
        public interface GroupDEntries {
            public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText4 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText5 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText6 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText7 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText8 = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * GroupE has the smallest nested group, a single entry. Reading it still initializes
     * GroupEEntries on its own, apart from GroupE.
     */
    public interface GroupE {
        public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public interface GroupEEntries {
            public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    public interface GroupF {
        public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * The 54 decode calls here all run together, in order, the first time any GroupFEntries
         * field is read. That first read bears the whole cost, and later reads return the stored
         * references.
         */
        public interface GroupFEntries {
            public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText4 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText5 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText6 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText7 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText8 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText9 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText10 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText11 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText12 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText13 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText14 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText15 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText16 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText17 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText18 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText19 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText20 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText21 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText22 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText23 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText24 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText25 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText26 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText27 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText28 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText29 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText30 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText31 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText32 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText33 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText34 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText35 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText36 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText37 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText38 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText39 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText40 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText41 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText42 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText43 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText44 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText45 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText46 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText47 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText48 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText49 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText50 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText51 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText52 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText53 = StringDecoder.decode(new byte[]{}, new byte[]{});
            /**
             * These values are read at run time rather than inlined, so changing the bytes behind
             * one of them takes effect in callers without recompiling those callers.
             */
            public static final String encodedText54 = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    public interface GroupG {
        public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * Reading GroupG.encodedText1 leaves these four entries uncomputed, because GroupGEntries
         * is initialized only on a read of one of its own fields.
         */
        public interface GroupGEntries {
            public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            public static final String encodedText4 = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * GroupH holds its three values directly. Reading any one of them runs all three of its decode
     * calls at once, in the order written.
     */
    public interface GroupH {
        /**
         * Each initializer builds two fresh byte arrays for its own call, so no array object is
         * shared between fields or groups.
         */
        public static final String encodedText1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedText2 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedText3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
