/* Stand-in for the Alipay SDK (com.alipay.sdk.app.AuthTask, not served): answers AlipayAnswer's auth answer
 * (cancelled unless a test set otherwise). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return AlipayAnswer.auth();
    }
}
