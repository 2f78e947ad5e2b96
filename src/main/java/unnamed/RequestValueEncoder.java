package unnamed;

/** Makes a value safe for a request message field: a missing value is sent as the empty string. */
public final class RequestValueEncoder {

    private RequestValueEncoder() {
    }

    public static String encode(String value) {
        return value == null ? "" : value;
    }
}
