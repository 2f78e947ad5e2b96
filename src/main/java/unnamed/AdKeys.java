/*
 * Holds two decoded string constants that serve as shared configuration keys.
 */
package unnamed;

public class AdKeys {

    public interface ConfigKeys {
        String keyFirst = StringDecoder.decode(new byte[]{}, new byte[]{});
        String keySecond = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
