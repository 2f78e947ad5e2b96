/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): shared helpers of the stand-in.
 * Every answer is posted to the main looper; an ad is built from its KsScene; no position id answers no-fill. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

final class StandIn {
    static final int NO_FILL_CODE = 40003;
    static final String NO_FILL_MSG = "no fill: no position id";
    /** eCPM the stand-in gives every ad, in cents. */
    static final int ECPM_CENTS = 1000;

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean noFill(KsScene scene) {
        return scene == null || scene.getPosId() <= 0;
    }

    static Map<String, Object> extras(KsScene scene) {
        Map<String, Object> map = new HashMap<>();
        map.put("pos_id", scene.getPosId());
        if (scene.getBidResponse() != null) {
            map.put("bid_response", scene.getBidResponse());
        }
        return map;
    }
}
