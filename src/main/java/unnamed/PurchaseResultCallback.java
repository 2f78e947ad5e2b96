/*
 * Handles the server reply to a purchase request. It records the order id through the manager,
 * decrypts the payment payload and hands it to the payment module selected by purchaseType. The
 * order id goes to the module callback, which gets this object to report the outcome. A null reply
 * or any failure along the way is reported to errorListener as -1.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

public class PurchaseResultCallback implements Callbacks.SuccessCallback<JSONObject> {
    public final InnerBuyManager manager;
    public final ErrorListener errorListener;
    public final Activity activity;
    /**
     * Already normalized by InnerBuyManager.purchase to 1 or 2.
     */
    public final int purchaseType;
    /**
     * The caller's getCode listener from purchase, kept for the module callbacks.
     */
    public final Callback2 successCallback;

    public PurchaseResultCallback(InnerBuyManager manager, ErrorListener errorListener, int purchaseType, Callback2 successCallback, Activity activity) {
        this.manager = manager;
        this.errorListener = errorListener;
        this.purchaseType = purchaseType;
        this.successCallback = successCallback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (result == null) {
            ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            errorListener.onError(err);
        } else {
            String orderId = result.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String encryptedData = result.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The order id is saved before decrypting, so a later failure still leaves it stored.
            long orderIdLong = result.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
            InnerBuyManager.setOrderIdFromCallback(manager, orderIdLong);
            String decrypted;
            try {
                decrypted = JsonEncryptor.decrypt(encryptedData);
                // Only types 1 and 2 are handled; any other value starts no payment and calls
                // neither listener.
                switch (purchaseType) {
                    case 1:
                        PaymentPlugin wepay = ModuleRegistry.getInstance(PaymentPlugin.class);
                        wepay.startPayment(InnerBuyManager.getApplication(manager), decrypted, new ModuleCallback(this, orderId));
                        break;
                    case 2:
                        BridgePlugin api = ModuleRegistry.getInstance(BridgePlugin.class);
                        api.pay(activity, decrypted, orderId, new ActivityCallback(this, orderId));
                }

            } catch (Exception e) {
                AdEventLogger.logCodeEvent(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                errorListener.onError(err);
            }
        }
    }
}
