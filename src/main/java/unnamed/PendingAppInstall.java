package unnamed;

/**
 * An app a user clicked to download from an ad, waiting to be seen installed.
 */
public class PendingAppInstall {

    private String packageName;

    private long clickTime;

    /** The ad position the click came from. */
    public AdPositionConfig config;

    public PendingAppInstall() {
    }

    public PendingAppInstall(String packageName, long clickTime, AdPositionConfig config) {
        this.packageName = packageName;
        this.clickTime = clickTime;
        this.config = config;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getClickTime() {
        return clickTime;
    }
}
