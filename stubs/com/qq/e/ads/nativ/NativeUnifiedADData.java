/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): a native ad built from its placement id (an image
 * ad). bindAdToView reports exposure (posted) and a click on a bound click view reports clicked. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.StandIn;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData {
    private final String posId;
    private final String token;
    private NativeADEventListener eventListener;
    private boolean destroyed;

    NativeUnifiedADData(String posId, String token) {
        this.posId = posId;
        this.token = token;
    }

    /** Compliance info of the advertised app; the stand-in's ads advertise none. */
    public static class AppMiitInfo {
        public String getAppName() {
            return null;
        }
    }

    public String getTitle() {
        return "Stand-in ad " + posId;
    }

    public String getDesc() {
        return "Stand-in ad description " + posId;
    }

    public String getIconUrl() {
        return "https://example.invalid/gdt/" + posId + "/icon.png";
    }

    public String getImgUrl() {
        return "https://example.invalid/gdt/" + posId + "/image.png";
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    /** 1: an image ad (2 would be a video ad). */
    public int getAdPatternType() {
        return 1;
    }

    public boolean isAppAd() {
        return false;
    }

    public AppMiitInfo getAppMiitInfo() {
        return null;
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

    public void sendWinNotification(int price) {
        Log.d("GdtStandIn", "win notice " + posId + " price " + price);
    }

    public void sendLossNotification(int price, int reason, String winnerId) {
        Log.d("GdtStandIn", "loss notice " + posId + " price " + price + " reason " + reason + " winner " + winnerId);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(clicked -> {
                    if (eventListener != null && !destroyed) {
                        eventListener.onADClicked();
                    }
                });
            }
        }
        // Posted at once, whether or not the container is on screen; the GDT SDK reports exposure
        // only when the ad is really shown.
        StandIn.post(() -> {
            if (eventListener != null && !destroyed) {
                eventListener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        StandIn.post(() -> {
            if (listener != null && !destroyed) {
                listener.onVideoInit();
                listener.onVideoReady();
            }
        });
    }

    /**
     * Empty in this stub; the GDT SDK expects this call when the host page resumes so that it can
     * resume the ad.
     */
    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
