package unnamed;

import android.app.Activity;

/** Holds what a notification task does when its download is complete. */
public class DownloadTaskBuilder {

    /** Runs when the download is complete, with the top activity (e.g. starts the install). */
    public interface CompletionHandler {
        void onComplete(Activity activity);
    }

    private CompletionHandler completionHandler;

    public DownloadTaskBuilder(CompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    public CompletionHandler getCompletionHandler() {
        return completionHandler;
    }

    public void setCompletionHandler(CompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }
}
