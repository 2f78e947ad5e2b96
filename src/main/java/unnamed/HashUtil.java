/*
 * Computes lowercase hex digests of strings and of whole files with a MessageDigest whose
 * algorithm name is decoded at runtime. Both public methods catch every exception, print its stack
 * trace and return null, so callers must check for null, including for a null input string.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * hash算法
 */

public class HashUtil {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String digestString(String str) {
        String result = null;
        try {
            result = new String(str);
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}));
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] b = md.digest(result.getBytes());
            result = toHexString(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String byteToHex(byte b) {
        int ret = b;
        // Maps a negative signed byte into 0..255; for example -1 becomes 255, which gives m=15
        // and n=15 and so "ff".
        if (ret < 0) {
            ret += 256;
        }

        int m = ret / 16;
        int n = ret % 16;
        return HEX_DIGITS[m] + HEX_DIGITS[n];
    }

    public static String fileChecksum(File file) {
        FileInputStream in = null;
        MappedByteBuffer byteBuffer = null;
        String value = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only so the digest consumes it in one update call; an empty
            // file maps zero bytes.
            byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}));
            messageDigest.update(byteBuffer);
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            // Signum 1 keeps the digest non-negative, and %032x pads with leading zeros to at
            // least 32 hex digits, so leading zero bytes of a 16-byte digest are not dropped.
            value = String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Emits exactly two hex digits per byte, so the output is twice the input length; a null array
     * throws NullPointerException.
     */
    public static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            sb.append(byteToHex(b[i]));
        }
        return sb.toString();
    }
}
