package unnamed;

/**
 * The shared-storage root and the app's folder under it (relative), as AppConstants.StoragePaths lays them out.
 */
public class StoragePaths {

    /** Shared-storage root. */
    public static final String rootDir = AppConstants.StoragePaths.externalStorageRoot;

    /** The app's folder, relative to rootDir. */
    public static final String appDir = relativeAppDir();

    private StoragePaths() {
    }

    private static String relativeAppDir() {
        String root = AppConstants.StoragePaths.externalStorageRoot;
        String app = AppConstants.StoragePaths.appRootPath;
        String relative = app.startsWith(root) ? app.substring(root.length()) : app;
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return relative;
    }
}
