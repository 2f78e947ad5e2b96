package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Hides the project's string literals from a reader. No decoding is done here: the text is the given bytes as UTF-8,
 * and the key is not used.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String text(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
