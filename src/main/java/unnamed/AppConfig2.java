/*
 * Holds app-wide constants: a debug flag that is false, the int 30013 as PORT, and three strings
 * built once by StringDecoder.decode when the class loads.
 */
package unnamed;

/**
 * Application 配置常量。
 */
public final class AppConfig2 {
    /**
     * 调试开关。
     */
    public static final boolean DEBUG = false;

    public static final String STRING_C = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String STRING_B = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public static final String STRING_A = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public static final int PORT = 30013;

}
