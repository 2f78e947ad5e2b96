/*
 * Holds twenty-two shared String constants, each produced by a StringDecoder.decode call rather
 * than a literal. Because the values are computed at run time, they are not compile-time constants
 * and are not inlined into classes that read them; the first read of any one of them initializes
 * the interface and runs all twenty-two decode calls in declaration order.
 */
package unnamed;

public interface TextConstants {
    /**
     * Interface fields are implicitly public, static and final, so any class can read them, and an
     * implementing class can use them unqualified.
     */
    String textConstant01 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant02 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant03 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant04 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant05 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant06 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant07 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant08 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant09 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant11 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant13 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant14 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant15 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant16 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant17 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant18 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant19 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant20 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant21 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String textConstant22 = StringDecoder.decode(new byte[]{}, new byte[]{});
}
