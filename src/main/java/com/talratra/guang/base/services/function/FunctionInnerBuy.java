/*
 * Contract for in-app purchase calls that report results through callbacks instead of return
 * values; most pair a success callback with an ErrorListener, while getCacheInfo has only a
 * success callback and the user id accessors are plain. SuccessCallback describes the product
 * handed to purchase, purchaseFromTopActivity and restoreOrder, and Result carries back the order
 * id they answer with.
 */
package com.talratra.guang.base.services.function;

import android.app.Activity;

import org.json.JSONArray;

import unnamed.CacheInfo;
import unnamed.Callback2;
import unnamed.ErrorListener;
import unnamed.OrderStatus;

/**
 * 内购 (in-app purchase): buy a product, redeem a code, restore an agreement order, query orders.
 */
public interface FunctionInnerBuy {

    void queryOrders(Callback2<JSONArray> onSuccess, ErrorListener onError);

    void verifyCode(String code, Callback2<String> onSuccess, ErrorListener onError);

    /**
     * Unlike purchaseFromTopActivity, this takes the Activity to buy from and a payType integer
     * whose values this interface does not define.
     */
    void purchase(Activity activity, int payType, SuccessCallback product, Callback2<Result> onSuccess, ErrorListener onError);

    void restoreOrder(SuccessCallback product, Callback2<Result> onSuccess, ErrorListener onError);

    void queryOrderList(Callback2<JSONArray> onSuccess, ErrorListener onError);

    String getUserId();

    void purchaseFromTopActivity(SuccessCallback product, Callback2<Result> onSuccess, ErrorListener onError);

    void queryOrderStatus(String orderId, Callback2<OrderStatus> onSuccess, ErrorListener onError);

    /**
     * Counterpart of getUserId; queryOrderListByUser takes the user id as an argument instead.
     */
    void setUserId(String userId);

    void getCacheInfo(Callback2<CacheInfo> onSuccess);

    void queryOrderListByUser(String userId, Callback2<JSONArray> onSuccess, ErrorListener onError);

    /** The product to buy: its id, its kind (the number the order server knows it by) and extra text. */
    class SuccessCallback {
        private String productId;
        /**
         * Despite its name it holds an int, not display text.
         */
        private int productName;
        private String extra;

        /**
         * Leaves productId and extra null and productName 0 until the setters run.
         */
        public SuccessCallback() {
        }

        public SuccessCallback(String productId, int productName, String extra) {
            this.productId = productId;
            this.productName = productName;
            this.extra = extra;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public int getProductName() {
            return productName;
        }

        public void setProductName(int productName) {
            this.productName = productName;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }

    /** The order a purchase made. */
    class Result {
        /**
         * Null until setOrderId is called.
         */
        private String orderId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
