package unnamed;

import java.io.File;

/** Progress of one file download. */
public interface DownloadListener {
    void onStart();

    void onProgress(long current, long total);

    void onSuccess(File file);

    void onFailure(Throwable e);
}
