/*
 * Converts strings to and from a Base64 text form. encode turns the string into bytes with a named
 * charset, scrambles them and Base64-encodes the result, while decode runs the same stages
 * backwards. Both return null when the charset is unsupported.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Codec {

    public static String encode(String raw) {
        try {
            return Base64.encodeToString(scramble(raw.getBytes(
                    StringDecoder.decode(new byte[]{}, new byte[]{}))), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decode(String encoded) {
        try {
            // Base64 has to be undone before unscrambling, the reverse of the order used in
            // encode.
            byte[] decoded = unscramble(Base64.decode(encoded, Base64.DEFAULT));
            return new String(decoded, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    //unscrambler
    public static byte[] unscramble(byte[] raw) {
        return ByteScrambler.reverse(raw);
    }

    //scrambler
    public static byte[] scramble(byte[] data) {
        return ByteScrambler.apply(data, 1);
    }

    /**
     * Decodes a fixed sample string and prints the result to standard output.
     */
    public static void printDecodedSample(String[] args) {
        String sample = StringDecoder.decode(new byte[]{}, new byte[]{});
        System.out.println(decode(sample));
    }

}
