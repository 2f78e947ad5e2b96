/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): a self-rendered ad built from its
 * request. registerViewForInteraction reports shown (posted) and a click on a registered view reports clicked. */
package com.bytedance.sdk.openadsdk;

import standin.AdViewStandIn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TTNativeAd {
    final Context context;
    final AdSlot slot;
    private View adView;
    private boolean destroyed;

    TTNativeAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    /**
     * Text and image URLs are fixed patterns built from the code id, not served content.
     */
    public String getTitle() {
        return "Stand-in ad " + slot.getCodeId();
    }

    public String getDescription() {
        return "Stand-in ad description " + slot.getCodeId();
    }

    public String getButtonText() {
        return "Open";
    }

    public String getSource() {
        return "csj";
    }

    public int getInteractionType() {
        return 3;
    }

    public TTImage getIcon() {
        return new TTImage("https://example.invalid/csj/" + slot.getCodeId() + "/icon.png");
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage("https://example.invalid/csj/" + slot.getCodeId() + "/image.png"));
    }

    public View getAdView() {
        if (adView == null) {
            adView = new AdViewStandIn(context, getTitle());
        }
        return adView;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.extras(slot);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The SDK counts a show once the ad is exposed on screen; here onAdShow is posted as soon as
     * views are registered, whether or not they are visible.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(clicked -> {
                    if (listener != null && !destroyed) {
                        listener.onAdClicked(clicked, this);
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                if (clickViews != null && clickViews.contains(v)) {
                    continue;
                }
                v.setOnClickListener(clicked -> {
                    if (listener != null && !destroyed) {
                        listener.onAdCreativeClick(clicked, this);
                    }
                });
            }
        }
        StandIn.post(() -> {
            if (listener != null && !destroyed) {
                listener.onAdShow(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
