/*
 * Singleton that drives a send-then-verify code exchange over AdConfigRequest and keeps its state
 * in MMKV. sendRequest posts one field and, on success, records SystemClock.elapsedRealtime under
 * timeKey, which getCooldownSeconds uses to report the seconds left in a 60-second window.
 * verifyCode posts a token and a code. On success, handleSuccess calls the inner-buy verifyCode,
 * stores the token under cacheName for getToken and hasToken, and reports success. Failures from
 * either call reach the callback through notifyError.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;

import org.json.JSONObject;

public class ThrottledRequestManager {

    /**
     * Holder idiom: INSTANCE is created once, when this nested class is first initialized by a
     * getInstance call.
     */
    public static final class SingletonHolder {
        private SingletonHolder() {
        }

        private static final ThrottledRequestManager INSTANCE = new ThrottledRequestManager();

        public static ThrottledRequestManager getInstance() {

            return INSTANCE;
        }
    }

    public static ThrottledRequestManager getInstance() {

        return SingletonHolder.getInstance();
    }

    private static final String cacheName = StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String timeKey = StringDecoder.decode(new byte[] {}, new byte[] {});

    private void handleSuccess(String token, CodeRequestCallback callback, JSONObject response) {
        // Both callbacks are empty, so the outcome of this secondary verification does not affect
        // what follows.
        AdSdk.getInnerBuy().verifyCode(token, new Callback2<String>() {
            @Override
            public void onSuccess(String s) {

            }
        }, new ErrorListener() {
            @Override
            public void onError(ErrorDetail errorDetail) {

            }
        });
        // The token is saved before the caller is notified, so hasToken is already true inside the
        // callback.
        MmkvProvider.getMmkv(StringDecoder.decode(new byte[] {}, new byte[] {}))
                .encode(cacheName, token);
        if (callback != null) {
            callback.onResult(true, StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}), response);
        }
    }

    private void notifyError(VolleyError volleyError, CodeRequestCallback callback) {
        String errorCode = StringDecoder.decode(new byte[] {}, new byte[] {});
        String errorMsg = StringDecoder.decode(new byte[] {}, new byte[] {});
        // Only YGServerError supplies a real code and message. Every other VolleyError keeps the
        // decoded defaults, and the callback always gets an empty JSONObject on failure.
        if (volleyError instanceof YGServerError) {
            YGServerError serverError = (YGServerError) volleyError;
            errorCode = String.valueOf(serverError.getErrorCode());
            errorMsg = serverError.getMessage();
        }
        if (callback != null) {
            callback.onResult(false, errorCode, errorMsg, new JSONObject());
        }
    }

    /**
     * Same as onFailure: both only forward to notifyError with the arguments in swapped order.
     */
    private void failWith(CodeRequestCallback callback, VolleyError volleyError) {
        notifyError(volleyError, callback);
    }

    private ThrottledRequestManager() {
    }

    private void onFailure(CodeRequestCallback callback, VolleyError volleyError) {
        notifyError(volleyError, callback);
    }

    // Seconds left of the cooldown that started with the last successful sendRequest
    private long remainingSeconds(long cooldownSeconds) {
        // A non-positive cooldown is treated as 60 seconds.
        cooldownSeconds = cooldownSeconds > 0L ? cooldownSeconds : 60L;

        long savedTime = MmkvProvider.getMmkv(StringDecoder.decode(new byte[] {}, new byte[] {}))
                .decodeLong(timeKey, 0L);

        // Zero means no successful send has been recorded, so there is no cooldown.
        if (savedTime == 0L) {
            return 0L;
        }

        long currentTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentTime - savedTime;

        // elapsedRealtime restarts at boot, so a time saved before a reboot can be ahead of the
        // current value; a non-positive difference is treated as no cooldown.
        if (elapsedTime <= 0L) {
            return 0L;
        }

        // For example, with 60 s and 12,500 ms elapsed: (60000 − 12500) / 1000 = 47.5, which ceil
        // makes 48. With 61,000 ms elapsed the value is −1, which is clamped to 0 below.
        long remainingSeconds = (long) Math.ceil(((double) cooldownSeconds * 1000 - elapsedTime) / 1000);

        return remainingSeconds >= 0L ? remainingSeconds : 0L;
    }

    public void sendRequest(String name, CodeRequestCallback callback) {
        AdConfigRequest request = new AdConfigRequest(AdSdk.getApp());
        // The timestamp is written only on success, so a failed send does not start the cooldown.
        // This method does not check the cooldown itself.
        request.postOneField(name, object -> {
            MmkvProvider.getMmkv(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .encode(timeKey, SystemClock.elapsedRealtime());
            if (callback != null) {
                callback.onResult(true, StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}), object);
            }
        }, volleyError -> onFailure(callback, volleyError));
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Returns an empty string until verifyCode has succeeded at least once.
     */
    public String getToken() {
        return MmkvProvider.getMmkv(StringDecoder.decode(new byte[] {}, new byte[] {}))
                .decodeString(cacheName, "");
    }

    public long getCooldownSeconds() {
        return remainingSeconds(60L);
    }


    public void verifyCode(String token, String code, CodeRequestCallback callback) {
        AdConfigRequest request = new AdConfigRequest(AdSdk.getApp());
        request.postTwoFields(token, code, object -> handleSuccess(token, callback, object), volleyError -> failWith(callback, volleyError));
    }

}
