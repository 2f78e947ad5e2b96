/*
 * Exposes one string constant, computed by StringDecoder when the interface is initialized.
 */
package unnamed;

public interface ConstantsHolder2 {
    String VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
}
