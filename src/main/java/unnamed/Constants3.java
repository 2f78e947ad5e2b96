/*
 * Two string constants, decoded once when the class is first initialized.
 */
package unnamed;

public class Constants3 {
    public static final String defaultKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String defaultValue = StringDecoder.decode(new byte[]{}, new byte[]{});
}
