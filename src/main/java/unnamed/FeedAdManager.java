/*
 * Keeps one feed ad component per ad id, where the id is read from JSON requests, and reports each
 * component's lifecycle to a listener as JSON strings. loadAd creates or reuses a component,
 * attaches callbacks, and shows it. On exposure, the component's container is added to the shared
 * FeedAdContainerView and its size in dp is reported. updateLayout records visibility and places
 * the container. refreshVisibility and the render callback apply the recorded visibility, and
 * pauseAd and resumeAd forward to the component. The three maps keyed by ad id carry state between
 * these calls, and destroy sets a flag that later calls and callbacks check.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.widget.FeedAdContainerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdManager {

    /**
     * Decoded once, when the class is loaded.
     */
    private static final String DECODED_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Cache of components by ad id. loadAd fills it and reuses entries from it, and destroy clears
     * it.
     */
    private HashMap<String, AdComponent> components = new HashMap<>();
    /**
     * Reset to false by every loadAd and set to true in onAdExposed. updateLayout does nothing for
     * an id until its entry is true.
     */
    private HashMap<String, Boolean> clickedFlags = new HashMap<>();
    /**
     * Written by updateLayout even for ids with no component yet. It is read by refreshVisibility
     * and onRenderSuccess, where a missing entry counts as hidden.
     */
    private HashMap<String, Boolean> visibleFlags = new HashMap<>();

    private FeedAdContainerView containerView;
    private Activity activity;
    /**
     * Window position of the container view, captured once in the constructor and added to every
     * layout request in updateLayout.
     */
    private final int[] windowLocation;
    private boolean destroyed;

    public FeedAdManager(FeedAdContainerView containerView, Activity activity) {
        this.containerView = containerView;
        this.activity = activity;
        this.windowLocation = new int[]{0, 0};
        // The window position is read only here and is not refreshed later.
        containerView.getLocationInWindow(windowLocation);
    }

    public void refreshVisibility(JSONObject data) {
        // Does nothing after destroy. An unknown id is also a no-op.
        if (destroyed || components == null) {
            return;
        }
        String adId = data.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        AdComponent component = components.get(adId);
        if (component != null) {
            ViewGroup container = component.getHolder().getContainer();
            Boolean visible = visibleFlags.get(adId);
            // Falls back to hidden when updateLayout never sent a flag for this id, for example
            // when loadAd ran but no layout request followed.
            boolean targetVisible = visible != null ? visible : false;
            containerView.setAdVisible(container, targetVisible);
            component.notifyVisibilityChanged();
        }
    }

    public void destroy() {
        // The flag is set first, so callbacks that arrive later stop at their destroyed checks.
        // containerView is set to null, which makes the exposure callback return before touching
        // views.
        destroyed = true;
        if (containerView != null) {
            containerView.removeAllViews();
        }
        containerView = null;
        if (components != null) {
            components.clear();
        }
    }

    public AdComponent loadAd(JSONObject data, final AdEventListener listener) throws JSONException {
        // Returns null, and shows nothing, when there is no request or no activity.
        if (data == null || activity == null) {
            return null;
        }
        final String adId = data.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        //layout尺寸
        final int widthPx = DisplayHelper.dpToPxRounded((float) data.optDouble(StringDecoder.decode(new byte[]{},
                new byte[]{})));

        // One event object is shared by every callback of this load, so keys accumulate. For
        // example, after exposure and layout, the object carries both the event code and the size
        // values.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), adId);
        //取出之前是否已经初始化
        AdComponent component = components.get(adId);
        // Reset on every load, so updateLayout waits for a new exposure even when a cached
        // component is reused.
        clickedFlags.put(adId, false);
        if (component == null) {
            FrameLayout container = new FrameLayout(activity);
            // Gives the new container an initial width before any layout pass has run.
            if (widthPx > 0) {
                container.setLeft(0);
                container.setRight(widthPx);
            }
            AdContainerHolder holder = new AdContainerHolder();
            holder.setActivity(activity);
            holder.setAdId(adId);
            holder.setContainer(container);

            // The component comes from the shared ads provider and is cached under this id. Later
            // loads with the same id reuse it and do not build a new container.
            component = ComponentManager.Companion.getInstance().getAdsProvider().createFeedAdComponent(holder);
            //放入缓存
            components.put(adId, component);
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + adId;
        }
        // A new listener is set on each load, capturing this call's event object, widthPx and
        // listener.
        component.setListener(new AdListener3() {

            @Override
            public void onAdExposed() {
                if (destroyed) {
                    return;
                }
                // Marks the id as exposed, which lets updateLayout go on to lay out the container.
                clickedFlags.put(adId, true);
                try {
                    jsonObject.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), 1);
                } catch (JSONException e1) {
                }
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                if (listener != null) {
                    listener.onEvent(jsonObject.toString());
                }
                // 容器宽度变化
                AdComponent component = components.get(adId);
                if (component == null) {
                    return;
                }
                AdContainerHolder holder = component.getHolder();
                if (containerView == null) {
                    return;
                }
                if (holder != null) {
                    final ViewGroup container = holder.getContainer();
                    if (container != null) {
                        // The container is handed to the shared view with the requested width,
                        // then its own child views are removed.
                        containerView.addAdContainer(widthPx, container);
                        container.removeAllViews();
                        // 宽度变化
                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                        // For example, widthPx 0 gives MATCH_PARENT, and widthPx 360 gives a fixed
                        // width of 360 px.
                        layoutParams.width = widthPx <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : widthPx;
                        container.setLayoutParams(layoutParams);

                        component.bindActivity(activity);

                        // Posting defers the size report until the queued layout work has had a
                        // chance to run, so the height may already be measured.
                        container.post(() -> {
                            try {
                                jsonObject.put(StringDecoder.decode(new byte[]{},
                                        new byte[]{}), 9);
                                jsonObject.put(StringDecoder.decode(new byte[]{},
                                        new byte[]{}), DisplayHelper.pxToDp(widthPx));
                                int containerHeight = container.getHeight();
                                // A height of 0 or less means the container has not been measured
                                // yet, so the report waits for the next global layout pass.
                                if (containerHeight <= 0) {
                                    StringDecoder.decode(new byte[]{},
                                            new byte[]{});
                                    StringDecoder.decode(new byte[]{}, new byte[]{});
                                    // 高度还未确定时，等布局完成后再回调一次
                                    final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = () -> {
                                        int containerHeight1 = container.getHeight();
                                        try {
                                            jsonObject.put(StringDecoder.decode(new byte[]{},
                                                    new byte[]{}), 9);
                                            jsonObject.put(StringDecoder.decode(new byte[]{},
                                                    new byte[]{}), DisplayHelper.pxToDp(containerHeight1));
                                            StringDecoder.decode(new byte[]{},
                                                    new byte[]{});

                                            String layoutMsg = StringDecoder.decode(new byte[]{},
                                                    new byte[]{}) + adId
                                                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                                                    + widthPx + StringDecoder.decode(new byte[]{},
                                                    new byte[]{})
                                                    + containerHeight1;
                                            if (listener != null) {
                                                listener.onEvent(jsonObject.toString());
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        Object tagObj = container.getTag();
                                        if (tagObj instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                                            container.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tagObj);
                                            container.setTag(null);
                                        }
                                    };
                                    // Any listener left over from an earlier exposure of this
                                    // container is removed before the new one is stored in the
                                    // tag. This keeps at most one pending listener per container.
                                    Object tagObj = container.getTag();
                                    if (tagObj instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                                        container.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tagObj);
                                    }
                                    container.setTag(onGlobalLayoutListener);
                                    container.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                                } else {
                                    // The height is already known, so it is converted to dp and
                                    // reported at once.
                                    jsonObject.put(StringDecoder.decode(new byte[]{},
                                            new byte[]{}), DisplayHelper.pxToDp(containerHeight));

                                    StringDecoder.decode(new byte[]{},
                                            new byte[]{});
                                    String layoutMsg = StringDecoder.decode(new byte[]{},
                                            new byte[]{}) + adId
                                            + StringDecoder.decode(new byte[]{},
                                            new byte[]{}) + widthPx
                                            + StringDecoder.decode(new byte[]{},
                                            new byte[]{}) + containerHeight;
                                    if (listener != null) {
                                        listener.onEvent(jsonObject.toString());
                                    }
                                }
                            } catch (JSONException e1) {
                                // 也不应该该出现的异常
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdClosed() {
                // Unlike the exposure and failure callbacks, this callback does not check
                // destroyed, so a close is reported even after destroy.
                try {
                    jsonObject.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), 3);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (listener != null) {
                    listener.onEvent(jsonObject.toString());
                }
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
            }

            @Override
            public void onAdClicked() {
                try {
                    jsonObject.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), 4);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (listener != null) {
                    listener.onEvent(jsonObject.toString());
                }
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
            }

            @Override
            public void onAdFailed(String msg) {
                // A failure arriving after destroy is not reported.
                if (destroyed) {
                    return;
                }
                try {
                    jsonObject.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), 2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (listener != null) {
                    listener.onEvent(jsonObject.toString());
                }
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                String errorMsg = StringDecoder.decode(new byte[]{},
                        new byte[]{}) + msg;
            }

            @Override
            public void onRenderSuccess() {
                try {
                    jsonObject.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}), 6);
                } catch (JSONException e1) {
                }
                if (listener != null) {
                    listener.onEvent(jsonObject.toString());
                }
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                // Applies the recorded visibility the same way refreshVisibility does, but without
                // notifying the component.
                AdComponent component = components.get(adId);
                if (component !=null) {
                    ViewGroup container = component.getHolder().getContainer();
                    Boolean visible = visibleFlags.get(adId);
                    boolean targetVisible = visible !=null ? visible : false;
                    containerView.setAdVisible(container, targetVisible);
                }
            }
        });
        // show() runs only after the listener is set, so events it triggers reach this load's
        // callbacks.
        component.show();

        return component;
    }

    /**
     * Returns false for a null request, an empty id or an unknown id. Otherwise it pauses the
     * component and returns true.
     */
    public boolean pauseAd(JSONObject data) {
        if (data == null) {
            return false;
        }
        final String adId = data.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        final AdComponent component = components.get(adId);
        if (component == null) {
            return false;
        }
        component.pause();
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        return true;
    }

    /**
     * Mirrors pauseAd: false for a null request, an empty id or an unknown id, and true once
     * resume is forwarded.
     */
    public boolean resumeAd(JSONObject data) {
        if (data == null) {
            return false;
        }
        final String adId = data.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        final AdComponent component = components.get(adId);
        if (component == null) {
            return false;
        }
        component.resume();
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        return true;
    }

    /**
     * 实时的layout尺寸变化
     */
    public void updateLayout(JSONObject data) {
        // Sizes from the request are dp values, converted to rounded pixels before use.
        if (data == null) {
            return;
        }
        final int widthPx = DisplayHelper.dpToPxRounded((float) data.optDouble(StringDecoder.decode(new byte[]{},
                new byte[]{})));
        final int heightPx = DisplayHelper.dpToPxRounded((float) data.optDouble(StringDecoder.decode(new byte[]{},
                new byte[]{})));
        final String adId = data.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        final boolean visible = data.optBoolean(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        final boolean layoutFlag = data.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Visibility is stored before any check, so it is kept even when the component is not
        // loaded or not exposed yet. refreshVisibility or onRenderSuccess applies it later.
        visibleFlags.put(adId, visible);
        final AdComponent component = components.get(adId);
        if (component == null) {
            return;
        }
        // The container is only placed once onAdExposed has run for this id since the last loadAd.
        if (!Boolean.TRUE.equals(clickedFlags.get(adId))) {
            //还没有创建出来view
            return;
        }
        if (destroyed) {
            return;
        }
        AdContainerHolder adContainerHolder = component.getHolder();
        if (adContainerHolder == null) {
            return;
        }
        ViewGroup container = adContainerHolder.getContainer();
        if (container == null) {
            return;
        }
        // The window offsets captured in the constructor are added to the size values. For
        // example, heightPx 250 with a window y of 120 passes 370.
        containerView.layoutAdContainer(container, widthPx + windowLocation[0], heightPx + windowLocation[1], visible, layoutFlag);
    }

}
