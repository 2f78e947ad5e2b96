package unnamed;

/**
 * Build values of the stats module: its version name is the app's.
 */
public final class BuildConfig {

    public static final String VERSION_NAME = DeviceInfo3.getVersion();

    private BuildConfig() {
    }
}
