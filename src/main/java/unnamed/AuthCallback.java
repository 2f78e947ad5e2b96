/*
 * Contract for reporting an authorization attempt's success result or failure message.
 */
package unnamed;

/**
 * 支付宝授权回调
 */
public interface AuthCallback {

    void onSuccess(AuthResult result);

    void onFailure(String message);
}
