/*
 * Receives an Alipay authorization's outcome: success bean, cancellation, or error message.
 */
package unnamed;

import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

/**
 * 支付宝授权回调
 */
public interface AlipayCallback {

    void onSuccess(AlipayAuthBean bean);

    void onCancel();

    void onError(String message);
}
