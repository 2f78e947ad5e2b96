/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): an interstitial (half or full screen) ad built from
 * its placement id. Loads answer onADReceive, onVideoCached and onRenderSuccess (or onNoAD without placement id);
 * show fires opened, exposure, video start and complete, clicked and closed (posted). */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.StandIn;

import java.util.Map;

public class UnifiedInterstitialAD extends LiteAbstractAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private boolean loaded;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this(activity, posId, listener, null, null);
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener,
                                 Map<String, String> params, String token) {
        super(posId, token);
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        this.videoOption = option;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        this.mediaListener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (StandIn.noFill(posId)) {
                listener.onNoAD(StandIn.noFillError());
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    /**
     * The activity is ignored and nothing is drawn; the GDT SDK presents the interstitial over the
     * given activity.
     */
    public void show(Activity activity) {
        showInternal();
    }

    public void showFullScreenAD(Activity activity) {
        showInternal();
    }

    private void showInternal() {
        if (!loaded || destroyed) {
            return;
        }
        StandIn.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            UnifiedInterstitialMediaListener media = mediaListener;
            if (media != null) {
                media.onVideoStart();
                media.onVideoComplete();
            }
            listener.onADClicked();
            listener.onADClosed();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
