/*
 * Implements the ad service on top of AdSdk. preInit and init each fetch a config for the given
 * request params from AdConfigManager3 and pass it to AdSdk. configure only stores a flag, which
 * init reads to log a warning. Ad components are built by reflection from a class name, so a
 * missing or mismatched class yields null instead of an exception; loadAd sets the listener and
 * starts loading, or reports the failure straight to the listener. Feed components are wrapped so
 * that a single show() call loads the ad and then shows it.
 */
package com.syvetor.main.service;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.talratra.guang.adcore.global.AdSourceType;

import java.lang.reflect.Constructor;
import java.util.List;

import unnamed.AdComponent;
import unnamed.AdConfig2;
import unnamed.AdConfigCache;
import unnamed.AdConfigManager3;
import unnamed.AdContainerHolder;
import unnamed.AdInfo2;
import unnamed.AdListener3;
import unnamed.AdRequestParams;
import unnamed.AdSdk;
import unnamed.DebugFlags;

/**
 * 广告服务：配置来自 AdConfigManager3，预初始化/初始化交给 AdSdk（初始化时由 AdPlatformManager 启动各平台），
 * 广告组件是树中的 AdSlotView。
 */
public class AdServiceImpl implements unnamed.IAdService {
    private static final String TAG = "AdService";
    /** AdSlotView 是 Kotlin 类；按类名取构造器，这样 Java 源码可以单独编译。 */
    private static final String COMPONENT_CLASS = "unnamed.AdSlotView";

    /**
     * Reported as-is by the two getters below; keep the code and the name in step when either
     * changes.
     */
    public static final int SDK_VERSION_CODE = 30013;
    public static final String SDK_VERSION_NAME = "3.0.13";

    /**
     * Starts true, so init() logs its warning until configure(app, false) has run; apart from
     * that, only isPreInitOnly() reads it.
     */
    private boolean preInitOnly = true;
    /**
     * Only stored for getDebugDeviceId(); nothing in this class passes it on to AdSdk.
     */
    private String debugDeviceId;

    @Override
    public int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    @Override
    public String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    @Override
    public void configure(Application application, boolean preInit) {
        this.preInitOnly = preInit;
    }

    @Override
    public void preInit(Application application, AdRequestParams params) {
        AdSdk.preInit(application, AdConfigManager3.getInstance().getConfig(params));
    }

    @Override
    public void init(Application application, AdRequestParams params) {
        // The warning does not stop initialisation: AdSdk.init still runs, with a config fetched
        // anew for these params.
        if (preInitOnly) {
            Log.w(TAG, "init before configure(app, false): privacy consent not recorded");
        }
        AdSdk.init(application, AdConfigManager3.getInstance().getConfig(params));
    }

    @Override
    public void setDebugDeviceId(String deviceId) {
        this.debugDeviceId = deviceId;
        if (DebugFlags.isDebug()) {
            Log.d(TAG, "debug device id " + deviceId);
        }
    }

    public String getDebugDeviceId() {
        return debugDeviceId;
    }

    public boolean isPreInitOnly() {
        return preInitOnly;
    }

    @Override
    public AdComponent loadAd(AdContainerHolder holder, AdListener3 listener) {
        // createAdComponent returns null when the component cannot be built; the listener, if any,
        // then gets onAdFailed("no ad component") synchronously and null is returned, so callers
        // must check the result.
        AdComponent component = createAdComponent(holder);
        if (component != null) {
            // The listener is set before load() so that even an answer given during load() reaches
            // it.
            component.setListener(listener);
            component.load();
        } else if (listener != null) {
            listener.onAdFailed("no ad component");
        }
        return component;
    }

