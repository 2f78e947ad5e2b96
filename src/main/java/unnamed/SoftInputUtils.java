/*
 * Measures soft keyboard height from the gap between the decor view's bottom and the window's
 * visible frame. getSoftInputHeight keeps a static baseline, so heights small enough to be system
 * bars are recorded and later subtracted. registerWindowListener runs that measurement on each
 * global layout of the content view and calls the listener only when the height changes. The
 * wrapper is stored as a view tag so unregisterWindowListener can find and remove it. Every window
 * shares the same static state.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;

/**
 * Soft input related utils.
 *
 */
public final class SoftInputUtils {

    /**
     * Baseline invisible height, recorded whenever the gap is no larger than the status and
     * navigation bars together.
     */
    private static int sDecorViewInvisibleHeightPre;
    private static int sDecorViewDelta = 0;

    /**
     * The registered wrapper is stored on the content view under this key, and the unregister call
     * reads it back from there.
     */
    private static final int LISTENER_TAG_KEY = -8;

    private SoftInputUtils() {
        throw new UnsupportedOperationException(
                StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}
                ));
    }

    public static int getSoftInputHeight(@NonNull final Window window) {
        final View decorView = window.getDecorView();
        Rect outRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(outRect);
        // Taking the maximum keeps the gap from going negative when the visible frame reaches past
        // the decor view.
        sDecorViewDelta = Math.max(decorView.getBottom(), outRect.bottom);

        int softInputHeight = sDecorViewDelta - outRect.bottom;
        // For example, with a decor bottom of 2000, a visible bottom of 1900 and bars of 60 plus
        // 120, the gap of 100 fits within 180, so it becomes the baseline and 0 is returned.
        if (softInputHeight <= getStatusBarHeight() + getNavigationBarHeight()) {
            sDecorViewInvisibleHeightPre = softInputHeight;
            return 0;
        }
        // Continuing the example, a later visible bottom of 1100 gives a gap of 900, so 900 minus
        // the baseline of 100 returns 800.
        return softInputHeight - sDecorViewInvisibleHeightPre;
    }

    public static void registerWindowListener(
            @NonNull final Window window,
            @NonNull final SoftInputUtils.OnSoftInputChangedListener listener
    ) {
        // The no-limits flag is cleared before the first measurement so the window is laid out
        // within the screen bounds before its visible frame is read.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        final FrameLayout contentView = (FrameLayout) window.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener update the last height it reported; it
        // starts at the height measured at registration.
        final int[] decorOrdContentDeltas = new int[]{getSoftInputHeight(window)};
        ViewTreeObserver.OnGlobalLayoutListener listenerWrapper = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int softInputHeight = getSoftInputHeight(window);
                // The listener only fires when the height differs from the last one seen, so
                // repeated layouts at the same height stay silent.
                if (decorOrdContentDeltas[0] != softInputHeight) {
                    listener.onSoftInputChanged(softInputHeight);
                    decorOrdContentDeltas[0] = softInputHeight;
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listenerWrapper);
        // Without this tag, unregisterWindowListener could not find the wrapper to remove it.
        contentView.setTag(LISTENER_TAG_KEY, listenerWrapper);
    }

    public static void unregisterWindowListener(@NonNull final Window window) {
        final View contentView = window.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        Object listener = contentView.getTag(LISTENER_TAG_KEY);
        if (listener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            // removeOnGlobalLayoutListener exists only from Jelly Bean onward, so on older
            // versions the listener stays attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static int getNavigationBarHeight() {
        Resources res = Utils.getApp().getResources();
        int resourceId = res.getIdentifier(
                StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}),
                StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}),
                StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}));
        // getIdentifier returns 0 when the resource is not found, and the height then counts as 0.
        return resourceId == 0 ? 0 : res.getDimensionPixelSize(resourceId);
    }

    public static boolean isSoftInputVisible(@NonNull final Activity activity) {
        // Visibility is judged from the same measurement, so calling this also updates the shared
        // baseline.
        return getSoftInputHeight(activity.getWindow()) > 0;
    }

    public static void registerActivityListener(
            @NonNull final Activity activity,
            @NonNull final SoftInputUtils.OnSoftInputChangedListener listener
    ) {
        registerWindowListener(activity.getWindow(), listener);
    }

    private static int getStatusBarHeight() {
        Resources resources = Utils.getApp().getResources();
        int resourceId = resources.getIdentifier(
                StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}),
                StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}),
                StringFog.decrypt(
                        new byte[]{},
                        new byte[]{})
        );
        return resourceId == 0 ? 0 : resources.getDimensionPixelSize(resourceId);
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

}
