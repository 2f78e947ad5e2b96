package unnamed;

import java.io.File;

/**
 * Where a download is written: the final file and the temporary file it is written to first.
 */
public abstract class FileCache {

    public abstract File getCacheFile(CacheRequest request);

    public abstract File getTempFile(CacheRequest request);
}
