/*
 * Renders a native ad into an inflated banner layout and hands it back to the ad for display and
 * click tracking. The constructor inflates the subclass layout and, through initView, installs an
 * ImageBannerListener when a main image view exists; applyExtras can supply fallback title and
 * description text. setNativeData then fills the title, subtitle, logo, action, detail and icon
 * views from the ad and notifies the listener. It can add a shake overlay, tags the container, and
 * finally makes this object the ad's listener before renderView and registerViews. Subclasses
 * supply the views through getters, and the title, description, button, detail and icon getters
 * may return null to skip that part.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talratra.guang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseBannerView implements AdView2 {
    public static final boolean DEBUG = false;
    public static final boolean ENABLED = true;
    public BannerListener listener;
    private Context context;
    public ViewGroup bannerContainer;
    /**
     * Read only when no shake container exists; the value 51 selects the overlay added by
     * addShakeLayer.
     */
    private int shakeAction;
    /**
     * Gates every shake layer in setNativeData; it stays off until setShakeEnabled(true).
     */
    private boolean shakeEnabled;
    /**
     * description and title are fallbacks filled by applyExtras and are null until then.
     */
    private String description;
    private String title;
    public boolean clickEnabled;
    public boolean exposed;
    public boolean shaking;

    public BaseBannerView(Context context, ViewGroup container) {
        // Only the application context is kept, while the inflation below uses the context that
        // was passed in.
        this.context = context.getApplicationContext();
        // attachToRoot is false, so container supplies layout parameters only and the banner is
        // not added to it here.
        bannerContainer = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        // initView runs inside the superclass constructor, so an override of getMainImageView
        // executes before the subclass's own field initializers.
        initView();
    }

    @Nullable
    public ViewGroup getShakeContainer() {
        return null;
    }

    /**
     * Prefers the ad's own title; when it is empty, falls back to the extras title, then to the
     * extras description.
     */
    private String resolveTitle(NativeAdBase<?> ad) {
        String title = ad.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getDefaultTitle();
        }
        return title;
    }

    /**
     * Returns the extras title when it is non-empty, else the extras description, which may itself
     * be null if applyExtras never ran or the map lacked that key.
     */
    private String getDefaultTitle() {
        if (!TextUtils.isEmpty(this.title)) {
            return this.title;
        } else {
            return this.description;
        }
    }

    private void addShakeLayer() {
        AdLogger.logDebug(null, StringDecoder.decode(new byte[]{},
                new byte[]{}));
        final ViewGroup bannerContainer = getBannerContainer();
        // Waits for a layout pass so that the container's measured size and x/y position are
        // known.
        bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the overlay is added once, not again on every
                // later layout.
                bannerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                View shakeView = LayoutInflater.from(bannerContainer.getContext())
                        .inflate(R.layout.yg_sdk_layout_shake_layer, parent, false);
                // The overlay becomes a sibling in the parent, sized to the container and moved to
                // its position so it covers the banner.
                parent.addView(shakeView, new ViewGroup.LayoutParams(bannerContainer.getMeasuredWidth(),
                        bannerContainer.getMeasuredHeight()));
                shakeView.setX(bannerContainer.getX());
                shakeView.setY(bannerContainer.getY());
            }

        });
    }

    /**
     * Uses the same fallback order as titles: with an empty ad description, an extras title "A"
     * and an extras description "B", the result is "A".
     */
    private String resolveDesc(NativeAdBase<?> ad) {
        String desc = ad.getDescription();
        if (TextUtils.isEmpty(desc)) {
            desc = getDefaultTitle();
        }
        return desc;
    }

    public void setShakeEnabled(boolean enabled) {
        shakeEnabled = enabled;
    }

    /**
     * Unchecked cast: the caller chooses T, and a mismatch with the inflated root type fails with
     * ClassCastException at the call site.
     */
    @Override
    public <T extends ViewGroup> T getBannerContainer2() {
        return (T) bannerContainer;
    }

    public void applyExtras(Map<String, String> extras) {
        // A null or empty map leaves the earlier fallbacks untouched; otherwise both are replaced,
        // with null for any absent key.
        if (extras == null || extras.size() <= 0) {
            return;
        }
        title = extras.get(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        description = extras.get(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{},
                new byte[]{}) + title + StringDecoder.decode(new byte[]{},
                new byte[]{}) + description);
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

    public void setListener(BannerListener bannerListener) {
        this.listener = bannerListener;
    }

    public BannerListener getListener() {
        return listener;
    }

    /**
     * Null views are skipped, so callers can pass the results of optional getters directly.
     */
    public void addViewIfNotNull(List<View> views, View view) {
        if (view != null) {
            views.add(view);
        }
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    public TextView getDescView() {
        return null;
    }

    /**
     * An ImageBannerListener is installed only when the layout has a main image view; otherwise
     * listener stays null until setListener is called.
     */
    public void initView() {
        ImageView mainImageView = getMainImageView();
        if (mainImageView != null) {
            setListener(new ImageBannerListener(mainImageView));
        }
    }

    public void setShakeAction(int shakeAction) {
        this.shakeAction = shakeAction;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setNativeData(final NativeAdBase<?> nativeAd) {
        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // A null ad stops after the log line and leaves the views as they were.
        if (nativeAd == null) {
            return;
        }
        TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setText(resolveTitle(nativeAd));
        }
        TextView descView = getDescView();
        if (descView != null) {
            // The desc view shows the subtitle and collapses to GONE when it is empty, which frees
            // its space.
            String title2 = nativeAd.getSubtitle();
            if (TextUtils.isEmpty(title2)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(title2);
            }
        }
        // A nonzero logo resource wins; otherwise the extra text is loaded as an image URL; with
        // neither, the logo view is hidden.
        if (nativeAd.getAdLogoRes() != 0) {
            ImageView img = getImageView();
            if (img != null) {
                img.setImageResource(nativeAd.getAdLogoRes());
            }
            AdViewUtil.showView(img);
        } else if (!TextUtils.isEmpty(nativeAd.getExtraText())) {
            ImageView img = getImageView();
            if (img != null) {
                ImageLoader.getInstance().displayImage(nativeAd.getExtraText(), img, AdSdkInitializer.getConfig());
            }
            AdViewUtil.showView(img);
        } else {
            AdViewUtil.hideView(getImageView());
        }

        TextView button = getButtonView();
        if (button != null) {
            button.setText(nativeAd.getActionText());
        }
        TextView detail = getDetailView();
        if (detail != null) {
            detail.setText(resolveDesc(nativeAd));
        }
        // The listener, possibly the ImageBannerListener from initView, learns of the ad before
        // shake and icon setup.
        if (this.listener != null) {
            this.listener.onAdBound(nativeAd);
        }
        if (shakeEnabled) {
            // When a subclass provides a shake container, the layer is inflated straight into it;
            // without one, an overlay is added only when shakeAction is 51.
            ViewGroup shakeContainer = getShakeContainer();
            if (shakeContainer != null) {
                LayoutInflater.from(shakeContainer.getContext()).inflate(R.layout.yg_sdk_layout_shake_layer, shakeContainer, true);
            } else if (shakeAction == 51) {
                addShakeLayer();
            }
        }
        final ImageView iconView = getIconView();
        if (iconView != null) {
            String iconUrl = nativeAd.getIconUrl();
            // When there is no icon URL, the first image URL is used instead.
            if (TextUtils.isEmpty(iconUrl)) {
                List<String> urls = nativeAd.getImageUrls();
                if (urls != null && urls.size() > 0) {
                    iconUrl = urls.get(0);
                }
            }
            // INVISIBLE hides the icon but keeps its space in the layout.
            if (iconUrl != null) {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(iconUrl, iconView, AdSdkInitializer.getConfig());
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
        }

        ViewGroup adContainer = getBannerContainer();
        // These tags let code that holds only the container find its layout id and this renderer.
        adContainer.setTag(R.id.tag_layout_id, getLayoutId());
        adContainer.setTag(R.id.tag_native_render, this);
        List<View> clickables = getClickViews();
        ViewGroup container = getBannerContainer2();
        // The ad gets this object as its listener before it renders into the two containers and
        // registers the click views.
        nativeAd.setListener(this);
        nativeAd.renderView(adContainer, container);
        nativeAd.registerViews(adContainer, clickables);
    }

    /**
     * Collects clickable views in a fixed order (button, banner container, icon, title, detail,
     * extra) and skips nulls, so the whole banner is clickable whenever getBannerContainer returns
     * a view.
     */
    public List<View> getClickViews() {
        List<View> views = new ArrayList<View>();
        addViewIfNotNull(views, getButtonView());
        addViewIfNotNull(views, getBannerContainer());
        addViewIfNotNull(views, getIconView());
        addViewIfNotNull(views, getTitleView());
        addViewIfNotNull(views, getDetailView());
        addViewIfNotNull(views, getExtraView());
        return views;
    }
}
