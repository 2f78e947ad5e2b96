/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): a self-rendered (feed) ad. */
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * Declares feed ad fields and interaction callbacks only; XAdNativeResponse implements it with
 * fixed values.
 */
public interface NativeResponse {
    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getBaiduLogoUrl();

    String getBrandName();

    String getVideoUrl();

    int getDuration();

    int getStyleType();

    int getAdActionType();

    String getAppVersion();

    String getPublisher();

    String getAppPermissionLink();

    String getAppPrivacyLink();

    String getECPMLevel();

    void biddingSuccess(String price);

    void biddingFail(String price, HashMap<String, Object> info);

    void recordImpression(View view);

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);
}
