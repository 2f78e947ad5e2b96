package unnamed;

import android.view.View;

/** Runs a clean-up once the container that shows an ad leaves the window (the screen went away). */
public final class ContainerViewWatcher {
    private ContainerViewWatcher() {
    }

    public static void watch(View container, final View adView, final Runnable onDetached) {
        if (container == null || onDetached == null) {
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onDetached.run();
            }
        });
    }
}
