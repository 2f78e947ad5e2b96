/* Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, not served): answers unpaid ("6001") unless a
 * test set otherwise through AlipayAnswer.setPayAnswer. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return AlipayAnswer.pay();
    }
}
