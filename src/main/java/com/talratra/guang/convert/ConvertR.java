package com.talratra.guang.convert;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/** RSA side of the API coding: decrypts server text with the app's private key. */
public final class ConvertR {

    private static final int BLOCK = 256;

    private ConvertR() {
    }

    /**
     * Decrypts Base64 RSA text with a Base64 PKCS#8 private key (block by block for long text).
     * Returns null when the key or the text is missing or does not decrypt.
     */
    public static String decryptByPrivate(String encrypted, String privateKey) {
        if (encrypted == null || encrypted.isEmpty() || privateKey == null || privateKey.isEmpty()) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.getDecoder().decode(privateKey.trim());
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getDecoder().decode(encrypted.trim());
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int block = Math.min(BLOCK, data.length);
            for (int off = 0; off < data.length; off += block) {
                out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
