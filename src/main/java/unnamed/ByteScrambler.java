package unnamed;

/**
 * Light byte scrambling for Base64Codec: reverses the byte order and XORs each byte with a key. Applying it twice
 * with the same key gives the input back.
 */
public class ByteScrambler {

    /** The key Base64Codec scrambles with. */
    public static final int DEFAULT_KEY = 1;

    private ByteScrambler() {
    }

    public static byte[] apply(byte[] data, int key) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[data.length - 1 - i] = (byte) (data[i] ^ key);
        }
        return out;
    }

    /** Undoes apply(data, DEFAULT_KEY). */
    public static byte[] reverse(byte[] data) {
        return apply(data, DEFAULT_KEY);
    }
}
