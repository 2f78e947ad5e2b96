package unnamed;

import com.talratra.guang.convert.Convert;

/** Encrypts a value sent to the server and decrypts one received, in the API layer's transport coding. */
public final class JsonEncryptor {

    private JsonEncryptor() {
    }

    public static String encrypt(String plain) {
        return plain == null ? "" : Convert.encode(plain);
    }

    public static String decrypt(String encrypted) {
        return encrypted == null ? "" : Convert.decode(encrypted);
    }
}
