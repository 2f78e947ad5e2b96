/*
 * The payment entry point, as an AdBaseInterface.
 */
package unnamed;

import android.content.Context;

/**
 * 微信支付入口 (registered in ModuleRegistry; WxLoginApi is one).
 */
public interface PaymentPlugin extends AdBaseInterface {

    void payWithOrder(Context context, String orderInfo, PayCallback callback);

    /**
     * Delegates straight to payWithOrder, so an implementation only has to supply that method.
     */
    default void startPayment(Context context, String orderInfo, PayCallback callback) {
        payWithOrder(context, orderInfo, callback);
    }
}
