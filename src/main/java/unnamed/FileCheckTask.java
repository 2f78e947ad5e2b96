package unnamed;

import java.io.File;

/**
 * A check run on a downloaded file before it is accepted; verify() throws when the file is not usable.
 */
public abstract class FileCheckTask {

    /** The file to check (set by the download before verify()). */
    public File file;

    public abstract void verify() throws Exception;

    /** Whether verify() may run off the download's thread. */
    public abstract boolean isAsync() throws Exception;
}
