package unnamed;

/** Request environment of the gzip-JSON clients: true when requests go to the test server. */
public final class RequestConfig {

    private RequestConfig() {
    }

    public static boolean getDefault() {
        return DebugFlags.isDebug();
    }
}
