/*
 * Keeps one ad component per id read from a JSON request and reports its lifecycle back as JSON
 * status events. openComponent creates or reuses the component, attaches a listener, caches it in
 * componentMap and starts loading. Once the listener records a load in loadedMap, dispatchEvent
 * may show the component on the main thread. Tasks queued by addTaskToComponent sit in
 * pendingTasks until the provider's internal-error show failure runs them, or a close drops them.
 * The static showing flag and timestamp are shared by every instance, and destroy only stops show
 * and task queueing.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.statistics.SensorsMustangAD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentLoader {
    /**
     * Set once by destroy and never cleared; it gates showComponent and addPendingTask only.
     */
    private boolean destroyed;
    /**
     * Caches components by id so a second openComponent for the same id reuses the object and only
     * reloads it.
     */
    private HashMap<String, AdComponent> componentMap = new HashMap();
    /**
     * Reset to FALSE on every openComponent and set true only by onAdLoaded, so dispatchEvent
     * shows nothing until the latest load has finished.
     */
    private HashMap<String, Boolean> loadedMap = new HashMap();
    /**
     * Holds at most one task per component id, since put replaces any earlier task for that id.
     */
    private HashMap<String, Runnable> pendingTasks = new HashMap();
    /**
     * Static, so it is shared across every loader: it is set by a close and cleared by a show
     * failure or the next exposure.
     */
    private static boolean sAdShowing;
    private Activity activity;
    private static final String sKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Written only when an exposure arrives while the shared showing flag is set.
     */
    private static long lastTimestamp = 0L;

    public ComponentLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the main thread via dispatchEvent; it prefers the current top activity so the ad
     * appears over whatever screen is in front, and falls back to the activity given at
     * construction when none is found.
     */
    private void showComponent(int showType, JSONObject params, AdComponent component) {
        if (!this.destroyed) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity == null) {
                topActivity = this.activity;
            }

            if (showType == 1) {
                component.show(topActivity);
            } else {
                component.show(topActivity);
            }

        }
    }

    /**
     * Binding the constructor activity lets the component show later even if it was opened from
     * another screen; ignored once destroy has been called.
     */
    private void addPendingTask(String componentId, Runnable task, AdComponent component) {
        if (!this.destroyed) {
            this.pendingTasks.put(componentId, task);
            component.bindActivity(this.activity);
        }
    }

    public void destroy() {
        this.destroyed = true;
    }

    /**
     * Returns null when params is null; otherwise the returned component has either been handed to
     * loadAd or had load called on it.
     */
    public AdComponent openComponent(JSONObject params, final AdEventListener eventListener) throws JSONException {
        if (params != null && this.componentMap != null) {
            final String componentId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final JSONObject event;
            // One event object is shared by every callback of this component, so each callback
            // overwrites the same status field and the id set below is carried in every message.
            event = new JSONObject();
            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), componentId);
            AdComponent component = this.componentMap.get(componentId);
            // Clears any earlier loaded state so a reused component cannot be shown before this
            // new load completes.
            this.loadedMap.put(componentId, Boolean.FALSE);
            if (component == null) {
                AdContainerHolder holder;
                (holder = new AdContainerHolder()).setActivity(this.activity);
                holder.setComponentId(componentId);
                // Forwards each ad callback to the event listener as a status code
                AdListener3 listener = new AdListener3() {
                    @Override
                    public void onAdFailed(String errorMessage) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        String logText = StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage;

                        try {
                            // A JSONException here is only printed, so the listener then receives
                            // no event for this failure.
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdExposed() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        try {
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 6);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only the first exposure after the shared flag is set records a time;
                        // later exposures see false and leave the timestamp alone.
                        if (ComponentLoader.isAdShowing()) {
                            ComponentLoader.setAdShowing(false);
                            ComponentLoader.setLastTimestamp(System.currentTimeMillis());
                        }

                    }

                    @Override
                    public void onAdReward() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        try {
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 8);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdShowFailed(ItemInfo info) {
                        super.onAdShowFailed(info);
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        // An internal provider error runs the queued task instead of reporting
                        // status 5, and removes it so it runs once; for this case the showing flag
                        // is left unchanged.
                        if (info.getNumber() == ComponentManager.Companion.getInstance().getAdProvider().getInternalErrorCode()) {
                            Runnable task = (Runnable) ComponentLoader.getPendingTasks(ComponentLoader.this).get(componentId);
                            if (task != null) {
                                task.run();
                                ComponentLoader.getPendingTasks(ComponentLoader.this).remove(componentId);
                            }
                        } else {

                            try {
                                event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
                                eventListener.onEvent(event.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Any other show failure clears the shared flag so no later exposure
                            // stamps a time for this attempt.
                            ComponentLoader.setAdShowing(false);
                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        // Marks the id as ready so dispatchEvent will now accept a show request
                        // for it.
                        ComponentLoader.getLoadedMap(ComponentLoader.this).put(componentId, true);
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        try {
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onAdShown() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        try {
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 7);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onAdSkipped() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        try {
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 9);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onAdClosed() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        // A closed component drops its queued task, so a later show failure for
                        // the same id finds nothing to run.
                        if ((Runnable) ComponentLoader.getPendingTasks(ComponentLoader.this).get(componentId) != null) {
                            ComponentLoader.getPendingTasks(ComponentLoader.this).remove(componentId);
                        }

                        try {
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        // Setting the shared flag here means the next exposure of any component
                        // records the timestamp.
                        ComponentLoader.setAdShowing(true);
                        // Analytics are sent only when this configuration text has the required
                        // prefix; the component is fetched from the cache by id, as the local
                        // variable is not in scope here.
                        if (ConfigKeys4.configText41.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            SensorsMustangAD.Companion sensors = SensorsMustangAD.Companion;
                            sensors.getInstance().trackAdShow((AdComponent) ComponentLoader.getComponentMap(ComponentLoader.this).get(componentId));
                            sensors.getInstance().trackAdExposure((AdComponent) ComponentLoader.getComponentMap(ComponentLoader.this).get(componentId));
                            sensors.getInstance().trackComponentShow((AdComponent) ComponentLoader.getComponentMap(ComponentLoader.this).get(componentId), componentId);
                        }

                    }

                    @Override
                    public void onAdDismissed() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        try {
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onAdDestroyed() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        try {
                            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 10);
                            eventListener.onEvent(event.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                };
                // Container sized as a fraction of the screen
                if (params.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) == 1) {
                    double widthRatio = params.optDouble(StringDecoder.decode(new byte[]{}, new byte[]{}), -1.0D);
                    double heightRatio = params.optDouble(StringDecoder.decode(new byte[]{}, new byte[]{}), -1.0D);
                    // -1 marks a missing ratio, so a ratio given as exactly -1 is also treated as
                    // absent; both must be present to take this path.
                    if (widthRatio != -1.0D && heightRatio != -1.0D) {
                        FrameLayout container = new FrameLayout(this.activity);
                        container.setLeft(0);
                        // The bounds scale the screen size, e.g. width 1080 with ratio 0.5 gives
                        // right 540, and height 2340 with ratio 0.3 gives bottom 702.
                        container.setRight((int)((double)ScreenUtils.getScreenWidth() * widthRatio));
                        container.setTop(0);
                        container.setBottom((int)((double)ScreenUtils.getScreenHeight() * heightRatio));
                        holder.setContainer(container);
                        // loadAd takes the listener directly, so this path caches the result and
                        // returns without the load call below.
                        component = ComponentManager.Companion.getInstance().getAdProvider().loadAd(holder, listener);
                        String logText = StringDecoder.decode(new byte[]{}, new byte[]{}) + componentId;
                        this.componentMap.put(componentId, component);
                        return component;
                    }
                }

                // Components without a sized container are created first and given the listener,
                // then loaded below.
                component = ComponentManager.Companion.getInstance().getAdProvider().createAdComponent(holder); component.setListener(listener);
                String logText = StringDecoder.decode(new byte[]{}, new byte[]{}) + componentId;
                this.componentMap.put(componentId, component);
            }

            // Reached both for a newly created component and for a cached one, so reopening an id
            // starts a fresh load.
            component.load();
            return component;
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the id is non-empty and a component for it is cached; otherwise
     * nothing is resumed.
     */
    public boolean resumeComponent(JSONObject params) {
        if (params == null) {
            return false;
        } else {
            String componentId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(componentId)) {
                AdComponent component;
                if ((component = this.componentMap.get(componentId)) != null) {
                    component.resume();
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Silently ignores unknown ids, so a task added before openComponent is dropped rather than
     * kept for later.
     */
    public void addTaskToComponent(JSONObject params, Runnable task) {
        if (params != null) {
            if (this.componentMap != null) {
                final String componentId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final AdComponent component;
                if ((component = this.componentMap.get(componentId)) != null) {
                    // The task is stored on the main thread, the same thread that shows the
                    // component.
                    MainThreadExecutor.execute(new Runnable() {
                        public void run() {
                            ComponentLoader.this.addPendingTask(componentId, task, component);
                        }
                    }, false);
                }
            }
        }
    }

    /**
     * Same lookup rules as resumeComponent; the cached component stays in the map after close, so
     * the id can be reopened.
     */
    public boolean closeComponent(JSONObject params) {
        if (params == null) {
            return false;
        } else {
            String componentId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(componentId)) {
                AdComponent component;
                if ((component = this.componentMap.get(componentId)) != null) {
                    component.close();
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * params is read without a null check, unlike the other entry points.
     */
    public void dispatchEvent(JSONObject params) throws JSONException {
        if (this.componentMap != null) {
            final String componentId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final int showType = params.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final AdComponent component;
            // Both conditions must hold: the id must have been opened and its latest load must
            // have finished.
            if ((component = this.componentMap.get(componentId)) != null && Boolean.TRUE.equals(this.loadedMap.get(componentId))) {
                MainThreadExecutor.execute(new Runnable() {
                    public void run() {
                        ComponentLoader.this.showComponent(showType, params, component);
                    }
                }, false);
            }
        }
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setAdShowing(boolean showing) {
        sAdShowing = showing;
        return showing;
    }

    public static boolean isAdShowing() {
        return sAdShowing;
    }

    public static long setLastTimestamp(long timestamp) {
        return lastTimestamp = timestamp;
    }

    public static long getLastTimestamp() {
        return lastTimestamp;
    }

    /**
     * Static accessors let the anonymous listener reach this loader's private maps.
     */
    public static HashMap getPendingTasks(ComponentLoader loader) {
        return loader.pendingTasks;
    }

    public static HashMap getComponentMap(ComponentLoader loader) {
        return loader.componentMap;
    }

    public static HashMap getLoadedMap(ComponentLoader loader) {
        return loader.loadedMap;
    }
}
