/*
 * Groups eight strings in an interface; each is computed by StringDecoder.decode at interface
 * initialisation, so they are runtime values that callers read rather than compile-time constants
 * they inline.
 */
package unnamed;

public interface Constants4 {
    String VALUE_1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String VALUE_2 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String VALUE_3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String VALUE_4 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String VALUE_5 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String VALUE_6 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String VALUE_7 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String VALUE_8 = StringDecoder.decode(new byte[]{}, new byte[]{});
}
