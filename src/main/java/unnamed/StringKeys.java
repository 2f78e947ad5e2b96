/*
 * Holds two shared string constants, each decoded once when the interface initializes.
 */
package unnamed;

public interface StringKeys {
    String keyOne = StringDecoder.decode(new byte[]{}, new byte[]{});
    String keyTwo = StringDecoder.decode(new byte[]{}, new byte[]{});
}
