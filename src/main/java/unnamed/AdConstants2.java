/*
 * Groups the program's constants into nested interfaces: three config keys, three URL keys, four
 * ad style codes and fifteen log messages. Every string constant comes from a call to
 * StringDecoder.decode with two byte arrays rather than from a literal, while the style codes are
 * plain ints numbered 1 to 4. Interface fields are implicitly public static final, so each string
 * is computed once, when its nested interface is first initialized, and is shared by all readers.
 */
package unnamed;

public interface AdConstants2 {

    /**
     * Reading one of these keys initializes only this nested interface; the decode calls in the
     * other nested interfaces do not run until those are touched.
     */
    interface ConfigStrings {
        String CONFIG_KEY_ONE = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String CONFIG_KEY_TWO = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String CONFIG_KEY_THREE = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    interface UrlStrings {
        String URL_KEY_ONE = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String URL_KEY_TWO = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String URL_KEY_THREE = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    /**
     * These are compile-time constants, so unlike the decoded strings they are inlined into
     * callers, and changing a value needs every using class recompiled.
     */
    interface AdStyle {
        int STYLE_NORMAL = 1;
        int STYLE_SMALL = 2;
        int STYLE_LARGE = 3;
        int STYLE_BANNER = 4;
    }

    /**
     * Decoded in declaration order at initialization; if any decode call throws, this interface
     * fails to initialize and later accesses raise NoClassDefFoundError.
     */
    interface LogStrings {
        String LOG_MESSAGE_1 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_2 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_3 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_4 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_5 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_6 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_7 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_8 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_9 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_10 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_11 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_12 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_13 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_14 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String LOG_MESSAGE_15 = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
