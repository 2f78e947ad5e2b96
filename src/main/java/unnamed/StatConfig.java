/*
 * Combines AdBaseInterface and FlagLoader, and adds one constant label.
 */
package unnamed;

public interface StatConfig extends AdBaseInterface, FlagLoader {

    String label = StringDecoder.decode(new byte[]{}, new byte[]{});
}
