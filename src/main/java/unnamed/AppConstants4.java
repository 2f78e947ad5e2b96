/*
 * Holds one shared string, decoded once when the interface initializes.
 */
package unnamed;

public interface AppConstants4 {

    public static final String defaultString = StringDecoder.decode(new byte[]{}, new byte[]{});
}
