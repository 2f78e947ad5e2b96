/*
 * Adapts an SDK NativeResponse to NativeAdBase, taking title, description, icon, brand name and
 * logo URL directly from the response. The image list is computed once and cached in tags: the
 * single large image if there is one, otherwise the multi-picture list. onRegisterViews hands
 * views to the response for interaction tracking; its click and exposure callbacks record the
 * impression and notify the base class. bindViews uses reflection to decide whether to route a
 * single clickable view through onRegisterViews.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.talratra.guang.adsource.baidusource.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAd extends NativeAdBase<NativeResponse> {
    public BaiduNativeAd(NativeResponse native1, AdListener2 AdListener) {
        super(native1, AdListener);
    }

    @Override
    public int getAdLogoRes() {
        return R.mipmap.ygsdk_baidu_ad_logo;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public String getExtraText() {
        return data.getBaiduLogoUrl();
    }

    @Override
    public List<String> getImageUrls() {
        // tags is filled on the first call and reused afterwards. It stays an empty list, not
        // null, when the response has neither a large image nor any multi-pictures.
        if (tags == null) {
            tags = new ArrayList<>();
            //大图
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
        // The label depends on isVideoAd, that is action type 2; the text is read from the app
        // resources through AdSdk.
        return AdSdk.getApp().getResources().getString(isVideoAd() ? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail);
    }

    @Override
    public String getPackageName() {
        return data.getBrandName();
    }

    @Override
    public void onRegisterViews(@NonNull final ViewGroup container, @NonNull final List<View> views) {
        // Nothing is registered for a null response or an empty view list.
        if (data == null || views == null || views.size() <= 0) {
            return;
        }
        final View clickableView;
        ViewGroup triggerView = container;
        // Without a container, fall back to the first view or its parent
        if (container == null) {
            View idle = views.get(0);
            if (idle instanceof ViewGroup) {
                triggerView = (ViewGroup) idle;
                clickableView = triggerView;
            } else if (idle.getParent() != null) {
                triggerView = (ViewGroup) idle.getParent();
                clickableView = triggerView;
            } else {
                triggerView = null;
                clickableView = null;
            }
        } else {
            clickableView = container;
        }
        // The same views list is passed for both list parameters of registerViewForInteraction.
        data.registerViewForInteraction(triggerView, views, views,
                new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onAdClick() {
                        AdLogger.logWarn(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        clickAsync();
                    }

                    @Override
                    public void onAdUnionClick() {

                    }

                    @Override
                    public void onADExposed() {
                        AdLogger.logWarn(null, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        // The impression is recorded against clickableView, which is null when no
                        // trigger view was found. Loaded listeners are notified after that.
                        data.recordImpression(clickableView);
                        notifyLoadedAsync();
                    }

                    @Override
                    public void onADExposureFailed(int i) {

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
    public String getButtonText() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean isVideoAd() {
        // Action type 2 counts as the video case, which also selects the download label in
        // getActionText.
        return data.getAdActionType() == 2;
    }

    @Override
    public void bindViews(@NonNull ViewGroup container, @NonNull View clickableView) {
        String methodName = StringDecoder.decode(new byte[]{},
                new byte[]{});
        boolean hasTwoParamMethod = false;
        // Register the single view through the list variant only when the base class lacks that method
        try {
            // getDeclaredMethod searches only NativeAdBase itself, not its superclasses, so a
            // method inherited from further up counts as missing.
            NativeAdBase.class.getDeclaredMethod(methodName, ViewGroup.class, List.class);
            hasTwoParamMethod = true;
        } catch (NoSuchMethodException e) {
            // A missing method is an expected outcome: the trace is printed and the flag stays
            // false, which triggers registration below.
            e.printStackTrace();
        }
        if (!hasTwoParamMethod) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            final List<View> views = new ArrayList<>();
            views.add(clickableView);
            onRegisterViews(container, views);
        }
    }

    @Override
    public String getIconUrl() {
        return data.getIconUrl();
    }

    @Override
    public void destroy2() {

    }

    @Override
    public String getDescription() {
        return data.getDesc();
    }
}
