/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): shared helpers of the stand-in.
 * Every answer is posted to the main looper; an ad is built from its AdSlot; no code id answers no-fill. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

final class StandIn {
    static final int NO_FILL_CODE = 20001;
    static final String NO_FILL_MSG = "no fill: no code id";

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean noFill(AdSlot slot) {
        return slot == null || TextUtils.isEmpty(slot.getCodeId());
    }

    static Map<String, Object> extras(AdSlot slot) {
        Map<String, Object> map = new HashMap<>();
        map.put("code_id", slot.getCodeId());
        if (slot.getBidAdm() != null) {
            map.put("adm", slot.getBidAdm());
        }
        return map;
    }
}
