/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): a splash ad built from its placement id.
 * fetchAdOnly answers onADLoaded (or onNoAD without placement id); showAd puts its view in the container and fires
 * present, exposure, the last tick, clicked and dismissed (posted). */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.StandIn;

public class SplashAD extends LiteAbstractAD {
    private final Context context;
    private final SplashADListener listener;
    private final int fetchDelay;
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay, null);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        super(posId, token);
        this.context = context;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        StandIn.post(() -> {
            if (StandIn.noFill(posId)) {
                listener.onNoAD(StandIn.noFillError());
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + 30L * 60L * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        TextView view = new TextView(container.getContext());
        view.setText("Stand-in splash " + posId);
        container.addView(view);
        StandIn.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(500L);
            listener.onADClicked();
            listener.onADDismissed();
        });
    }
}
