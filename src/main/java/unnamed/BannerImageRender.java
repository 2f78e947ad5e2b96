/*
 * Renders an ad item into a container ViewGroup. When the item has no view of its own, the first
 * image URL is loaded through Universal Image Loader into a new ImageView, which may be circular,
 * uniformly rounded, per-corner rounded or plain. The bitmap is then applied on the UI thread, and
 * the container height is sized from the image aspect ratio. When the item has its own view, that
 * view is added, and a global layout listener later resizes either the container or the inner
 * media view from a width/height ratio. A failed load gets one retry through retryCount.
 * pendingLoads lets a sizing pass that waits for layout run only once.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talratra.guang.pack.view.RoundImageView;
import com.talratra.guang.pack.view.banner_render.ImageStyle;
import com.talratra.guang.pack.view.banner_render.VideoMode;
import com.talratra.guang.pack.view.media.MediaViewLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片渲染
 */
public class BannerImageRender extends BaseBannerRender {
    /**
     * Value of scaleMode that applyBitmap and adjustHeightForVideo both treat as the default
     * style, which is also the initial value.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Receives the added views and has its height changed; bindItem does nothing while it is null.
     */
    public ViewGroup container;
    /** 是否显示圆形图片 */
    private boolean circle;
    /** 图片四个角的圆角角度 */
    private int cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft,
        cornerRadius;
    /** 是否显示指定圆角的图 */
    private boolean customCorner;
    /** 图片加载地址 */
    private String imageUrl;
    /** 图片显示样式 */
    @ImageStyle
    private int scaleMode = TYPE_DEFAULT;
    /** 视频容器尺寸适配方式 */
    @VideoMode
    private int videoMode = 0;

    /**
     * Lets applyBitmap register its wait-for-layout listener at most once per render; nothing
     * resets it.
     */
    private boolean layoutListenerAdded = false;
    /**
     * The deferred layout listener increments this, and only the caller that sees 0 reapplies the
     * bitmap.
     */
    private final AtomicInteger pendingLoads = new AtomicInteger(0);

    public BannerImageRender(ViewGroup container) {
        this(container, false);
    }

    public BannerImageRender(ViewGroup container, boolean circle) {
        // A radius of -1 means no uniform rounding, because createImageView only rounds when
        // cornerRadius is above 0.
        this(container, circle, -1);
    }

    public BannerImageRender(ViewGroup container, int cornerRadius) {
        this(container, false, cornerRadius);
    }

    public BannerImageRender(ViewGroup container, boolean circle, int cornerRadius) {
        this.container = container;
        this.circle = circle;
        this.cornerRadius = cornerRadius;
        // Starting from 0 lets startLoad allow exactly one retry.
        retryCount = 0;
    }

    /**
     * The parameter order is top-left, bottom-right, bottom-left, top-right, which differs from
     * the order the fields are later passed to setCusCorner.
     */
    public BannerImageRender(ViewGroup container, int topLeftR, int bottomRightR, int bottomLeftR, int topRightR) {
        this.container = container;
        circle = false;
        customCorner = true;
        // Keeps createImageView from taking the uniform-radius branch, so it reaches the
        // per-corner branch.
        cornerRadius = -1;

        cornerTopLeft = topLeftR;
        cornerTopRight = topRightR;
        cornerBottomRight = bottomRightR;
        cornerBottomLeft = bottomLeftR;
        retryCount = 0;
    }

