/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): makes ad loaders and bid tokens. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** A bid token built from the request; empty when the request has no code id. */
    public String getBiddingToken(AdSlot adSlot, boolean express, int adType) {
        if (StandIn.noFill(adSlot)) {
            return "";
        }
        return "csj-token:" + adSlot.getCodeId() + ":" + adType + (express ? ":express" : "");
    }
}
