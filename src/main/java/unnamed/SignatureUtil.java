package unnamed;

import com.talratra.guang.convert.Convert;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds the request signature to the device-info header JSON. */
public final class SignatureUtil {

    public static final String KEY_SIGN = "sign";

    private SignatureUtil() {
    }

    /** Puts the signature of the other fields under KEY_SIGN. */
    public static void addSignature(JSONObject deviceInfo) throws JSONException {
        deviceInfo.remove(KEY_SIGN);
        deviceInfo.put(KEY_SIGN, Convert.sign(deviceInfo));
    }
}
