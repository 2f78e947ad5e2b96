/*
 * Fails verification with FileNotFoundException when AppUtils2.hasPackageArchive returns false for
 * this file's absolute path, and reports itself as not asynchronous.
 */
package unnamed;

import java.io.FileNotFoundException;

public class RequiredFileCheck extends FileCheckTask {
    @Override
    public void verify() throws Exception {
        if (!AppUtils2.hasPackageArchive(AppUtils3.getApplication(), this.file.getAbsolutePath())) {
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public boolean isAsync() throws Exception {
        return false;
    }
}
