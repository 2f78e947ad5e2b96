package unnamed;

/**
 * The app's debug switch: on when set by the app or when the ad SDK config asks for debug mode.
 */
public class DebugFlags {

    private static volatile boolean debug;

    private DebugFlags() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug || AdSdk.isDebug();
    }
}