    @Override
    public AdComponent createAdComponent(AdContainerHolder holder) {
        try {
            // The class is looked up on every call, not cached. A missing class, a missing
            // constructor, an instantiation or access error and a class that is not an AdComponent
            // are all logged and mapped to null.
            Class<?> clazz = Class.forName(COMPONENT_CLASS);
            // Needs a public constructor taking exactly one AdContainerHolder; getConstructor does
            // not find non-public constructors.
            Constructor<?> constructor = clazz.getConstructor(AdContainerHolder.class);
            return (AdComponent) constructor.newInstance(holder);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "cannot create ad component", e);
            return null;
        }
    }

    /** A page's feed ad: FeedAdManager calls only show(), so the feed component loads first and shows when loaded. */
    @Override
    public AdComponent createFeedAdComponent(AdContainerHolder holder) {
        // A null component passes through unwrapped, so callers see the same null as from
        // createAdComponent.
        AdComponent component = createAdComponent(holder);
        return component == null ? null : new FeedAdComponent(component);
    }

    /** The ad core's component for a feed: show() loads it, and its load answer shows it. */
    static final class FeedAdComponent extends AdComponent {
        /**
         * The wrapped component; every method overridden here except show() and attach() simply
         * forwards to it.
         */
        private final AdComponent ad;

        FeedAdComponent(AdComponent ad) {
            // Shares the wrapped component's holder, so the holder used in show() is the same
            // object the wrapped ad was created with.
            super(ad.getHolder());
            this.ad = ad;
        }

        @Override
        public void load() {
            ad.load();
        }

        /** Loads; the load's answer goes on to the page's listener, which hears the rest itself, and a loaded ad shows. */
        @Override
        public void show() {
            // The page's listener is saved and a one-shot listener is put in its place; the first
            // answer puts the page's listener back before forwarding, so later callbacks go
            // straight to the page.
            final AdListener3 page = holder.getListener();
            holder.setListener(new AdListener3() {
                @Override
                public void onAdLoaded() {
                    // Restored first, so that callbacks raised by page.onAdLoaded or by ad.show()
                    // reach the page and not this one-shot listener.
                    holder.setListener(page);
                    if (page != null) {
                        page.onAdLoaded();
                    }
                    // The ad is shown only after the page has heard onAdLoaded; on onAdFailed
                    // nothing is shown and only the page is told.
                    ad.show();
                }

                @Override
                public void onAdFailed(String message) {
                    holder.setListener(page);
                    if (page != null) {
                        page.onAdFailed(message);
                    }
                }
            });
            // Loading starts only after the listener swap, so even an answer given during load()
            // lands in the one-shot listener.
            ad.load();
        }

        @Override
        public AdInfo2 getAdInfo() {
            return ad.getAdInfo();
        }

        /** FeedAdManager binds the ad after its exposure: it already shows, and showing it again would fail. */
        @Override
        public void attach(Activity activity, AdContainerHolder holder) {
        }

        @Override
        public void pause(Activity activity) {
            ad.pause(activity);
        }

        @Override
        public void resume(Activity activity) {
            ad.resume(activity);
        }

        @Override
        public void refresh() {
            ad.refresh();
        }

        @Override
        public void stop() {
            ad.stop();
        }

        @Override
        public void destroy() {
            ad.destroy();
        }

        @Override
        public void release() {
            ad.release();
        }

        @Override
        public boolean isVideoAd() {
            return ad.isVideoAd();
        }
    }

    @Override
    public boolean isSourceAvailable(AdSourceType sourceType) {
        // Every non-null source type counts as available except AdSourceType.ERROR; null counts as
        // unavailable.
        return sourceType != null && sourceType != AdSourceType.ERROR;
    }

    @Override
    public boolean isDisabled(String placementId) {
        // The config is re-read on each call. A missing config, a null blockedPositions list or a
        // null placementId all give false. Example: with blockedPositions ["p1"], "p1" gives true
        // and "p2" gives false.
        AdConfig2 config = AdConfigCache.loadShowCountConfig();
        List<String> blocked = config == null ? null : config.blockedPositions;
        return blocked != null && placementId != null && blocked.contains(placementId);
    }
}
