/*
 * Builds an authorization answer from a raw map and exposes its fields through getters; any field
 * the map lacks stays null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's authV2 answer, parsed: resultStatus, memo and the result text "k=v&k=v" with auth_code and user_id.
 */
public class AuthRequest {

    private String status;
    private String errorMessage;
    private String result;
    private String authCode;
    private String userId;
    private String resultCode;

    public AuthRequest(Map<String, String> raw, boolean removeBrackets) {
        // A null map leaves every field null; an empty result keeps status and memo but sets no
        // codes.
        if (raw == null) {
            return;
        }
        status = raw.get("resultStatus");
        errorMessage = raw.get("memo");
        result = raw.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Skips pairs with no '=' or an empty key (eq 0); unknown keys are dropped, and a
            // repeated key keeps its last value.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // Splitting at the first '=' keeps later '=' signs in the value; for example, "a=b=c"
            // gives the key a and the value b=c.
            String value = clean(pair.substring(eq + 1), removeBrackets);
            if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            } else if ("result_code".equals(key)) {
                resultCode = value;
            }
        }
    }

    private static String clean(String value, boolean removeBrackets) {
        // Strips one pair of surrounding double quotes when asked, so "\"123\"" becomes 123; a
        // lone quote of length 1 is left as it is.
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResult() {
        return result;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getResultCode() {
        return resultCode;
    }
}
