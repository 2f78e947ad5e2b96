/*
 * Wraps a Baidu NativeResponse as a NativeAdBase, reading title, description, icon, images, brand
 * name and logo URL straight from the response and building an XNativeView for video content. A
 * caller reads content through the getters, then bindViews or onRegisterViews hands the container
 * and clickable views to the response's registerViewForInteraction. The SDK's exposure callback
 * records the impression and calls notifyLoadedAsync; its click callback calls clickAsync. The
 * image list and media view are built lazily and reused.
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

public class BaiduNativeAd2 extends NativeAdBase<NativeResponse> {

    /**
     * Used only by getAdView; while null, no video view can be built.
     */
    private Context context;

    /**
     * Built on the first getAdView call for video content and returned unchanged, without
     * re-rendering, on later calls.
     */
    public XNativeView mediaView;


    public BaiduNativeAd2(Context context, NativeResponse data, AdListener2 listener) {
        super(data, listener);
        setContext(context);
    }

    /**
     * Static accessor to the wrapped response, used from the anonymous listener to call
     * recordImpression.
     */
    public static Object getNativeResponse(BaiduNativeAd2 baiduNativeAd){
        return baiduNativeAd.data;
    }

    @Override
    public void bindViews(@NonNull ViewGroup containerView, @NonNull View viewToBeRegister) {
        // 兼容旧版本没有新的代理方法时
        boolean status = false;
        try {
            // getDeclaredMethod searches only NativeAdBase itself, not its superclasses, for a
            // method with the decoded name taking (ViewGroup, List).
            NativeAdBase.class.getDeclaredMethod(StringDecoder.decode(new byte[]{},
                    new byte[]{}), ViewGroup.class, List.class);
            // Reached only when the lookup succeeds; in that case this method registers no views.
            status = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // 没有新方法时，只注册这一个View
        if (!status) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // Fallback: only viewToBeRegister is made clickable, wrapped in a one-element list so
            // onRegisterViews does the registration.
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(viewToBeRegister);
            onRegisterViews(containerView, clickViews);
        }
    }

    @Override
    public String getExtraText() {
        // The logo URL getter runs twice, once for the log line and once for the return value.
        AdLogger.logInfo(null,StringDecoder.decode(new byte[]{},
                new byte[]{}) + data.getBaiduLogoUrl());
        return data.getBaiduLogoUrl();
    }

    @Override
    public View getAdView() {
        // Video needs both a non-empty URL and a positive duration; a URL with duration 0 takes
        // the else branch and the method returns null.
        if (!TextUtils.isEmpty(data.getVideoUrl()) && data.getDuration() > 0) {
            if (context == null) {
                AdLogger.logWarn(null,StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                return null;
            }
            if (mediaView == null) {
                // Progress bar settings are applied before setNativeItem and render, and render
                // runs once per instance.
                mediaView = new XNativeView(context);
                mediaView.setShowProgress(true);
                // 可以自由设置进度条颜色
                mediaView.setProgressBarColor(Color.GRAY);
                mediaView.setProgressBackgroundColor(Color.BLACK);
                mediaView.setProgressHeightInDp(1);
                mediaView.setNativeItem(data);
                mediaView.render();
            }
            return mediaView;
        } else {
            AdLogger.logInfo(null,StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }

        return null;
    }

    @Override
    public int getAdLogoRes() {
        return R.mipmap.ygsdk_baidu_ad_logo;
    }

    @Override
    public String getButtonText() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public String getDescription() {
        return data.getDesc();
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public String getActionText() {
        // The label follows isVideoAd, not getAdView's URL check: action type 2 gives the download
        // text, any other type the detail text, read from the app's resources.
        int resId = isVideoAd() ? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail;
        return AdSdk.getApp().getResources().getString(resId);
    }

    @Override
    public List<String> getImageUrls() {

        // Built once: a single image URL takes priority over the multi-picture list, and with
        // neither the cached list stays empty; later reads reuse it unchanged.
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
    public String getPackageName() {
        return data.getBrandName();
    }

    @Override
    public String getIconUrl() {
        return data.getIconUrl();
    }

    @Override
    public boolean isVideoAd() {
        // Only action type 2 yields true; getActionText relies on this to pick the button label.
        return data.getAdActionType() == 2;
    }

    @Override
    public void destroy2() {

    }

    public void setContext(Context context) {
        // A mediaView already built keeps the context it was created with.
        this.context = context;
    }

    @Override
    public void onRegisterViews(@NonNull ViewGroup containerView, @NonNull List<View> clickableViews) {

        // Nothing is registered for missing data or a null or empty click list.
        if (data == null || clickableViews == null || clickableViews.size() <= 0) {
            return;
        }

        // 若containerView为null，取第一个可点击View本身（若为ViewGroup）或其父布局
        if (containerView == null) {
            // A missing container is taken from the first clickable view: the view itself if it is
            // a ViewGroup, else its parent; with no parent it stays null and is still passed on.
            View viewToBeRegister = clickableViews.get(0);
            if (viewToBeRegister instanceof ViewGroup) {
                containerView = (ViewGroup) viewToBeRegister;
            } else if (viewToBeRegister.getParent() != null) {
                containerView = (ViewGroup) viewToBeRegister.getParent();
            } else {
                containerView = null;
            }
        }
        // A final copy so the anonymous listener can hand it to recordImpression.
        final ViewGroup containerViewFinal = containerView;
        // The same clickableViews list is passed for both list parameters.
        data.registerViewForInteraction(containerView, clickableViews, clickableViews, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdUnionClick() {
                AdLogger.logWarn(null,StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }

            @Override
            public void onADExposureFailed(int i) {
            }

            @Override
            public void onADStatusChanged() {
                AdLogger.logWarn(null,StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }

            @Override
            public void onADExposed() {
                // On exposure the impression is recorded against the captured container, then
                // notifyLoadedAsync is called, so the loaded notice follows exposure.
                AdLogger.logWarn(null,StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                ((NativeResponse) BaiduNativeAd2.getNativeResponse(BaiduNativeAd2.this)).recordImpression(containerViewFinal);
                notifyLoadedAsync();
            }

            @Override
            public void onAdClick() {
                // Clicks are logged and forwarded through clickAsync; union clicks and status
                // changes are only logged, and exposure failures are ignored.
                AdLogger.logWarn(null,StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                clickAsync();
            }
        });

    }
}
