/*
 * Turns text into Base64 ciphertext and back with javax.crypto, using the transformation,
 * algorithm, key and IV that the caller supplies. The key and IV strings become raw bytes, so
 * their byte lengths must suit the chosen algorithm and mode. Decryption catches every failure,
 * reports it through the registered AdConfig and returns null, while encryption lets its
 * exceptions reach the caller.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AesCipher {
    private static AesCipher instance;

    private AesCipher() {
    }

    public static AesCipher getInstance() {
        if (instance == null) {
            instance = new AesCipher();
        }
        return instance;
    }

    /**
     * Null or empty input returns an empty string, not null, so callers can tell "nothing to
     * decrypt" apart from a failed decryption.
     */
    public String decrypt(String data, String key, String iv, String transformation, String algorithm) throws Exception {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] byteKey = key.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}));
            SecretKeySpec spec = new SecretKeySpec(byteKey, algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            // Mode 2 is Cipher.DECRYPT_MODE, and the DEFAULT Base64 flag also accepts line-wrapped
            // input.
            cipher.init(2, spec, ivSpec);
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(data, 0));
            return new String(decryptedBytes, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            // The report holds the exception message and the original ciphertext. A JSONException
            // while building it is ignored, so the method still returns null.
            AdConfig config = ModuleRegistry.getInstance(AdConfig.class);
            if (config != null) {
                try {
                    JSONObject params = new JSONObject();
                    String msg = e.getMessage();
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
                    config.reportError(params);
                } catch (JSONException ignored) {
                }
            }
            return null;
        }
    }

    public String encrypt(String data, String key, String iv, String transformation, String algorithm) throws Exception {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        Cipher cipher = Cipher.getInstance(transformation);
        byte[] keyBytes = key.getBytes();
        SecretKeySpec spec = new SecretKeySpec(keyBytes, algorithm);
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(1, spec, ivSpec);
        String charsetName = StandardCharsets.UTF_8.name();
        byte[] dataBytes = data.getBytes(charsetName);
        byte[] encryptedBytes = cipher.doFinal(dataBytes);
        // Flag 2 is Base64.NO_WRAP, so the output is one line, and trim removes any whitespace
        // left around it.
        String encoded = new String(Base64.encode(encryptedBytes, 2), charsetName);
        return encoded.trim();
    }
}
