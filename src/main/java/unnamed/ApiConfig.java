/*
 * Holds one default path constant, decoded once at class initialization.
 */
package unnamed;

public interface ApiConfig {
    interface Paths {
        String DEFAULT_PATH = StringDecoder.decode(
                new byte[]{},
                new byte[]{});
    }
}
