/*
 * Holds application settings as public static constants, all fixed when the class is first
 * initialized. The first nine strings each come from passing two byte arrays to
 * StringDecoder.decode. Every other field is copied from the object returned by
 * ApplicationHolder.getInstance().getConfig(), using one getter per field. Java runs these
 * initializers in textual order on first use of any field, so the holder and its config must be
 * ready before any code touches this class. Later changes to that config are not seen here. The
 * nested Defaults class is initialized separately, on first use of its own fields.
 */
package unnamed;

/**
 * All members are static, so callers read the fields directly and nothing here changes after
 * initialization.
 */
public class ConfigKeys4 {

    /**
     * The result is computed once during class initialization and shared by every reader. Because
     * the initializer calls a method, the field is not a compile-time constant, so other classes
     * read its value at run time instead of copying it in when they are compiled.
     */
    public static final String configText01 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });

    public static final String configText02 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String configText03 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String configText04 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String configText05 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String configText06 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });

    public static final String configText07 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String configText08 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    public static final String configText09 = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });

    /**
     * From here on, each field makes its own getInstance().getConfig() call at initialization
     * time. If any of these calls throws, class initialization fails, and every later use of this
     * class fails as well.
     */
    public static final int configFlag01 = ApplicationHolder.getInstance().getConfig().getConfigFlag01();
    public static final String configText10 = ApplicationHolder.getInstance().getConfig().getConfigText10();
    public static final String configText11 = ApplicationHolder.getInstance().getConfig().getConfigText11();
    public static final String configText12 = ApplicationHolder.getInstance().getConfig().getConfigText12();
    public static final String configText13 = ApplicationHolder.getInstance().getConfig().getConfigText13();
    public static final String configText14 = ApplicationHolder.getInstance().getConfig().getConfigText14();
    public static final String configText15 = ApplicationHolder.getInstance().getConfig().getConfigText15();
    /**
     * Although named as a flag, this field is typed String, unlike configFlag01, configFlag03 and
     * configFlag04, which are int, so readers must treat it as text.
     */
    public static final String configFlag02 =
            ApplicationHolder.getInstance().getConfig().getConfigFlag02();
    public static final String configText16 = ApplicationHolder.getInstance().getConfig().getConfigText16();
    public static final String configText17 = ApplicationHolder.getInstance().getConfig().getConfigText17();
    public static final String configText18 = ApplicationHolder.getInstance().getConfig().getConfigText18();
    public static final String configText19 = ApplicationHolder.getInstance().getConfig().getConfigText19();
    public static final String configText20 = ApplicationHolder.getInstance().getConfig().getConfigText20();
    public static final String configText21 = ApplicationHolder.getInstance().getConfig().getConfigText21();
    public static final String configText22 = ApplicationHolder.getInstance().getConfig().getConfigText22();
    public static final String configText23 = ApplicationHolder.getInstance().getConfig().getConfigText23();
    public static final String configText24 = ApplicationHolder.getInstance().getConfig().getConfigText24();
    public static final String configText25 = ApplicationHolder.getInstance().getConfig().getConfigText25();
    public static final String configText26 = ApplicationHolder.getInstance().getConfig().getConfigText26();
    public static final String configText27 = ApplicationHolder.getInstance().getConfig().getConfigText27();
    public static final String configText28 = ApplicationHolder.getInstance().getConfig().getConfigText28();
    public static final String configText29 = ApplicationHolder.getInstance().getConfig().getConfigText29();
    public static final String configText30 = ApplicationHolder.getInstance().getConfig().getConfigText30();
    public static final String configText31 = ApplicationHolder.getInstance().getConfig().getConfigText31();
    public static final String configText32 = ApplicationHolder.getInstance().getConfig().getConfigText32();
    public static final String configText33 = ApplicationHolder.getInstance().getConfig().getConfigText33();
    public static final String configText34 = ApplicationHolder.getInstance().getConfig().getConfigText34();
    /**
     * This is the only long field in the class. Narrowing it to int in a caller drops the high
     * bits for any value above Integer.MAX_VALUE.
     */
    public static final long configLong01 = ApplicationHolder.getInstance().getConfig().getConfigLong01();
    public static final String configText35 = ApplicationHolder.getInstance().getConfig().getConfigText35();
    public static final String configText36 = ApplicationHolder.getInstance().getConfig().getConfigText36();
    public static final String configText37 = ApplicationHolder.getInstance().getConfig().getConfigText37();
    public static final String configText38 = ApplicationHolder.getInstance().getConfig().getConfigText38();
    public static final String configText39 = ApplicationHolder.getInstance().getConfig().getConfigText39();
    public static final String configText40 = ApplicationHolder.getInstance().getConfig().getConfigText40();
    public static final String configText41 =
            ApplicationHolder.getInstance().getConfig().getConfigText41();
    /**
     * Like the other int fields, it holds whatever the getter returns, with no range check here,
     * so any validation must happen in the config object or in callers.
     */
    public static final int configFlag03 = ApplicationHolder.getInstance().getConfig().getConfigFlag03();

    public static final String configText42 = ApplicationHolder.getInstance().getConfig().getConfigText42();
    public static final String configText43 = ApplicationHolder.getInstance().getConfig().getConfigText43();
    public static final String configText44 = ApplicationHolder.getInstance().getConfig().getConfigText44();
    public static final String configText45 = ApplicationHolder.getInstance().getConfig().getConfigText45();
    public static final String configText46 = ApplicationHolder.getInstance().getConfig().getConfigText46();
    public static final String configText47 = ApplicationHolder.getInstance().getConfig().getConfigText47();
    public static final String configText48 = ApplicationHolder.getInstance().getConfig().getConfigText48();
    public static final String configText49 = ApplicationHolder.getInstance().getConfig().getConfigText49();
    public static final String configText50 =
            ApplicationHolder.getInstance().getConfig().getConfigText50();
    public static final String configText51 = ApplicationHolder.getInstance().getConfig().getConfigText51();
    public static final String configText52 = ApplicationHolder.getInstance().getConfig().getConfigText52();
    public static final String configText53 = ApplicationHolder.getInstance().getConfig().getConfigText53();
    public static final String configText54 = ApplicationHolder.getInstance().getConfig().getConfigText54();
    public static final String configText55 = ApplicationHolder.getInstance().getConfig().getConfigText55();
    public static final String configText56 = ApplicationHolder.getInstance().getConfig().getConfigText56();
    public static final String configText57 = ApplicationHolder.getInstance().getConfig().getConfigText57();
    public static final String configText58 = ApplicationHolder.getInstance().getConfig().getConfigText58();
    public static final String configText59 = ApplicationHolder.getInstance().getConfig().getConfigText59();
    public static final String configText60 = ApplicationHolder.getInstance().getConfig().getConfigText60();
    public static final String configText61 = ApplicationHolder.getInstance().getConfig().getConfigText61();
    public static final String configText62 =
            ApplicationHolder.getInstance().getConfig().getConfigText62();
    public static final String configText63 =
            ApplicationHolder.getInstance().getConfig().getConfigText63();

    public static final String configText64 =
            ApplicationHolder.getInstance().getConfig().getConfigText64();

    public static final int configFlag04 =
            ApplicationHolder.getInstance().getConfig().getConfigFlag04();

    /**
     * This is the last outer field. Textual order only matters if an initializer reads another
     * field of this class, which none here do.
     */
    public static final String configText65 = ApplicationHolder.getInstance().getConfig().getConfigText65();


    /**
     * As a static nested class, Defaults is initialized on its own. Touching ConfigKeys4 fields
     * does not read these defaults, and touching Defaults does not load the outer fields, so the
     * two groups can capture config values at different times.
     */
    public static class Defaults {
        /**
         * This is read once, on the first use of Defaults.
         */
        public static final String defaultName = ApplicationHolder.getInstance().getConfig().getDefaultName();
        /**
         * There is no bounds check here, so a zero or negative value from the config passes
         * through unchanged.
         */
        public static final int defaultSizeLimit = ApplicationHolder.getInstance().getConfig().getDefaultSizeLimit();
    }
}
