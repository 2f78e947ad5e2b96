/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): a banner view built from its placement id.
 * loadAD answers onADReceive (or onNoAD without placement id); once attached it reports exposure, a click on it
 * reports clicked, and its close mark removes it and reports closed. */
package com.qq.e.ads.banner2;

import standin.AdViewStandIn;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.StandIn;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final String token;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;
    private boolean destroyed;
    private int refresh;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        this(activity, posId, listener, null, null);
    }

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener,
                             Map<String, String> params, String token) {
        super(activity);
        this.posId = posId;
        this.token = token;
        this.listener = listener;
        setOnClickListener(v -> {
            if (loaded && !destroyed) {
                listener.onADClicked();
            }
        });
    }

    /**
     * Only stored; this stub never reloads the banner, whereas GDT's banner fetches a new ad on
     * this interval.
     */
    public void setRefresh(int seconds) {
        this.refresh = seconds;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (StandIn.noFill(posId)) {
                listener.onNoAD(StandIn.noFillError());
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Stand-in banner " + posId);
            addView(text);
            addView(StandIn.closeMark(getContext(), () -> {
                AdViewStandIn.removeFromParent(this);
                listener.onADClosed();
            }));
            loaded = true;
            listener.onADReceive();
            if (isAttachedToWindow()) {
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            StandIn.post(this::expose);
        }
    }

    private void expose() {
        if (!exposed && !destroyed) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public int getECPM() {
        return StandIn.ECPM_CENTS;
    }

    public String getECPMLevel() {
        return String.valueOf(StandIn.ECPM_CENTS);
    }

    public Map<String, Object> getExtraInfo() {
        return StandIn.extras(posId, token);
    }

    /**
     * Only logs, like the loss notice below; the GDT SDK sends these bidding results to its
     * server.
     */
    public void sendWinNotification(int price) {
        Log.d("GdtStandIn", "win notice " + posId + " price " + price);
    }

    public void sendLossNotification(int price, int reason, String winnerId) {
        Log.d("GdtStandIn", "loss notice " + posId + " price " + price + " reason " + reason + " winner " + winnerId);
    }

    public void destroy() {
        destroyed = true;
    }
}
