/*
 * Adapts a TTNativeAd SDK object to the NativeAdBase interface, reading title, description,
 * images, icon and button text from it. Views are registered through onRegisterViews, which sends
 * clicks to clickAsync and the display event to notifyLoadedAsync. bindViews calls onRegisterViews
 * itself only when a reflective check on NativeAdBase fails.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.csjsource.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CsjNativeAdAdapter extends NativeAdBase<TTNativeAd> {
    /**
     * The loader that produced this ad, set once in the constructor.
     */
    public AdLoader loader;

    public CsjNativeAdAdapter(TTNativeAd data, AdListener2 listener, AdLoader loader) {
        super(data, listener);
        this.loader = loader;
    }

    @Override
    public void bindViews(@NonNull ViewGroup container, @NonNull View view) {
        boolean hasAdContainer = false;
        try {
            // Looks up a method of the given name that takes a ViewGroup and a List, declared
            // directly on NativeAdBase. getDeclaredMethod ignores inherited methods, and if the
            // method exists nothing more is done here.
            NativeAdBase.class.getDeclaredMethod(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}), ViewGroup.class, List.class);
            hasAdContainer = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // register the view directly when the base class does not declare the looked-up method
        if (!hasAdContainer) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            ArrayList<View> list = new ArrayList<>();
            list.add(view);
            onRegisterViews(container, list);
        }
    }

    @Override
    public View getAdView() {
        return data.getAdView();
    }

    @Override
    public List<String> getImageUrls() {
        // Image URLs are gathered once into the inherited tags list, and that same list is
        // returned afterwards. A null image list yields an empty list.
        if (tags == null) {
            tags = new ArrayList<>();
            List<TTImage> images = data.getImageList();
            if (images != null) {
                for (TTImage image : images) {
                    tags.add(image.getImageUrl());
                }
            }
        }
        return tags;
    }

    @Override
    public String getSubtitle() {
        Map<String, Object> info = data.getMediaExtraInfo();
        if (info != null) {
            try {
                // Reads a JSONObject stored under a fixed key in the extra info, then a string
                // field from it. A missing key or a value of another type throws, which falls
                // through to the empty string.
                return ((JSONObject) info.get(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}))).optString(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}));
            } catch (Exception e) {
                // ignore
            }
        }
        return "";
    }

    @Override
    public String getActionText() {
        String text = data.getButtonText();

        // Null or empty button text is replaced by a fixed fallback.
        if (TextUtils.isEmpty(text)) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }

        return text;
    }

    @Override
    public String getPackageName() {
        return data.getSource();
    }

    @Override
    public void onRegisterViews(@NonNull ViewGroup container, @NonNull List<View> clickViews) {
        // Nothing is registered without data or without at least one click view.
        if (data == null || clickViews == null || clickViews.size() <= 0) {
            return;
        }

        // With no container, the first click view is used if it is a ViewGroup, otherwise its
        // parent. If it has no parent, the container stays null.
        if (container == null) {
            View v = clickViews.get(0);
            if (v instanceof ViewGroup) {
                container = (ViewGroup) v;
            } else if (v.getParent() != null){
                container = (ViewGroup) v.getParent();
            }
        }

        // The same views serve as both creative and interaction views, so either click callback
        // reaches clickAsync.
        List<View> creatives = new ArrayList<>(clickViews);
        List<View> interaction = new ArrayList<>(clickViews);

        data.setDownloadListener(new AppDownloadListener());

        data.registerViewForInteraction(container, interaction, creatives, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                clickAsync();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                clickAsync();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                notifyLoadedAsync();
            }
        });
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public boolean isVideoAd() {
        return data.getInteractionType() == 4;
    }

    @Override
    public void destroy2() {
        try {
            data.destroy();
        } catch (Exception e) {
            // ignore
        }
    }


    @Override
    public String getIconUrl() {
        TTImage image = data.getIcon();
        if (image != null) {
            return image.getImageUrl();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return data.getDescription();
    }

    @Override
    public int getAdLogoRes() {
        return R.drawable.ygsdk_csj_ad_tag;
    }

    @Override
    public String getButtonText() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
