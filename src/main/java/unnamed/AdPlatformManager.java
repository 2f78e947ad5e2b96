/*
 * Keeps one process-wide registry of ad-source adapter plugins, built from a slot configuration
 * and from a shared per-platform ID configuration map. initialize creates the single instance, and
 * its constructor registers adapters for a fixed series of platforms, each only when every value
 * it is given is non-empty, then starts them at once when ads are allowed. Adapters sit in one
 * map, keyed either by platform name or by the plugin's own identifier, and platforms counted as
 * loaded go upper-cased into a set. Later calls start adapters singly, all together, or
 * asynchronously with a callback, and getInstance only works after initialize has run.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdPlatformManager {
    private final String[] platformIds = {};
    /**
     * Maps a platform name to a plugin class; loadFromConfigs uses its presence to choose
     * createAdapter, which instantiates the class reflectively, over the factory lookup in
     * addAdapter.
     */
    private static final Map<String, Class<? extends PluginBase>> adapterClasses = new HashMap<>();

    /**
     * Keyed by platform name; registering a second config with the same platform replaces the
     * first.
     */
    private static final Map<String, AdSourceConfig> registeredConfigs = new HashMap<>();
    /**
     * Set once initAllAdapters has gone through the map, after which that method returns at once.
     */
    private boolean started = false;
    /**
     * May hold FallbackAdapter entries for platforms whose source lookup failed, so a non-null
     * entry does not mean a real adapter was found.
     */
    private Map<String, PluginBase> adapters;
    private Set<String> loadedPlatforms;
    private static AdPlatformManager instance;
    private AdSlotConfig config;

    /**
     * The set is created before initAdapters because addAdapter writes into it during
     * construction.
     */
    private AdPlatformManager(AdSlotConfig config) {
        this.config = config;
        loadedPlatforms = new HashSet<>();
        initAdapters();
    }

    /**
     * Returns true as soon as one element is null or empty, so ("a", "") gives true; a null or
     * zero-length array gives false, meaning a call with no values counts as fully supplied.
     */
    private boolean anyEmpty(String... well) {
        if (well == null || well.length == 0) {
            return false;
        }
        for (String _fine : well) {
            if (TextUtils.isEmpty(_fine)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ads need a loaded SDK config and a user who is not VIP.
     */
    private boolean isAdAllowed() {
        return AdSdk.getConfig() != null && !UserSessionManager.getInstance().isVipUser();
    }

    /**
     * Throws instead of creating the instance, because the slot config can only arrive through
     * initialize.
     */
    public static AdPlatformManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }

        return instance;
    }

    /**
     * Each addAdapter call pairs a platform name with the config values it needs; a platform is
     * skipped when any of them is empty. The map is cleared and reused, but loadedPlatforms is not
     * cleared.
     */
    private void initAdapters() {
        if (adapters == null) {
            adapters = new HashMap<>();
        } else {
            adapters.clear();
        }


        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getSourceId());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getSourceAppId());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getSourceAppKey());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdLabel(),
                config.getAdTitle());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdIconUrl());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdSplashUrl(),
                config.getAdVideoUrl());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getSourceAppSecret());


        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdSdkVersion());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdDesc());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getAdCoverUrl(),
                config.getAdPrice());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdHeight());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdPosition());
        // Here the required value is a decoded constant rather than a slot-config field, so only
        // the factory lookup decides this platform.
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdLayout());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdStyle());
        addAdapter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                config.getAdExtraValue(),
                config.getAdVariant());

        // When ads are not allowed, the adapters stay registered but unstarted until
        // initAllAdapters is called.
        if (isAdAllowed()) {
            initAllAdapters();
        }
    }


    /**
     * Double-checked locking creates the instance once; a config passed on any later call is
     * ignored.
     */
    public static AdPlatformManager initialize(AdSlotConfig config) {
        if (instance == null) {
            synchronized (AdPlatformManager.class) {
                if (instance == null) {
                    instance = new AdPlatformManager(config);
                }
            }
        }

        return instance;
    }

    /**
     * Failures of the reflective construction are printed and swallowed, leaving both the map and
     * the set unchanged; the entry is keyed by getIdentifier, not by platform.
     */
    private void instantiateAdapter(String platform, Class<? extends PluginBase> pluginClass) {
        PluginBase pluginBase;

        try {
            pluginBase = pluginClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            pluginBase = null;
        }

        if (pluginBase != null) {
            adapters.put(pluginBase.getIdentifier(), pluginBase);
            loadedPlatforms.add(platform.toUpperCase());
        }
    }

    /**
     * Always stores an entry, since obtainAdapter substitutes a FallbackAdapter on a failed
     * lookup; the return value tells the caller whether that substitution happened.
     */
    private boolean loadAdapter(String platform) {
        PluginBase plugin = obtainAdapter(platform);
        adapters.put(platform, plugin);

        return !(plugin instanceof FallbackAdapter);
    }

    /**
     * Returns false without touching the map when any key is empty; for example ("id", "") stops
     * at anyEmpty. A fallback entry is stored but never added to loadedPlatforms.
     */
    private boolean addAdapter(String platform, String... keys) {
        if (!anyEmpty(keys)) {
            boolean loaded = loadAdapter(platform);

            // checkSdkVersion either returns true or throws, so in practice only loaded decides
            // whether the platform is recorded.
            if (loaded && checkSdkVersion(platform)) {
                loadedPlatforms.add(platform.toUpperCase());
            }

            return loaded;
        }

        return false;
    }

    /**
     * Throws IllegalArgumentException for a platform without a registered class; with any empty
     * parameter it only logs a warning and creates nothing.
     */
    private void createAdapter(final String platformName, String... params) {
        Class<? extends PluginBase> pluginClass = adapterClasses.get(platformName);

        if (pluginClass == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        if (!anyEmpty(params)) {
            PluginBase pluginBase = null;

            try {
                pluginBase = pluginClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                AdLogger.logWarn(null, pluginClass.getSimpleName() +
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            if (pluginBase != null) {
                adapters.put(pluginBase.getIdentifier(), pluginBase);
                loadedPlatforms.add(platformName.toUpperCase());

                AdLogger.logInfo(null,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                pluginBase.getClass().getSimpleName());
            }
        } else {
            AdLogger.logWarn(null,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            pluginClass.getSimpleName() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Only in debug builds compares the installed version code with the expected one and throws
     * when the installed code is lower; release builds skip the check.
     */
    private boolean checkSdkVersion(String platform) {
        if (AdSdk.isDebug()) {
            AdVersionRegistry.AdVersionInfo actual =
                    AdVersionRegistry.loadVersionInfo(platform);
            AdVersionRegistry.AdVersionInfo exp =
                    AdVersionRegistry.getVersionInfo(platform);

            if (actual != null && actual.getCode() < exp.getCode()) {
                throw new RuntimeException(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) +
                        platform +
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        ) +
                        exp.getName());
            }
        }

        return true;
    }

    /**
     * A null callback is accepted and simply receives nothing.
     */
    private void invokeCallback(AdCallback callback, boolean success, String msg) {
        if (callback == null) {
            return;
        }

        callback.onResult(success, msg);
    }

    public static void registerConfig(AdSourceConfig config) {
        if (config != null && !TextUtils.isEmpty(config.platform)) {
            registeredConfigs.put(config.platform, config);
        }
    }

    @Nullable
    public static AdSourceConfig getRegisteredConfig(String platform) {
        return registeredConfigs.get(platform);
    }

    /**
     * Skips platforms already recorded as loaded or with a null config. Keys are built only from
     * the non-empty appId, appKey and appSecret, so appId "x", appKey "" and appSecret "y" give
     * two keys. A config with none of them gives a zero-length array, which anyEmpty lets through.
     */
    public void loadFromConfigs() {
        Map<String, AdSourceIDConfig> configMap =
                AdSourceConfigManager.getInstance().getConfigMap();

        for (String platform : configMap.keySet()) {
            AdSourceIDConfig config = configMap.get(platform);

            if (!loadedPlatforms.contains(platform) && config != null) {
                List<String> keysList = new ArrayList<>();

                if (!TextUtils.isEmpty(config.appId)) {
                    keysList.add(config.appId);
                }
                if (!TextUtils.isEmpty(config.appKey)) {
                    keysList.add(config.appKey);
                }
                if (!TextUtils.isEmpty(config.appSecret)) {
                    keysList.add(config.appSecret);
                }

                String[] keys = keysList.toArray(new String[]{});

                if (AdSdk.isDebug()) {
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                    platform +
                                    " " +
                                    config.toString());

                    // Only the number of keys is logged so credentials stay out of the log
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                    platform + " " +
                                    keys.length);
                }

                // The map key decides the branch, but the adapter is created under
                // config.platform.
                if (adapterClasses.containsKey(platform)) {
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));

                    createAdapter(config.platform, keys);
                } else {
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));

                    addAdapter(config.platform, keys);
                }
            } else {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                platform +
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * Forwards the flag to every adapter's logStatus; when the map does not exist it only logs a
     * warning.
     */
    public void setDebugMode(boolean enabled) {
        if (adapters == null) {
            AdLogger.logWarn(null,
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));

            return;
        }

        for (PluginBase adapter : adapters.values()) {
            adapter.logStatus(enabled);
        }
    }

    /**
     * Unknown platforms are ignored. isRunning is checked again inside the lock so two callers
     * cannot both reach onStart for the same adapter.
     */
    public void initAdapter(final String platform) {
        PluginBase adapter = getAdapter(platform);

        if (adapter != null && !adapter.isRunning()) {
            synchronized (platform) {
                if (!adapter.isRunning()) {
                    adapter.onStart(AdSdk.getApp(), AdSdk.getConfig());
                }
            }
        }
    }

    /**
     * Iterates over a copy of the keys so changes to the map during onStart cannot break the loop.
     * Async adapters are skipped here and need initAdapterAsync.
     */
    public void initAllAdapters() {
        if (started) {
            return;
        }

        for (String id : new ArrayList<>(adapters.keySet())) {
            PluginBase adapter = getAdapter(id);

            if (adapter != null && !adapter.isRunning()) {
                synchronized (id) {
                    if (!adapter.isRunning() && !adapter.isAsync()) {
                        adapter.onStart(AdSdk.getApp(), AdSdk.getConfig());
                    }
                }
            }
        }

        // Set only after the loop ends; adapters added later, for example by loadFromConfigs, are
        // not started by a repeat call.
        started = true;
    }

    /**
     * Starts the adapter for the platform and reports the outcome to the callback.
     */
    public void initAdapterAsync(final String platform, final AdCallback callback) {
        // Reports false for an unknown platform and true with an empty message when the adapter is
        // already running; otherwise start reports its own outcome through the wrapped callback.
        PluginBase adapter = getAdapter(platform);

        if (adapter == null) {
            invokeCallback(
                    callback, false, StringDecoder.decode(new byte[]{},
                            new byte[]{})
            );

            return;
        }

        if (adapter.isRunning()) {
            invokeCallback(callback, true, "");

            return;
        }

        synchronized (platform) {
            // The second check catches an adapter started by another caller between the first
            // check and taking the lock.
            if (!adapter.isRunning()) {
                adapter.start(AdSdk.getApp(), AdSdk.getConfig(), new PluginBase.ResultCallback() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        invokeCallback(callback, success, msg);
                    }
                });
            } else {
                invokeCallback(callback, true, "");
            }
        }
    }

    /**
     * Returns null for a platform with no entry.
     */
    public PluginBase getAdapter(String platform) {
        return adapters.get(platform);
    }

    /**
     * Returns a snapshot list, so callers can iterate it while the map changes.
     */
    public List<PluginBase> getAdapters() {
        return new ArrayList<>(adapters.values());
    }

    /**
     * Never returns null: a failed lookup logs an error and yields a FallbackAdapter for the
     * platform.
     */
    public PluginBase obtainAdapter(String platform) {
        PluginBase plugin =
                AdLoaderFactoryUtil.findAdSource(platform);

        if (plugin != null) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}) + platform);
        } else {
            AdLogger.logError(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}) + platform +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            platform +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            platform +
                            StringDecoder.decode(new byte[]{}, new byte[]{}));

            plugin = new FallbackAdapter(platform);
        }

        return plugin;
    }

    /**
     * Returns a read-only view that still shows later additions to the set.
     */
    public Set<String> getLoadedPlatforms() {
        return Collections.unmodifiableSet(loadedPlatforms);
    }
}
