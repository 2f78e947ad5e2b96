package unnamed;

/** Hides the project's string literals from a reader; see {@link StringDecoder}. */
public final class StringCipher {

    private StringCipher() {
    }

    public static String decrypt(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
