package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/** Small view helpers of the ad templates. */
public final class AdViewUtil {
    /** Background of the splash template on screens up to 16:9 and on taller screens. */
    public static final int DEFAULT_BACKGROUND = 0xFF37474F;
    public static final int TALL_SCREEN_BACKGROUND = 0xFF263238;

    private AdViewUtil() {
    }

    /** Takes the view out of its parent (before it is added elsewhere, or when the ad closes). */
    public static void cleanView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void applyDefaultBackground(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(DEFAULT_BACKGROUND);
        }
    }

    public static void applyTallScreenBackground(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(TALL_SCREEN_BACKGROUND);
        }
    }
}
