/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): shared helpers of the stand-in. Every answer is
 * posted to the main looper; an ad is built from its ad place id; no ad place id answers no-fill. */
package com.baidu.mobads.sdk.api;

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
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
