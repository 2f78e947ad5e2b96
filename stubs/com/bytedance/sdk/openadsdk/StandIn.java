/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): shared helpers of the stand-in.
 * Every answer is posted to the main looper; an ad is built from its AdSlot; no code id answers no-fill. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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

    /** The ad's view: reports shown once attached to a window, clicked when clicked, closed by its close mark. */
    static final class AdViewStandIn extends FrameLayout {
        Runnable onShown;
        Runnable onClicked;
        Runnable onClosed;
        private boolean shown;

        AdViewStandIn(Context context, String title) {
            super(context);
            TextView text = new TextView(context);
            text.setText(title);
            addView(text);
            TextView close = new TextView(context);
            close.setText("x");
            close.setContentDescription("close");
            close.setOnClickListener(v -> {
                if (onClosed != null) {
                    onClosed.run();
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            setOnClickListener(v -> {
                if (onClicked != null) {
                    onClicked.run();
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!shown) {
                shown = true;
                post(() -> {
                    if (onShown != null) {
                        onShown.run();
                    }
                });
            }
        }
    }

    static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
