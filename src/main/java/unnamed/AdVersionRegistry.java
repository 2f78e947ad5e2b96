/*
 * Maps ad network names to version details. A fixed table, filled once in the static block, ties
 * each supported name to an AdVersion; getVersionInfo reads the target code and name from that
 * enum value, while loadVersionInfo takes them from the network's registered AdSourceConfig and
 * caches the result per name. preloadVersionInfos walks every supported name once so later lookups
 * hit the cache. Both maps are plain static HashMaps with no locking.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdVersion;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdVersionRegistry {

    public static final String SOURCE_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String SOURCE_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});



    /**
     * Keys are decoded strings, so lookups must pass the same decoded text; a repeated key in the
     * block below would keep only its last put.
     */
    public static final Map<String, AdVersion> adVersionByName = new HashMap<>();

    static {
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.CSJ);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.GDT);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.KuaiShou);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.MOBVISTA);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.BAIDU);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.Sigmob);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.Vloveplay);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.MUSTANG);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.CSJMediation);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.TopOn);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.Bingomobi);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.OPPO);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.VIVO);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.TANX);
        adVersionByName.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), AdVersion.ZJ);
    }

    public static final Map<String, AdVersionInfo> adVersionInfoCache = new HashMap<>();

    @NonNull
    public static AdVersionInfo getVersionInfo(String adNetworkName) {
        // Never null: an unsupported name gets an object with code 0 and name null, so callers
        // must check the fields rather than test for null.
        AdVersionInfo adVersionInfo = new AdVersionInfo();
        AdVersion adVersion = adVersionByName.get(adNetworkName);
        if (adVersion == null) {
            return adVersionInfo;
        }
        adVersionInfo.code = adVersion.getTargetCode();
        adVersionInfo.name = adVersion.getTargetName();

        return adVersionInfo;
    }

    /**
     * 获取广告平台的版本信息（不支持的平台返回null）
     */
    public static AdVersionInfo loadVersionInfo(String adNetworkName) {
        AdVersion adVersion = adVersionByName.get(adNetworkName);
        if (adVersion == null) {
            return null;
        }

        // Support is checked before the cache, so only names in the table can ever be cached.
        if (adVersionInfoCache.containsKey(adNetworkName)) {
            return adVersionInfoCache.get(adNetworkName);
        }

        AdSourceConfig config = AdPlatformManager.getRegisteredConfig(adNetworkName);
        // A missing config is not cached, so a platform registered later is found by a later call;
        // once cached, an entry is kept even if the registration changes.
        if (config == null) {
            return null;
        }

        AdVersionInfo adVersionInfo = new AdVersionInfo();
        adVersionInfo.code = config.code;
        adVersionInfo.name = config.name;
        adVersionInfoCache.put(adNetworkName, adVersionInfo);

        return adVersionInfo;
    }

    /**
     * Return values are dropped; the loop only fills adVersionInfoCache, and names whose config is
     * still missing stay uncached.
     */
    public static void preloadVersionInfos() {
        Set<String> sources = adVersionByName.keySet();
        for (String source : sources) {
            loadVersionInfo(source);
        }
    }

    public static final class AdVersionInfo {
        /**
         * Public and mutable, and loadVersionInfo returns the cached instance itself, so a caller
         * that changes code or name changes it for every later caller.
         */
        public int code;
        public String name;

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
