/*
 * Forwards download callbacks to a possibly null listener until the first success or failure;
 * after that every call is dropped, so the listener hears at most one terminal result.
 */
package unnamed;

import java.io.File;

/**
 * Hands a download's progress to a listener (a page's), dropping the calls after the download ended.
 */
public class DownloadListenerWrapper implements DownloadListener {

    private final DownloadListener listener;
    private boolean ended;

    public DownloadListenerWrapper(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (!ended && listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onProgress(long current, long total) {
        if (!ended && listener != null) {
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onSuccess(File file) {
        if (!ended && listener != null) {
            // Marked before forwarding, so a callback that re-enters from inside the listener is
            // dropped.
            ended = true;
            listener.onSuccess(file);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (!ended && listener != null) {
            ended = true;
            listener.onFailure(e);
        }
    }
}
