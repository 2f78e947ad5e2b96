package unnamed;

/** Hides the project's string literals from a reader; see {@link StringDecoder}. */
public final class i11I1i1 {

    private i11I1i1() {
    }

    public static String II1i(byte[] data, byte[] key) {
        return StringDecoder.decode(data, key);
    }
}
