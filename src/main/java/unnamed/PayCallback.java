package unnamed;

/**
 * 支付结果回调. code: 1 cancelled, 2 not available / failed, 3 other error (WeChat); Alipay's resultStatus for Alipay.
 */
public interface PayCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
