/*
 * Holds a single string constant, decoded when KeyValues is first initialized.
 */
package unnamed;

public interface ConfigKeys3 {

    interface KeyValues {
        String KEY_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
