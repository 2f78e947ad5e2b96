/* Stand-in for the Alipay SDK (com.alipay.sdk.app, not served): the answer AuthTask and PayTask give.
 * By default Alipay answers "6001" (the user left without paying or authorizing); only a test's own call
 * to setAuthAnswer/setPayAnswer may set otherwise. */
package com.alipay.sdk.app;

import java.util.HashMap;
import java.util.Map;

public final class AlipayAnswer {

    private static Map<String, String> authAnswer;
    private static Map<String, String> payAnswer;

    private AlipayAnswer() {
    }

    public static synchronized void setAuthAnswer(Map<String, String> answer) {
        authAnswer = answer == null ? null : new HashMap<>(answer);
    }

    public static synchronized void setPayAnswer(Map<String, String> answer) {
        payAnswer = answer == null ? null : new HashMap<>(answer);
    }

    static synchronized Map<String, String> auth() {
        return authAnswer != null ? new HashMap<>(authAnswer) : cancelled();
    }

    static synchronized Map<String, String> pay() {
        return payAnswer != null ? new HashMap<>(payAnswer) : cancelled();
    }

    private static Map<String, String> cancelled() {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", "6001");
        map.put("memo", "cancelled");
        map.put("result", "");
        return map;
    }
}
