package unnamed;

import com.talratra.guang.base.services.function.FunctionInnerBuy;

/**
 * WeChat pay result of an in-app purchase: paid goes on to the order result, unpaid to the purchase's error path.
 */
public class ModuleCallback implements PayCallback {

    private final PurchaseResultCallback purchase;
    private final String orderId;

    public ModuleCallback(PurchaseResultCallback purchase, String orderId) {
        this.purchase = purchase;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess() {
        FunctionInnerBuy.Result result = new FunctionInnerBuy.Result();
        result.setOrderId(orderId);
        purchase.successCallback.onSuccess(result);
    }

    @Override
    public void onFailure(int code, String message) {
        purchase.errorListener.onError(new ErrorDetail(code, message));
    }
}
