package unnamed;

/**
 * One download's parts: where the file goes (cache directory), who hears its progress (notification), what
 * installs it (install creator) and the check the finished file must pass. DownloadQueue runs it.
 */
public class TaskHolder {

    private FileCache cacheDirectory;
    private DownloadListener notification;
    private com.syvetor.basis.net.download.update.NotificationInstallCreator installCreator;
    private FileCheckTask fileCheck;

    public static TaskHolder create() {
        return new TaskHolder();
    }

    public FileCache getCacheDirectory() {
        return cacheDirectory;
    }

    public void setCacheDirectory(FileCache cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public DownloadListener getNotification() {
        return notification;
    }

    public void setNotification(DownloadListener notification) {
        this.notification = notification;
    }

    public com.syvetor.basis.net.download.update.NotificationInstallCreator getInstallCreator() {
        return installCreator;
    }

    public void setInstallCreator(com.syvetor.basis.net.download.update.NotificationInstallCreator installCreator) {
        this.installCreator = installCreator;
    }

    public FileCheckTask getFileCheck() {
        return fileCheck;
    }

    public void setFileCheck(FileCheckTask fileCheck) {
        this.fileCheck = fileCheck;
    }
}
