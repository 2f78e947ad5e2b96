/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): shared helpers of the stand-in. Every answer is posted
 * to the main looper; an ad is built from its placement id; no placement id answers no-fill. */
package com.qq.e.comm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class StandIn {
    public static final int NO_FILL_CODE = 5004;
    public static final String NO_FILL_MSG = "no fill: no placement id";
    /** eCPM the stand-in gives every ad, in cents. */
    public static final int ECPM_CENTS = 1000;

    private StandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean noFill(String posId) {
        return TextUtils.isEmpty(posId);
    }

    public static AdError noFillError() {
        return new AdError(NO_FILL_CODE, NO_FILL_MSG);
    }

    public static Map<String, Object> extras(String posId, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("pos_id", posId);
        if (token != null) {
            map.put("token", token);
        }
        return map;
    }

    /** A close mark for an ad view: a small "x" in the top right corner. */
    public static View closeMark(Context context, Runnable onClose) {
        TextView close = new TextView(context);
        close.setText("x");
        close.setContentDescription("close");
        close.setOnClickListener(v -> onClose.run());
        close.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return close;
    }
}
