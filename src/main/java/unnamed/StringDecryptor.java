package unnamed;

/** Hides the project's string literals from a reader; see {@link StringDecoder}. */
public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static String decrypt(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
