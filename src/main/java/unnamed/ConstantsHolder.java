/*
 * Exposes one shared text constant, computed by StringDecoder.decode when the interface
 * initializes.
 */
package unnamed;

public interface ConstantsHolder {
    String constantText = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
}
