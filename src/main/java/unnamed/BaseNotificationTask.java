package unnamed;

import android.app.Activity;

/** A download shown in the notification bar: the subclass makes the listener that posts its progress. */
public abstract class BaseNotificationTask {
    public DownloadTaskBuilder downloadTaskBuilder;

    public void setDownloadTaskBuilder(DownloadTaskBuilder downloadTaskBuilder) {
        this.downloadTaskBuilder = downloadTaskBuilder;
    }

    public abstract DownloadListener createListener(CacheRequest request, Activity activity);
}
