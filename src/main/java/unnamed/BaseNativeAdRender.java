/*
 * Binds a native ad to a full-screen template. The constructor inflates the subclass's layout into
 * rootView and then calls initView(), where the image render is set. setNativeData fills title,
 * subtitle, button, icon and logo, and passes the ad to the image render for its media. It then
 * wires the close view to clear the template and notify the ad's callback, and registers the click
 * views with the ad. Of the exposed, shaking and clickable flags set from outside, only
 * clickEnabled changes binding, so it must be set before setNativeData.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen native template (the splash styles): the subclass names its layout and views, sets
 * its image render in initView(), and this class binds the ad to them, registers the clicks and
 * closes on the close view.
 */
public abstract class BaseNativeAdRender implements AdView2 {
    private final Context context;
    public ViewGroup rootView;
    private BannerListener imageRender;
    protected NativeAdBase<?> nativeAd;
    private boolean exposed;
    private boolean shaking;
    private boolean clickEnabled = true;

    public BaseNativeAdRender(Context context, ViewGroup container) {
        // Only the application Context is kept for getContext(); inflation below still uses the
        // context that was passed in.
        this.context = context.getApplicationContext();
        // The view is inflated detached, so the caller must add rootView. getLayoutId() and
        // initView() run inside this constructor, before any field a subclass assigns in its own
        // constructor is set.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        initView();
    }

    /** Sets the render that puts the ad's media into getBannerContainer(). */
    public void initView() {
    }

    public void setImageRender(BannerListener render) {
        this.imageRender = render;
    }

    public abstract View getCloseView();

    public abstract ImageView getMediaView();

    public abstract TextView getSubtitleView();

    public abstract ImageView getAdTagView();

    /** The part with icon, texts and button, shown once the ad is bound. */
    @NonNull
    public abstract View getOtherLayout();

    @Override
    public ImageView getMainImageView() {
        return getMediaView();
    }

    @Override
    public ImageView getImageView() {
        return getAdTagView();
    }

    @Override
    public TextView getDetailView() {
        return getSubtitleView();
    }

    @Override
    public View getExtraView() {
        return getOtherLayout();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewGroup> T getBannerContainer2() {
        return (T) rootView;
    }

    @Override
    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    @Override
    public void setShaking(boolean shaking) {
        this.shaking = shaking;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickEnabled = clickable;
    }

    public boolean isExposed() {
        return exposed;
    }

    @Override
    public void setNativeData(final NativeAdBase<?> ad) {
        nativeAd = ad;
        // A null ad only replaces the previous one; nothing is bound or registered.
        if (ad == null) {
            return;
        }
        setText(getTitleView(), ad.getTitle());
        String sub = ad.getSubtitle();
        // Falls back to the description when the subtitle is null or empty.
        setText(getSubtitleView(), TextUtils.isEmpty(sub) ? ad.getDescription() : sub);
        setText(getButtonView(), ad.getActionText());

        ImageView icon = getIconView();
        if (icon != null) {
            String iconUrl = ad.getIconUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                List<String> urls = ad.getImageUrls();
                // When the ad has no icon URL, the first image stands in: urls [a, b] give a, and
                // an empty or null list hides the icon.
                iconUrl = urls != null && !urls.isEmpty() ? urls.get(0) : null;
            }
            // The icon loads only when the image loader is initialised. Otherwise it is set
            // INVISIBLE, so it keeps its space in the layout.
            if (iconUrl != null && ImageLoader.getInstance().isInited()) {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(iconUrl, icon, AdSdkInitializer.getConfig());
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }

        ImageView tag = getAdTagView();
        // A logo resource of 0 means the ad has none, so the tag view is hidden.
        if (ad.getAdLogoRes() != 0 && tag != null) {
            tag.setImageResource(ad.getAdLogoRes());
            AdViewUtil.showView(tag);
        } else {
            AdViewUtil.hideView(tag);
        }

        if (imageRender != null) {
            imageRender.onAdBound(ad);
        }

        View close = getCloseView();
        if (close != null) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The template is cleared before onAdClosed runs, so the callback sees the
                    // view already cleaned.
                    AdViewUtil.cleanView(rootView);
                    AdListener2 callback = ad.getCallback();
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }
            });
        }

        List<View> clickViews = new ArrayList<>();
        // With clicks disabled the list stays empty, but registerViews below still receives
        // rootView.
        if (clickEnabled) {
            addIfNotNull(clickViews, getButtonView());
            addIfNotNull(clickViews, getBannerContainer());
            addIfNotNull(clickViews, getIconView());
            addIfNotNull(clickViews, getTitleView());
            addIfNotNull(clickViews, getSubtitleView());
        }
        ad.setListener(this);
        ad.registerViews(rootView, clickViews);
    }

    private static void setText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    private static void addIfNotNull(List<View> views, View view) {
        if (view != null) {
            views.add(view);
        }
    }
}
