/*
 * Builds an interstitial from a subclass's layout. The constructor inflates it and attaches it to
 * the container. setNativeData fills the texts, icon, ad logo and media from the ad, wires the
 * close button, registers the click views with the ad and then starts the countdown. close cancels
 * the countdown, removes the view through AdViewUtil and reports onAdClosed to the ad's callback;
 * the current countdown is the state runCountdown and close share.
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
 * An interstitial template for a native ad: a layout with a close button, a countdown, the ad's media,
 * texts and an action button. The subclass names its layout and views; optional views answer null.
 */
public abstract class InteractionAdView2 {
    /** Seconds the countdown runs. */
    public static final int COUNTDOWN_SECONDS = 5;

    protected final Context context;
    public View rootView;
    protected NativeAdBase<?> nativeAd;
    private CountdownBase countdown;

    public InteractionAdView2(Context context, ViewGroup container) {
        this.context = context;
        // getLayoutId is called from this constructor, before subclass fields are set, so it must
        // not depend on them. Inflating with attachToRoot false returns the layout's own root with
        // the container's layout params, which is then added only when a container is given.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        if (container != null) {
            container.addView(rootView);
        }
    }

    public abstract int getLayoutId();

    public abstract View getCloseButton();

    public abstract ImageView getAdTagView();

    public abstract TextView getCountdownView();

    /** Where the ad's image or video goes. */
    public abstract ViewGroup getBannerContainer();

    /** Starts this template's countdown (through runCountdown). */
    public abstract void startCountdown();

    /** The view that takes the user's click (the action button). */
    @NonNull
    public abstract View getClickableView();

    /** The action button's text. */
    public TextView getActionButton() {
        // Optional views default to null, and setNativeData skips each one that stays null.
        return null;
    }

    public ImageView getIconView() {
        return null;
    }

    public ImageView getOptionalImageView() {
        return null;
    }

    public TextView getTitleView() {
        return null;
    }

    public TextView getSubTitleView() {
        return null;
    }

    public TextView getSourceView() {
        return null;
    }

    public int getStyleType() {
        return 0;
    }

    public View getRootView() {
        return rootView;
    }

    public NativeAdBase<?> getNativeAd() {
        return nativeAd;
    }

    /**
     * Replaces any running countdown: the old one is cancelled before the new one starts at
     * COUNTDOWN_SECONDS, so repeated calls never leave two running. Passing null just stops the
     * current one.
     */
    public void runCountdown(CountdownBase countdownBase) {
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = countdownBase;
        if (countdownBase != null) {
            countdownBase.start(COUNTDOWN_SECONDS);
        }
    }

    /**
     * The ad is stored even when null, so getNativeAd and close see the latest value; a null ad
     * leaves the views untouched.
     */
    public void setNativeData(final NativeAdBase<?> ad) {
        nativeAd = ad;
        if (ad == null) {
            return;
        }
        setText(getTitleView(), ad.getTitle());
        String sub = ad.getSubtitle();
        // An empty subtitle falls back to the description, e.g. subtitle "" and description "Free"
        // shows "Free".
        setText(getSubTitleView(), TextUtils.isEmpty(sub) ? ad.getDescription() : sub);
        setText(getActionButton(), ad.getActionText());

        ImageView icon = getIconView();
        if (icon != null) {
            String iconUrl = ad.getIconUrl();
            // The icon is loaded only when it has a URL and the image loader is initialised;
            // otherwise it turns INVISIBLE and keeps its space.
            if (!TextUtils.isEmpty(iconUrl) && ImageLoader.getInstance().isInited()) {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(iconUrl, icon, AdSdkInitializer.getConfig());
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }

        ImageView tag = getAdTagView();
        if (tag != null) {
            // 0 means the ad has no logo resource, so the tag is hidden.
            if (ad.getAdLogoRes() != 0) {
                tag.setImageResource(ad.getAdLogoRes());
                AdViewUtil.showView(tag);
            } else {
                AdViewUtil.hideView(tag);
            }
        }

        ViewGroup media = getBannerContainer();
        if (media != null) {
            // Each call makes a new BannerImageRender, which puts the ad's image or video into the
            // container.
            new BannerImageRender(media).bindItem(ad);
        }

        View close = getCloseButton();
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }

        // The action button, media, icon and title, where present, are handed to the ad as click
        // views; registration needs the root to be a ViewGroup, or no view is registered.
        List<View> clickViews = new ArrayList<>();
        addIfNotNull(clickViews, getClickableView());
        addIfNotNull(clickViews, media);
        addIfNotNull(clickViews, icon);
        addIfNotNull(clickViews, getTitleView());
        if (rootView instanceof ViewGroup) {
            ad.registerViews((ViewGroup) rootView, clickViews);
        }
        // The countdown starts only after the views are bound and registered.
        startCountdown();
    }

    /** Takes the template off the screen and tells the ad's listener it closed. */
    public void close() {
        // Cancelling first stops the countdown before its view is removed.
        if (countdown != null) {
            countdown.cancel();
        }
        AdViewUtil.cleanView(rootView);
        // The closed event needs both an ad and its callback; without them the view is still
        // removed.
        if (nativeAd != null && nativeAd.getCallback() != null) {
            nativeAd.getCallback().onAdClosed();
        }
    }

    /**
     * Null text keeps the view's current text, while an empty string clears it.
     */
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
