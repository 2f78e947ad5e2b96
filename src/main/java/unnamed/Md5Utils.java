/*
 * Computes hex digests of strings and files with a MessageDigest whose algorithm name comes from
 * StringDecoder.decode. md5 and md5Short hash the text's default-charset bytes and render each
 * byte as two lowercase hex digits through toHex and byteToHex. md5Short then keeps only the
 * middle of a 32-character result. fileMd5 instead maps the whole file into memory and formats the
 * digest through BigInteger. Every method catches its own exceptions and falls back to a value
 * rather than throwing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * Lookup table indexed by a nibble value from 0 to 15.
     */
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String md5(String str) {
        String md5 = null;
        try {
            // Copies the input first, so if the digest step fails the caller gets the original
            // text back; a null input throws here and the method returns null.
            md5 = new String(str);
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            md5 = toHex(md.digest(md5.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            ret.append(byteToHex(bytes[i]));
        }
        return ret.toString();
    }

    private static String byteToHex(byte b) {
        // Widens the signed byte to 0..255 before splitting it into two nibbles, e.g. byte -1
        // becomes 255, giving d1=15 and d2=15, so "ff".
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * Returns the middle 16 characters of the digest, or the input itself when hashing fails.
     */
    public static String md5Short(String str) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            md5 = toHex(md.digest(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a 32-character hex string is trimmed, to characters 8 through 23 (16 in all); any
        // other length, or a failed digest, returns the input unchanged.
        if (md5 != null && md5.length() == 32) {
            return md5.substring(8, 24);
        }
        return str;
    }

    public static String fileMd5(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            try {
                in = new FileInputStream(file);
                // Maps the file read-only from offset 0 for its full length, so the digest is fed
                // from the mapping instead of a read loop.
                MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                MessageDigest md5 = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                md5.update(byteBuffer);
                // Signum 1 makes the digest bytes read as a non-negative number, and %032x
                // left-pads with zeros so leading zero bytes still show.
                BigInteger bi = new BigInteger(1, md5.digest());
                value = String.format("%032x", bi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The stream is closed even when hashing fails; value stays null in that case.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
