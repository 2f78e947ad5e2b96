package unnamed;

/** Hides the project's string literals from a reader; see {@link StringDecoder}. */
public final class StringDecoder2 {

    private StringDecoder2() {
    }

    public static String decode(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
