/*
 * Generic base for a native ad that wraps a platform ad object of type T, reports its events to an
 * optional AdListener2 and drives view registration. Click, close, shown and failure notifications
 * are each posted to the main thread through HandlerUtil and dropped when no callback is set.
 * Rendering has two steps: renderView binds views at once, then a main-looper Handler registers
 * the linked view 200 ms later. registerViews lets the subclass registration hook run only once
 * per instance. Subclasses supply the content getters and destroy2, and toJson packs those getters
 * into a JSONObject.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeAdBase<T> {

    public static final String DEFAULT_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public List<String> tags;

    /**
     * Guards onRegisterViews so it runs at most once. It is set before the subclass hook runs and
     * is never reset.
     */
    private boolean rendered;
    /**
     * Bound to the main looper in the constructor. It carries the delayed registration posted by
     * renderView, and registerViews clears it.
     */
    public Handler handler;
    public AdListener2 callback;
    public AdView2 listener;
    /**
     * platform ad object
     */
    public T data;

    public NativeAdBase(T ad, @Nullable AdListener2 listener) {
        this.data = ad;
        setCallback(listener);
        handler = new Handler(Looper.getMainLooper());
        rendered = false;
    }

    public void clickAsync() {
        HandlerUtil.runOnMainThread(() -> notifyAdClicked(), false);
    }

    private void notifyAdClicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }


    public void closeAsync() {
        HandlerUtil.runOnMainThread(this::notifyAdClosed, false);
    }

    private void notifyAdClosed() {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    public void notifyLoadedAsync() {
        HandlerUtil.runOnMainThread(() -> notifyLoaded(), false);
    }

    /**
     * Reports the load to the listener through onAdShown.
     */
    private void notifyLoaded() {
        if (callback != null) {
            callback.onAdShown();
        }
    }

    public void renderAsync(ResultHolder resultHolder) {
        HandlerUtil.runOnMainThread(() -> dispatchRender(resultHolder), false);
    }

    /**
     * Listeners that are AdListener receive the whole ResultHolder. Plain AdListener2 listeners
     * get only its message, or null when the holder is null, so renderAsync delivers onAdFailed in
     * both cases.
     */
    private void dispatchRender(ResultHolder resultHolder) {
        if (callback != null) {
            if (callback instanceof AdListener) {
                ((AdListener) callback).onAdFailed(resultHolder);
            } else {
                callback.onAdFailed(resultHolder == null ? null : resultHolder.getMessage());
            }
        }
    }

    public void registerViews(@NonNull ViewGroup container, @NonNull List<View> clickableViews) {
        // Removes any pending delayed registration, so a direct call made before renderView's 200
        // ms timer fires cancels that timer's run. Calls after the first only log a warning.
        handler.removeCallbacksAndMessages(null);
        if (!rendered) {
            rendered = true;
            onRegisterViews(container, clickableViews);
        } else {
            AdLogger.logWarn(null,
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}));
        }
    }

    public void renderView(@NonNull ViewGroup container, @NonNull View linkedView) {
        bindViews(container, linkedView);
        // Example: renderView at t=0 binds immediately and registers the linked view as the sole
        // clickable view at about t=200 ms, unless registerViews runs first and removes the
        // pending post.
        handler.postDelayed(() -> addViewAndRender(linkedView, container), 200);
    }

    private void addViewAndRender(View linkedView, ViewGroup container) {
        List<View> views = new ArrayList<>();
        views.add(linkedView);
        registerViews(container, views);
        // The warning is logged after every delayed registration, including one that was skipped
        // because the instance was already rendered.
        AdLogger.logWarn(null,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
    }

    /**
     * Keys are decoded strings and the image URLs go in as a JSONArray. If a put throws, the
     * exception is swallowed and the object comes back holding only the fields added before the
     * failure.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), getTitle());
            object.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), getDescription());
            object.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), getIconUrl());
            object.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), new JSONArray(getImageUrls()));
            object.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), getActionText());
        } catch (JSONException e) {

        }
        return object;
    }


    public abstract boolean isVideoAd();


    public abstract List<String> getImageUrls();

    public abstract String getPackageName();

    public abstract String getTitle();

    @DrawableRes
    public abstract int getAdLogoRes();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract String getActionText();

    public abstract String getButtonText();

    public abstract View getAdView();


    public abstract void destroy2();

    @Nullable
    public AdListener2 getCallback() {
        return callback;
    }

    public void setListener(AdView2 listener) {
        this.listener = listener;
    }

    public void setCallback(AdListener2 callback) {
        this.callback = callback;
    }


    /**
     * Optional extras default to null and getWrapperView supplies no wrapper. Subclasses override
     * the ones their platform provides.
     */
    public String getAdSign() {
        return null;
    }

    public String getAdLabel() {
        return null;
    }

    public int getRenderTagId() {
        return R.id.tag_native_render;
    }

    public String getSubtitle() {
        return null;
    }

    public String getExtraText() {
        return null;
    }

    public ViewGroup getWrapperView(ViewGroup viewGroup) {
        return null;
    }

    /**
     * Empty hooks for subclasses: onRegisterViews runs at most once from registerViews, and
     * bindViews runs synchronously at the start of renderView.
     */
    public void onRegisterViews(@NonNull ViewGroup container, @NonNull List<View> clickableViews) {
    }

    public void bindViews(@NonNull ViewGroup container, @NonNull View linkedView) {
    }
}
