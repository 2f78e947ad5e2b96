package unnamed;

import java.io.File;

/**
 * Path pieces shared by the storage paths.
 */
public class PathConstants {

    public static final String FILE_SEPARATOR = File.separator;

    private PathConstants() {
    }
}
