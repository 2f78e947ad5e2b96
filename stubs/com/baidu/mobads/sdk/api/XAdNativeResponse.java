/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): a feed ad built from its ad place id (an image
 * ad, style 33). registerViewForInteraction reports exposure (posted) and a click on a registered view reports click. */
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Every field is fixed or derived from the ad place id, with no video or app data, and bidding
 * results are only logged.
 */
public class XAdNativeResponse implements NativeResponse {
    private final String adPlaceId;

    XAdNativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    @Override
    public String getTitle() {
        return "Stand-in ad " + adPlaceId;
    }

    @Override
    public String getDesc() {
        return "Stand-in ad description " + adPlaceId;
    }

    @Override
    public String getIconUrl() {
        return "https://example.invalid/baidu/" + adPlaceId + "/icon.png";
    }

    @Override
    public String getImageUrl() {
        return "https://example.invalid/baidu/" + adPlaceId + "/image.png";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    @Override
    public String getBaiduLogoUrl() {
        return "https://example.invalid/baidu/logo.png";
    }

    @Override
    public String getBrandName() {
        return "Stand-in brand";
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getStyleType() {
        return 33;
    }

    /** 1: opens a landing page (2 would download an app). */
    @Override
    public int getAdActionType() {
        return 1;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getPublisher() {
        return null;
    }

    @Override
    public String getAppPermissionLink() {
        return null;
    }

    @Override
    public String getAppPrivacyLink() {
        return null;
    }

    @Override
    public String getECPMLevel() {
        return StandIn.ECPM_LEVEL;
    }

    @Override
    public void biddingSuccess(String price) {
        StandIn.logBidding(adPlaceId, "success", price, null);
    }

    @Override
    public void biddingFail(String price, HashMap<String, Object> info) {
        StandIn.logBidding(adPlaceId, "fail", price, info);
    }

    @Override
    public void recordImpression(View view) {
    }

    /**
     * Overwrites each click view's OnClickListener and posts one exposure without any visibility
     * check; the container and creative views are ignored.
     */
    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(clicked -> {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                });
            }
        }
        StandIn.post(() -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    /** Nothing to fetch: the stand-in's ads have no video. */
    public void preloadVideoMaterial() {
    }
}
