/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): shared helpers of the stand-in.
 * Every answer is posted to the main looper; an ad is built from its KsScene; no position id answers no-fill. */
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
