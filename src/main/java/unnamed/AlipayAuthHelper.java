/*
 * Fetches an Alipay authorization payload from the server and runs the Alipay login with it. The
 * payload is Base64-decoded, decompressed with ByteCompressor and read as UTF-8 before it goes to
 * AuthTask.authV2. The map that authV2 returns is wrapped in AuthRequest, and its status and
 * result code decide whether the callback gets success, cancel or error. Every outcome goes
 * through the private notify helpers, which skip a null callback, so passing null is allowed.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.AuthTask;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class AlipayAuthHelper {

    /**
     * Decoded once, when the class loads. The CODE_ values are compared with
     * AuthRequest.getStatus() and the MEMO_ values with getResultCode().
     */
    private static final String KEY_DATA = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private static final String CODE_SUCCESS = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private static final String CODE_CANCEL = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private static final String CODE_FAILED = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private static final String MEMO_SUCCESS = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private static final String MEMO_ERROR = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private static final String MEMO_OTHER = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private static final String KEY_AUTH_INFO = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    /**
     * 启动支付宝授权
     */
    public static void startAlipayAuth(Activity activity, AlipayCallback callback) {
        // The try only guards the requestAlipayAuth call itself. An exception thrown there is
        // printed and reported through notifyError.
        try {
            // The first lambda handles a server reply. The second forwards the Volley error's
            // message, which may be null, as the error text.
            ApiRequester.getInstance().requestAlipayAuth(response -> {
                JSONObject data = response.optJSONObject(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                // Without the nested data object there is nothing to authorize, so the flow stops
                // after one error.
                if (data == null) {
                    notifyError(callback, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                    return;
                }
                String authInfo = data.optString(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                data.optString(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                // optString returns an empty string, not null, for a missing key, so this one
                // check covers both a missing and a blank auth info.
                if (TextUtils.isEmpty(authInfo)) {
                    notifyError(callback, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                    return;
                }
                // Base64 flag 0 is Base64.DEFAULT. The decoded bytes are decompressed before being
                // turned back into the text that authV2 expects.
                String orderInfo = new String(ByteCompressor.decompress(Base64.decode(authInfo, 0)),
                        StandardCharsets.UTF_8);
                AuthTask authTask = new AuthTask(activity);
                Map<String, String> result = authTask.authV2(orderInfo, true);
                AuthRequest parsedParams = new AuthRequest(result, true);
                String code = parsedParams.getStatus();
                // Success needs both checks to match. If the status matches but the result code
                // does not, the chain below does not match cancel or failed on that status, and
                // the call ends in an error.
                if (TextUtils.equals(code, CODE_SUCCESS) && TextUtils.equals(parsedParams.getResultCode(), MEMO_SUCCESS)) {
                    // A reply counts as success only if it has both an auth code and a user id. If
                    // either is empty, the caller gets an error and no AlipayAuthBean.
                    if (TextUtils.isEmpty(parsedParams.getAuthCode()) || TextUtils.isEmpty(parsedParams.getUserId())) {
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{});
                        notifyError(callback, StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}));
                    } else {
                        notifySuccess(callback, new AlipayAuthBean(parsedParams.getAuthCode(), parsedParams.getUserId()));
                    }
                } else if (TextUtils.equals(code, CODE_CANCEL)) {
                    notifyCancel(callback);
                } else if (TextUtils.equals(code, CODE_FAILED)) {
                    notifyError(callback, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (TextUtils.equals(parsedParams.getResultCode(), MEMO_OTHER)) {
                    // Reached only when the status is neither full success, cancel nor failed. A
                    // result code equal to MEMO_OTHER gets its own error text; anything else falls
                    // to the last branch.
                    notifyError(callback, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else {
                    notifyError(callback, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                }
            }, volleyError -> notifyError(callback, volleyError.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(callback, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
        }
    }

    /**
     * Each notify helper ignores a null callback, so no error path can throw just because there is
     * no listener.
     */
    private static void notifyError(AlipayCallback callback, String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    private static void notifyCancel(AlipayCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private static void notifySuccess(AlipayCallback callback, AlipayAuthBean bean) {
        if (callback != null) {
            callback.onSuccess(bean);
        }
    }
}
