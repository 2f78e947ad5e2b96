package unnamed;

/** Current request environment: true when requests go to the test server. */
public final class NetEnvironment {

    private NetEnvironment() {
    }

    public static boolean current() {
        return RequestConfig.getDefault();
    }
}
