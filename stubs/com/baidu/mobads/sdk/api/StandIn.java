/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): shared helpers of the stand-in. Every answer is
 * posted to the main looper; an ad is built from its ad place id; no ad place id answers no-fill. */
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

final class StandIn {
    static final int NO_FILL_CODE = 3040;
    static final String NO_FILL_MSG = "no fill: no ad place id";
    /** eCPM the stand-in gives every ad, in cents. */
    static final String ECPM_LEVEL = "1000";

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean noFill(String adPlaceId) {
        return TextUtils.isEmpty(adPlaceId);
    }

    static void logBidding(String adPlaceId, String result, String price, HashMap<String, Object> info) {
        android.util.Log.d("BaiduStandIn", "bidding " + result + " " + adPlaceId + " price " + price
                + (info != null ? " " + info : ""));
    }
}
