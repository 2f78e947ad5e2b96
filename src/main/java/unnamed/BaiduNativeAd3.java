/*
 * Adapts an ad SDK NativeResponse to the NativeAdBase contract, mostly by forwarding text and URL
 * getters to the response. Views are created lazily: getAdView builds and renders one XNativeView
 * on its first call and reuses it, and getImageUrls caches its list in the inherited tags field.
 * bindViews falls back to onRegisterViews when a reflection lookup on NativeAdBase fails.
 * onRegisterViews hands the views to the response for interaction tracking, and its listener
 * reports exposure and clicks back through notifyLoadedAsync and clickAsync. A context must be
 * set, through the constructor or setContext, before getAdView can return a view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.talratra.guang.adsource.baidusource.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAd3 extends NativeAdBase<NativeResponse> {

    /**
     * Created by getAdView on its first successful call and returned unchanged on every later
     * call.
     */
    private XNativeView adView;
    /**
     * Stays null until set, and getAdView returns null for as long as it is null.
     */
    private Context context;

    public BaiduNativeAd3(Context context, NativeResponse data, AdListener2 listener2) {
        super(data, listener2);
        setContext(context);
    }

    @Override
    public void bindViews(@NonNull ViewGroup parent, @NonNull View child) {
        // Looks for a method declared directly on NativeAdBase that takes a ViewGroup and a List,
        // since getDeclaredMethod ignores inherited methods. This method registers views itself
        // only when that lookup throws.
        boolean hasParams = true;
        try {
            NativeAdBase.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ViewGroup.class, List.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            hasParams = false;
        }
        if (!hasParams) {
            AdLogger.logWarn(null,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            // Wraps the single child in a list because onRegisterViews takes a list. The child
            // becomes the only clickable view and the source for a container if parent is missing.
            List<View> adViews = new ArrayList<>();
            adViews.add(child);
            onRegisterViews(parent, adViews);
        }
    }

    @Override
    public String getExtraText() {
        return data.getBaiduLogoUrl();
    }

    @Override
    public View getAdView() {
        // Without a context no view can be created, so callers must handle a null result.
        if (context == null) {
            final String warning = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logWarn(null, warning);
            return null;
        }
        // The view is configured and rendered only once, and later calls return the same instance
        // without touching its settings.
        if (adView == null) {
            adView = new XNativeView(context);
            //开启视频播放进度条
            adView.setShowProgress(true);
            //设置视频播放进度条颜色
            adView.setProgressBarColor(Color.GRAY);
            //设置视频播放进度条底色
            adView.setProgressBackgroundColor(Color.BLACK);
            //设置视频播放进度条高度
            adView.setProgressHeightInDp(1);
            //设置xNativeView数据
            adView.setNativeItem(data);
            // Rendering runs only after the response has been attached in the line above.
            adView.render();
        }
        return adView;
    }

    @Override
    public List<String> getImageUrls() {
        // Builds the list on the first call only, and a single image URL wins over the
        // multi-picture list. An empty list is cached as well, so later calls never check the
        // response again.
        if (tags == null) {
            tags = new ArrayList<>();
            if (!TextUtils.isEmpty(data.getImageUrl())) {
                tags.add(data.getImageUrl());
            } else if (data.getMultiPicUrls() != null && data.getMultiPicUrls().size() > 0) {
                tags.addAll(data.getMultiPicUrls());
            }
        }
        return tags;
    }

    @Override
    public String getActionText() {
        // The button label depends on isVideoAd and is resolved from the application's resources
        // rather than from the stored context.
        int textRes = isVideoAd() ? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail;
        return AdSdk.getApp().getResources().getString(textRes);
    }

    @Override
    public String getPackageName() {
        return data.getBrandName();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onRegisterViews(@NonNull ViewGroup adContainer, @NonNull List<View> tags) {
        // With no response or no views, nothing is registered and none of the listener callbacks
        // below can fire.
        if (data == null || tags == null || tags.size() <= 0) {
            return;
        }
        // Works out a container when none is given: the first view if it is a ViewGroup, otherwise
        // its parent, otherwise null. For example, a TextView inside a FrameLayout makes the
        // FrameLayout the container.
        if (adContainer == null) {
            View view = tags.get(0);
            if (view instanceof ViewGroup) {
                adContainer = (ViewGroup) view;
            } else if (view.getParent() != null) {
                adContainer = (ViewGroup) view.getParent();
            } else {
                adContainer = null;
            }
        }
        // Final copy so the anonymous listener can capture the container settled on above.
        final ViewGroup anchor = adContainer;
        // The same list is passed for both view-list parameters the response takes.
        data.registerViewForInteraction(adContainer, tags, tags,
                new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onADExposed() {
                        final String warning = StringDecoder.decode(new byte[]{}, new byte[]{});
                        AdLogger.logWarn(null, warning);

                        // Records the impression against the resolved container before notifying
                        // that the ad is loaded.
                        data.recordImpression(anchor);
                        notifyLoadedAsync();
                    }

                    @Override
                    public void onADExposureFailed(int reason) {

                    }

                    @Override
                    public void onAdClick() {
                        final String warning = StringDecoder.decode(new byte[]{}, new byte[]{});
                        AdLogger.logWarn(null, warning);

                        // Each click the SDK reports is logged and then forwarded to clickAsync.
                        clickAsync();
                    }

                    @Override
                    public void onAdUnionClick() {
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public boolean isVideoAd() {
        // An action type of 2 counts as video, and getActionText relies on this to pick its label.
        return data.getAdActionType() == 2;
    }

    @Override
    public String getIconUrl() {
        return data.getIconUrl();
    }

    @Override
    public String getDescription() {
        return data.getDesc();
    }

    @Override
    public int getAdLogoRes() {
        return R.mipmap.ygsdk_baidu_ad_logo;
    }

    @Override
    public String getButtonText() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void destroy2() {
    }
}
