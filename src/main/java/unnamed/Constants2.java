/*
 * Holds two shared constants: a fixed result code and a decoded configuration key.
 */
package unnamed;

/**
 * 常量类
 */
public class Constants2 {
    public static final int RESULT_CODE = 1008;

    public static final String CONFIG_KEY = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
}
