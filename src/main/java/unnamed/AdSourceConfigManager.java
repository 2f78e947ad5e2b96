/*
 * Keeps a lazily created singleton that maps provider names to ad-source ID configs loaded from
 * AdConfigCache. init or loadConfigs must run before getInstance, which otherwise throws
 * IllegalStateException. clearConfigs empties the current map and then reloads it through init.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告源ID管理类
 * 
 */
public class AdSourceConfigManager {
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private Map<String,AdSourceIDConfig> configMap = new HashMap<>();

    private static AdSourceConfigManager instance;

    private AdSourceConfigManager() {

    }

    public static void init() {
        // loadConfigs does not read its context, so null is passed.
        loadConfigs(null);
    }

    /**
     * 更新广告源ID配置
     *
     * @param context        上下文
     */
    @Deprecated
    public static void loadConfigs(Context context) {
        if (instance == null) {
            instance = new AdSourceConfigManager();
        }
        // Each call replaces the whole map while the singleton object stays the same, so callers
        // that hold the instance see the new configs.
        instance.configMap = AdConfigCache.loadAdSourceConfigs();
        AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + instance.configMap.toString());
    }


    public static AdSourceConfigManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return instance;
    }

    public AdSourceIDConfig getConfig(String providerName) {
        // A null map and an absent key both produce null, so callers cannot tell the two apart.
        if (configMap == null) {
            return null;
        }
        if (!configMap.containsKey(providerName)) {
            return null;
        }
        return configMap.get(providerName);
    }


    public Map<String, AdSourceIDConfig> getConfigMap() {
        if(configMap == null){
            // A null map yields a fresh empty map that callers may change without effect;
            // otherwise the live map is returned and changes to it reach the manager.
            return new HashMap<>();
        }
        return configMap;
    }

    public static void clearConfigs() {
        if (instance != null) {
            // The old map is cleared before init swaps in a newly loaded one, so anyone still
            // holding it from getConfigMap now sees it empty.
            instance.configMap.clear();
        }
        init();
    }


}
