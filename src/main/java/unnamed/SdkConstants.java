/*
 * Holds SDK constants: an integer version code, three decoded key strings, and a debug-logging
 * switch that is fixed to false.
 */
package unnamed;

/**
 * SDK版本号等常量
 *
 */
public final class SdkConstants {

    /**
     * SDK 版本号
     */
    public static final int SDK_VERSION_CODE = 30013;

    /**
     * These keys are not compile-time constants; they are decoded when the class is first
     * initialized.
     */
    public static final String SDK_KEY_PRIMARY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SDK_KEY_SECONDARY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SDK_KEY_TERTIARY = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 是否打开调试日志
     */
    public static final boolean DEBUG_ENABLED = false;
}
