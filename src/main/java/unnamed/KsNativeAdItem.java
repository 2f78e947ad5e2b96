/*
 * Adapts a KsNativeAd to NativeAdBase: the getters read straight from the wrapped ad in data, and
 * view registration hooks the ad's interaction listener to the base class. Clicks are forwarded to
 * clickAsync and shows to notifyLoadedAsync. Image URLs are collected once into the inherited tags
 * list.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.components.core.internal.api.KSAdVideoPlayConfigImpl;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.talratra.guang.adsource.kuaishousource.R;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdItem extends NativeAdBase<KsNativeAd> {
    public KsNativeAdItem(KsNativeAd ad, AdListener2 adListener2) {
        super(ad, adListener2);
    }

    @Override
    public void destroy2() {
    }

    @Override
    public boolean isVideoAd() {
        // Only interaction type 1 counts as a video ad; every other value reports false.
        return data.getInteractionType() == 1;
    }

    @Override
    public String getIconUrl() {
        return data.getAppIconUrl();
    }

    @Override
    public String getDescription() {
        return data.getAdDescription();
    }

    @Override
    public String getActionText() {
        String actionDescription = data.getActionDescription();
        if (TextUtils.isEmpty(actionDescription)) {
            // A decoded default text is used when the ad gives a null or empty action description.
            actionDescription = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return actionDescription;
    }

    @Override
    public String getTitle() {
        return data.getAppName();
    }

    @Override
    public void bindViews(@NonNull ViewGroup container, @NonNull View view) {
        boolean containsListView = true;
        try {
            // Only registers here when the base class lacks the (ViewGroup, List) overload
            NativeAdBase.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), ViewGroup.class, List.class);
        } catch (NoSuchMethodException e) {
            containsListView = false;
            e.printStackTrace();
        }
        // getDeclaredMethod sees only methods declared on NativeAdBase itself, not inherited ones;
        // when the lookup fails, the warning is logged and the single view is registered here
        // wrapped in a one-element list.
        if (!containsListView) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            List<View> views = new ArrayList<>();
            views.add(view);
            onRegisterViews(container, views);
        }
    }

    @Override
    public String getButtonText() {
        // A fixed decoded text, independent of the ad, unlike getActionText.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getPackageName() {
        // Returns the ad source field, not an installed package name.
        return data.getAdSource();
    }

    @Override
    public int getAdLogoRes() {
        return R.drawable.ygsdk_kuaishou_ad_tag;
    }

    @Override
    public void onRegisterViews(@NonNull ViewGroup container, @NonNull List<View> views) {
        // With no ad or no views, nothing is registered, so no click or show callbacks will ever
        // fire.
        if (data == null || views == null || views.size() <= 0) {
            return;
        }
        ViewGroup containerView = container;
        // With no container, the first view is used if it is a ViewGroup, else its parent; a
        // detached non-group view leaves the container null.
        if (container == null) {
            View itemView = views.get(0);
            if (itemView instanceof ViewGroup) {
                containerView = (ViewGroup) itemView;
            } else {
                if (itemView.getParent() != null) {
                    containerView = (ViewGroup) itemView.getParent();
                }
            }
        }
        // Only clicks and shows are forwarded; the download dialog callbacks are left as no-ops.
        data.registerViewForInteraction(containerView, views, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                clickAsync();
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                notifyLoadedAsync();
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }
        });
    }

    @Override
    public View getAdView() {
        // Builds a new muted play config and asks the ad for a new video view on each call.
        KSAdVideoPlayConfigImpl videoConfig = new KSAdVideoPlayConfigImpl();
        videoConfig.setVideoSoundEnable(false);
        return data.getVideoView(AdSdk.getApp(), videoConfig);
    }

    @Override
    public List<String> getImageUrls() {
        // Filled only on the first call; later calls return the same list even if the ad's images
        // change, and a null image list yields an empty list.
        if (tags == null) {
            tags = new ArrayList<>();
            List<KsImage> imageList = data.getImageList();
            if (imageList != null) {
                for (KsImage ksImage : imageList) {
                    tags.add(ksImage.getImageUrl());
                }
            }
        }
        return tags;
    }

    public KsNativeAd getNativeAd() {
        return data;
    }
}
