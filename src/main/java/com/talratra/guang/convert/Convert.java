package com.talratra.guang.convert;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;

/**
 * Request body coding and device-info signing of the API layer.
 * encode/decode turn a request or response body into its transport text (Base64 of the UTF-8 bytes) and back;
 * the sign family digests the device-info JSON that travels in the request header.
 */
public final class Convert {

    private static final String INIT_SALT = "init";

    private Convert() {
    }

    /** Body text to transport text. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Transport text back to body text; text that is not in the transport form is returned as it is. */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Signature of the device info: hex SHA-256 of its JSON text. */
    public static String sign(JSONObject deviceInfo) {
        return hex(sha256(String.valueOf(deviceInfo)));
    }

    public static String encode(JSONObject deviceInfo) {
        return sign(deviceInfo);
    }

    /** Signature of the device info as Base64 of the SHA-256 digest. */
    public static String encodeBase64(JSONObject deviceInfo) {
        return Base64.getEncoder().encodeToString(sha256(String.valueOf(deviceInfo)));
    }

    public static String convertDefault(JSONObject deviceInfo) {
        return sign(deviceInfo);
    }

    /** Signature used by the init request: the device info digested with the init salt. */
    public static String convertForInit(JSONObject deviceInfo) {
        return hex(sha256(INIT_SALT + deviceInfo));
    }

    /** A certificate digest in the one form used for comparing: lower-case hex without separators. */
    public static String normalize(String digest) {
        if (digest == null) {
            return "";
        }
        return digest.replace(":", "").replace(" ", "").trim().toLowerCase(Locale.ROOT);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
