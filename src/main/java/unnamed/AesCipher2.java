/*
 * Encrypts and decrypts strings with a symmetric cipher, using one 16-character key string and one
 * 16-character IV string. Both methods run the key and IV through normalize and build the same key
 * spec and cipher, so text from encrypt comes back through decrypt only with the same two strings.
 * Ciphertext goes out and comes in as Base64 text.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher2 {
    // Left-pads short values and truncates long ones to 16 characters
    private static String normalize(String value) {
        // A negative difference is how many pad strings to prepend, so "abc" gives -13 and the
        // decoded pad is added 13 times before "abc".
        int length = value.length() - 16;
        if (length < 0) {
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i < -length; i++) {
                stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return stringBuilder.append(value).toString();
        } else if (length > 0) {
            return value.substring(0, 16);
        } else {
            return value;
        }
    }

    public static String encrypt(String str, String str2, String str3) throws Exception {
        // str3 becomes the IV and str2 the key, each normalized first; the bytes use the platform
        // default charset, not the UTF-8 used for the plaintext.
        byte[] bytes = normalize(str3).getBytes();
        byte[] bytes2 = normalize(str2).getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes2, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Cipher instance = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Mode 1 is Cipher.ENCRYPT_MODE; flag 2 below is Base64.NO_WRAP, so the result has no line
        // breaks.
        instance.init(1, secretKeySpec, new IvParameterSpec(bytes));
        return new String(Base64.encode(instance.doFinal(str.getBytes(StandardCharsets.UTF_8)), 2), StandardCharsets.UTF_8).trim();
    }

    public static String decrypt(String str, String str2, String str3) throws Exception {
        byte[] bytes = normalize(str3).getBytes();
        byte[] bytes2 = normalize(str2).getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes2, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Cipher instance = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Mode 2 is Cipher.DECRYPT_MODE; the input is decoded with Base64.DEFAULT, which also
        // accepts the unwrapped output of encrypt.
        instance.init(2, secretKeySpec, new IvParameterSpec(bytes));
        return new String(instance.doFinal(Base64.decode(str, 0)), StandardCharsets.UTF_8);
    }
}
