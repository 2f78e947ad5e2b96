package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

/**
 * Builds the native ad view of an ad component from its view options (AdSlotView): the layout of the
 * options inflated into a frame inside the container. Templates without title, icon or button views
 * answer null for them.
 */
public class AdRenderer implements AdView2 {

    private final Context context;
    private final ViewGroup container;
    private final AdViewOptions options;
    private ViewGroup root;
    private NativeAdBase<?> nativeAd;
    private boolean exposed;
    private boolean shaking;
    private boolean clickable = true;

    public AdRenderer(Context context, ViewGroup container, AdViewOptions options) {
        this.context = context;
        this.container = container;
        this.options = options;
    }

    /** Inflates the template and answers it. */
    public AdView2 createView() {
        FrameLayout frame = new FrameLayout(context);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, frame, true);
        }
        root = frame;
        return this;
    }

    @Override
    public int getLayoutId() {
        return options != null ? options.getLayoutId() : 0;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewGroup> T getBannerContainer2() {
        return (T) root;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return root != null ? root : container;
    }

    /** Binds the ad to the template as BaseBannerView does: its registered view brings the network's exposure. */
    @Override
    public void setNativeData(NativeAdBase<?> nativeAd) {
        this.nativeAd = nativeAd;
        nativeAd.setListener(this);
        nativeAd.registerViews(root, Collections.<View>singletonList(root));
    }

    public NativeAdBase<?> getNativeAd() {
        return nativeAd;
    }

    @Override
    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean isExposed() {
        return exposed;
    }

    @Override
    public void setShaking(boolean shaking) {
        this.shaking = shaking;
    }

    public boolean isShaking() {
        return shaking;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getButtonView() {
        return null;
    }
}
