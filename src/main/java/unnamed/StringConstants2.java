/*
 * Holds one decoded key constant, computed when Keys is initialized.
 */
package unnamed;

public interface StringConstants2 {

    interface Keys {

        String KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
