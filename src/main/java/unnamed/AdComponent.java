package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad for a position, made by the ad service for a holder (AdSlotView is the ad core's). Callers set its
 * listener, load it, bind it to the activity it shows in, show it, pause/resume it with the page and close it.
 */
public abstract class AdComponent {

    protected final AdContainerHolder holder;
    private boolean visible = true;

    public AdComponent(AdContainerHolder holder) {
        this.holder = holder != null ? holder : new AdContainerHolder();
    }

    public AdContainerHolder getHolder() {
        return holder;
    }

    public void setListener(AdListener3 listener) {
        holder.setListener(listener);
    }

    public abstract void load();

    public abstract void show();

    public abstract AdInfo2 getAdInfo();

    /** Ties the ad to the activity it shows in and to the holder's container. */
    public abstract void attach(Activity activity, AdContainerHolder holder);

    public void bindActivity(Activity activity) {
        if (activity != null) {
            holder.setActivity(activity);
        }
        attach(activity, holder);
    }

    public void show(Activity activity) {
        if (activity != null) {
            holder.setActivity(activity);
        }
        show();
    }

    /** Hook before load (nothing by default). */
    public void prepare() {
    }

    /** Hook before show (nothing by default). */
    public void prepareShow() {
    }

    public void pause(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    public void pause() {
        pause(holder.getActivity());
    }

    public void resume() {
        resume(holder.getActivity());
    }

    public void refresh() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    /** Lets the ad go (the ad core closes it). */
    public void release() {
    }

    public void close() {
        release();
    }

    public boolean isVideoAd() {
        return false;
    }

    /** The container's visibility changed: a hidden ad pauses, a shown one resumes. */
    public void notifyVisibilityChanged() {
        ViewGroup container = holder.getContainer();
        boolean nowVisible = container != null && container.getVisibility() == View.VISIBLE;
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (nowVisible) {
            resume();
        } else {
            pause();
        }
    }

    /** The ad platform the loaded ad came from, or null before it loaded. */
    public Source getSource() {
        AdInfo2 info = getAdInfo();
        if (info == null || info.getSourceName() == null) {
            return null;
        }
        return new Source(info.getSourceName());
    }

    public static class Source {
        private final String name;

        public Source(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
