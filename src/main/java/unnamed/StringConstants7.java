/*
 * Holds named String and int constants in one top-level interface and nine nested interfaces, so
 * other code can read them as plain static fields without creating any object. Every String field
 * gets its value at run time from StringDecoder.decode, called with two byte arrays built on that
 * field's own line, while the int fields in StatusCodes are literal values. Each interface runs
 * its own decode calls in textual order the first time one of its String fields is read, and keeps
 * the results in final fields from then on. No method is declared here, so nothing in this file
 * changes a value after initialization.
 */
package unnamed;

public interface StringConstants7 {
    /**
     * The value comes from a method call, so it is not a compile-time constant: readers fetch the
     * stored field at run time rather than carrying a copy in their own bytecode. It cannot serve
     * as a switch case label or as an annotation element value. If decode throws here,
     * initialization of StringConstants7 fails with ExceptionInInitializerError, and later reads
     * fail with NoClassDefFoundError.
     */
    String STRING_CONSTANTS7_1 = StringDecoder.decode(new byte[] {}, new byte[] {});

    /**
     * Each nested interface is initialized separately from the outer one and from the others.
     * Reading any of the four fields here runs all four decode calls, RESOURCE_KEYS_1 first.
     * Reading a field in another nested interface does not run them.
     */
    interface ResourceKeys {
        String RESOURCE_KEYS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String RESOURCE_KEYS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String RESOURCE_KEYS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String RESOURCE_KEYS_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * The eight initializers run in order, CONFIG_KEYS_1 through CONFIG_KEYS_8. If decode throws
     * at one of them, the later fields are never assigned, and every later access to this
     * interface fails instead of yielding a partial set.
     */
    interface ConfigKeys {
        String CONFIG_KEYS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String CONFIG_KEYS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String CONFIG_KEYS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String CONFIG_KEYS_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String CONFIG_KEYS_5 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String CONFIG_KEYS_6 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String CONFIG_KEYS_7 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String CONFIG_KEYS_8 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * Three decode calls run together on the first read of any HEADER_KEYS field. A field added
     * here joins that same one-time pass.
     */
    interface HeaderKeys {
        String HEADER_KEYS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String HEADER_KEYS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String HEADER_KEYS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * The five fields are set once, in declaration order, during this interface's initialization.
     * Because each field is final, no code can reassign it afterward.
     */
    interface PreferenceKeys {
        String PREFERENCE_KEYS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String PREFERENCE_KEYS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String PREFERENCE_KEYS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String PREFERENCE_KEYS_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String PREFERENCE_KEYS_5 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * The four decode calls run the first time any ERROR_MESSAGES field is read, not when
     * StringConstants7 itself is initialized. Code that reads one of these while handling a
     * failure may therefore be the first to trigger all four calls.
     */
    interface ErrorMessages {
        String ERROR_MESSAGES_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String ERROR_MESSAGES_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String ERROR_MESSAGES_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String ERROR_MESSAGES_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * Like the other String groups, these four values are read through the field at run time.
     * Changing the arrays on one line alters only that field's value, and classes that read it
     * need no recompiling.
     */
    interface UrlPaths {
        String URL_PATHS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String URL_PATHS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String URL_PATHS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String URL_PATHS_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * These six fields are initialized with literals, so they are compile-time constants. The
     * compiler copies each value into every class that reads it, so reading them does not
     * initialize StatusCodes. Changing a value takes effect only in classes compiled again
     * afterward; a reader compiled against CODE_5 keeps 5 until it is rebuilt.
     */
    interface StatusCodes {
        /**
         * The declaration order (0, 5, 2, 3, 1, 4) does not match the numeric order, but each
         * name's suffix equals its value: CODE_2 is 2 and CODE_4 is 4. No value depends on its
         * position, so these lines can be moved without changing any reader.
         */
        int CODE_0 = 0;
        int CODE_5 = 5;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_1 = 1;
        int CODE_4 = 4;
    }

    /**
     * Sixteen decode calls run in one pass, MESSAGE_TEXTS_1 to MESSAGE_TEXTS_16, when any one of
     * these fields is first read. All sixteen results then stay fixed for the life of the loaded
     * interface.
     */
    interface MessageTexts {
        String MESSAGE_TEXTS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_5 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_6 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_7 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_8 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_9 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_10 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_11 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_12 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_13 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_14 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_15 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MESSAGE_TEXTS_16 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * This is the largest group, with 139 fields numbered LABEL_TEXTS_1 to LABEL_TEXTS_139 without
     * gaps. Reading any one of them, even the last, runs all 139 decode calls once and in order,
     * so that first read carries the full cost of the group and later reads cost nothing extra.
     */
    interface LabelTexts {
        String LABEL_TEXTS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_5 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_6 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_7 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_8 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_9 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_10 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_11 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_12 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_13 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_14 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_15 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_16 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_17 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_18 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_19 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_20 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_21 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_22 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_23 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_24 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_25 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_26 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_27 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_28 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_29 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_30 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_31 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_32 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_33 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_34 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_35 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_36 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_37 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_38 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_39 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_40 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_41 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_42 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_43 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_44 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_45 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_46 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_47 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_48 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_49 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_50 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_51 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_52 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_53 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_54 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_55 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_56 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_57 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_58 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_59 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_60 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_61 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_62 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_63 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_64 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_65 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_66 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_67 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_68 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_69 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_70 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_71 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_72 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_73 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_74 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_75 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_76 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_77 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_78 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_79 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_80 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_81 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_82 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_83 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_84 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_85 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_86 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_87 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_88 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_89 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_90 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_91 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_92 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_93 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_94 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_95 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_96 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_97 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_98 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_99 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_100 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_101 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_102 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_103 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_104 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_105 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_106 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_107 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_108 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_109 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_110 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_111 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_112 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_113 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_114 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_115 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_116 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_117 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_118 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_119 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_120 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_121 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_122 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_123 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_124 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_125 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_126 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_127 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_128 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_129 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_130 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_131 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_132 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_133 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_134 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_135 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_136 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_137 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String LABEL_TEXTS_138 = StringDecoder.decode(new byte[] {}, new byte[] {});
        /**
         * LABEL_TEXTS_139 is the last initializer in LabelTexts, so it is assigned only after the
         * 138 calls above it have returned without throwing.
         */
        String LABEL_TEXTS_139 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * The 27 fields, DIALOG_TEXTS_1 to DIALOG_TEXTS_27, are set together on this interface's first
     * use. That use is independent of LabelTexts and MenuTexts, so each of those groups may still
     * be uninitialized at that point.
     */
    interface DialogTexts {
        String DIALOG_TEXTS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_5 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_6 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_7 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_8 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_9 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_10 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_11 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_12 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_13 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_14 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_15 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_16 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_17 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_18 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_19 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_20 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_21 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_22 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_23 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_24 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_25 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_26 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String DIALOG_TEXTS_27 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * The 25 fields, MENU_TEXTS_1 to MENU_TEXTS_25, follow the same pattern: one decode call per
     * field, run in order on the first read of any of them. The JVM's interface initialization
     * lock makes concurrent first readers wait until all 25 fields are set.
     */
    interface MenuTexts {
        String MENU_TEXTS_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_5 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_6 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_7 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_8 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_9 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_10 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_11 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_12 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_13 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_14 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_15 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_16 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_17 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_18 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_19 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_20 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_21 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_22 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_23 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_24 = StringDecoder.decode(new byte[] {}, new byte[] {});
        String MENU_TEXTS_25 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }
}