    /**
     * Each failure increments retryCount before the check. The first failure makes it 1 and
     * reloads; the second makes it 2, which only logs an error and stops.
     */
    private void startLoad(SimpleImageLoadingListener listener) {
        retryCount++;
        AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + retryCount);
        if (retryCount > 1) {
            AdLogger.logError(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
        displayImage(listener);
    }

    /**
     * Nothing is requested for a null or empty URL, so no listener callback fires. loadImage hands
     * the bitmap back only through the callback, which places it itself.
     */
    private void displayImage(ImageLoadingListener callback) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, AdSdkInitializer.getConfig(), callback);
        }
    }

    public void setScaleMode(@ImageStyle int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Precedence is circle, then cornerRadius above 0, then customCorner, then a plain ImageView.
     * Every result starts as CENTER_CROP, which applyBitmap may switch to FIT_XY.
     */
    public ImageView createImageView() {
        ImageView res;
        if (circle) {
            RoundImageView riv = new RoundImageView(container.getContext());
            riv.setAutoCircle(true);
            res = riv;
        } else if (cornerRadius > 0) {
            RoundImageView riv = new RoundImageView(container.getContext());
            riv.setCusCorner(cornerRadius);
            res = riv;
        } else if (customCorner) {
            RoundImageView riv = new RoundImageView(container.getContext());
            riv.setCusCorner(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
            res = riv;
        } else {
            res = new ImageView(container.getContext());
        }
        res.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return res;
    }

    public void fitContainerToMedia(final View mediaContainer) {
        mediaContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = mediaContainer;
                // A MediaViewLayout is measured and resized through its inner media view, not the
                // wrapper.
                if (view instanceof MediaViewLayout) {
                    view = ((MediaViewLayout) view).getMediaView();
                }
                int w = view.getWidth();
                int h = view.getHeight();
                // Waits until the view has a size; this also avoids dividing by a zero height.
                if (w == 0 || h == 0) {
                    return;
                }
                // Example with a 1280x720 media view and a container width of 1080: the ratio is
                // 1.78, realH is 607 and realW is 1079. For 720x1280, h is not below w, so the
                // ratio is forced to 16:9. That gives realH 607 and realW (int)(607 × 0.5625) =
                // 341, and the background is also set.
                double videoScaleRadio = w * 1.D / h;
                boolean isLongerThanWider = !(h < w);
                double effectRatio = 16.f / 9.f;
                if (isLongerThanWider) {
                    videoScaleRadio = effectRatio;
                }
                int containerW = container.getWidth();
                int containerH = container.getHeight();
                int realH = (int) (containerW / videoScaleRadio);
                int realW = (int) (realH * (w * 1.D / h));
                AdLogger.logInfo(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + w
                        + StringFog.decrypt(new byte[]{}, new byte[]{}) + h);
                AdLogger.logInfo(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + containerW
                        + StringFog.decrypt(new byte[]{}, new byte[]{}) + containerH);
                // Compares against the container but resizes the media view. When nothing changes,
                // the listener stays registered for later layouts.
                if (realH == containerH && realW == containerW) {
                    return;
                }
                AdLogger.logInfo(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + containerH
                        + StringFog.decrypt(new byte[]{}, new byte[]{}) + realH);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = realH;
                // If realW truncates to 0, for example when the container width is still 0, only
                // the height is set.
                if (realW != 0) {
                    lp.width = realW;
                }
                if (isLongerThanWider) {
                    mediaContainer.setBackgroundColor(Color.parseColor(StringFog.decrypt(new byte[]{}, new byte[]{})));
                }
                container.requestLayout();
                // Removed only after a resize is applied, so the listener fires until one change
                // happens.
                mediaContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setVideoMode(@VideoMode int videoMode) {
        this.videoMode = videoMode;
    }

    @Override
    public void bindItem(NativeAdBase<?> item) {
        if (container == null || item == null) {
            return;
        }
        View view = item.getAdView();
        // 定制图片样式
        if (view == null) {
            List<String> imageBeans = item.getImageUrls();
            if (imageBeans == null || imageBeans.size() == 0) {
                return;
            }
            final ImageView imageView = createImageView();
            // Only the first URL is used. It is kept in a field so a retry reloads the same
            // address.
            imageUrl = imageBeans.get(0);
            AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + imageUrl);

            displayImage(new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Passes this same listener, so the retry's result comes back to these
                    // callbacks; retryCount bounds it.
                    retryLoad(BannerImageRender.this, this);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    AdLogger.logInfo(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        StringFog.decrypt(new byte[]{}, new byte[]{}));
                    // Posting runs applyBitmap on the container's UI thread after any layout
                    // already queued.
                    container.post(() -> applyLoadedBitmap(loadedImage, imageView));
                }

                private void applyLoadedBitmap(Bitmap bitmap, ImageView view) {
                    applyBitmap(bitmap, view);
                }
            });
            // The view is added before the bitmap arrives. MATCH_PARENT makes its width follow the
            // container.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            AdViewUtil.cleanView(view);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Mode 0 resizes the container, and mode 1 resizes the media view; other modes leave
            // the added view as is.
            if (videoMode == 0) {
                adjustHeightForVideo(view);
            } else if (videoMode == 1) {
                fitContainerToMedia(view);
            }
        }
    }

    /**
     * Counts startLoad calls for this render and is never reset after construction.
     */
    private int retryCount;

    /**
     * Static so the anonymous listener can reach the private startLoad.
     */
    public static void retryLoad(BannerImageRender render, SimpleImageLoadingListener listener) {
        render.startLoad(listener);
    }

    public static int getScaleMode(BannerImageRender render) {
        return render.scaleMode;
    }

    public static AtomicInteger getPendingLoads(BannerImageRender render) {
        return render.pendingLoads;
    }

    /**
     * bitmap must be non-null, since its size is read first. Example with a container width of
     * 1080: initH is 607. In the default style, a 600x900 image (ratio 0.67, at most 0.8) gets 607
     * and keeps CENTER_CROP. A 1200x600 image (ratio 2) gets 540 and switches to FIT_XY.
     */
    public void applyBitmap(Bitmap bitmap, final ImageView imageView) {
        AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
        final int imageW = bitmap.getWidth();
        final int imageH = bitmap.getHeight();
        final int displayW = container.getWidth();
        // A zero width means the container has not been laid out yet, so sizing waits for a layout
        // change.
        if (displayW != 0) {
            int initH = (int) (displayW / (16.f / 9.f));
            double imageRatio = imageW * 1.D / imageH;
            int displayH;
            if (scaleMode == TYPE_DEFAULT && imageRatio <= .8) {
                AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + initH);
                displayH = initH;
            } else {
                displayH = (int) (displayW / imageRatio);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + displayH);
            }
            AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + imageW
                + StringFog.decrypt(new byte[]{}, new byte[]{}) + imageH
                + StringFog.decrypt(new byte[]{}, new byte[]{}) + displayW
                + StringFog.decrypt(new byte[]{}, new byte[]{}) + displayH);
            container.getLayoutParams().height = displayH;
            // The new height is always stored, but requestLayout is called only when it differs
            // from the 16:9 height.
            if (initH != displayH) {
                AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + initH
                    + StringFog.decrypt(new byte[]{}, new byte[]{}) + displayH);
                container.requestLayout();
            }
        } else if (!layoutListenerAdded) {
            // 容器尚未完成布局，等待布局后再计算
            AdLogger.logInfo(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
            layoutListenerAdded = true;
            // Removes itself on first call and reruns applyBitmap once the ImageView has been laid
            // out.
            imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    AdLogger.logInfo(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + left
                            + StringFog.decrypt(new byte[]{}, new byte[]{}) + top
                            + StringFog.decrypt(new byte[]{}, new byte[]{}) + right
                            + StringFog.decrypt(new byte[]{}, new byte[]{}) + bottom);
                    imageView.removeOnLayoutChangeListener(this);
                    // getAndIncrement returns 0 only on the first call, so the bitmap is reapplied
                    // at most once.
                    if (getPendingLoads(BannerImageRender.this).getAndIncrement() == 0) {
                        applyBitmap(bitmap, imageView);
                    }
                }
            });
        }
        // Runs on every path, including the deferred one, so the image shows before sizing is
        // done.
        imageView.setImageBitmap(bitmap);
    }


    /**
     * Landscape views get a 9:16 ratio outside the default style and keep their own ratio in it.
     * Portrait or square views get 16:9 in the default style and keep their own otherwise.
     * Example: a 1280x720 view in the default style with a container width of 1080 gives realH
     * 607.
     */
    public void adjustHeightForVideo(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = view.getWidth();
                int h = view.getHeight();
                if (w == 0 || h == 0) {
                    return;
                }
                // Removed as soon as a size exists, before any resize, so this runs at most once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                double videoScaleRadio = w * 1.D / h;
                boolean isPhoneVideo = scaleMode == TYPE_DEFAULT;
                boolean isLongerThanWider = !(h < w);
                // 横向视频在非默认样式下按 9:16，竖向视频在默认样式下按 16:9
                if (!isLongerThanWider) {
                    if (!isPhoneVideo) {
                        videoScaleRadio = 9.D / 16.D;
                    }
                } else if (isPhoneVideo) {
                    videoScaleRadio = 16.f / 9.f;
                }
                int containerW = container.getWidth();
                int containerH = container.getHeight();
                int realH = (int) (containerW / videoScaleRadio);
                AdLogger.logInfo(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + w
                        + StringFog.decrypt(new byte[]{}, new byte[]{}) + h);
                AdLogger.logInfo(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + containerW
                        + StringFog.decrypt(new byte[]{}, new byte[]{}) + containerH);
                // An unchanged height skips the layout request.
                if (realH == containerH) {
                    return;
                }
                AdLogger.logInfo(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + containerH
                        + StringFog.decrypt(new byte[]{}, new byte[]{}) + realH);
                container.getLayoutParams().height = realH;
                container.requestLayout();
            }
        });
    }
}
