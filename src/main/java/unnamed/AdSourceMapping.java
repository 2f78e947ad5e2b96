/*
 * Maps an ad loader to a coarse ad source type, using one lookup table per plugin identifier. The
 * static block fills adSourceMap with tables keyed by decoded identifier strings. Each table maps
 * that plugin's integer ad type codes to an AdSourceType, so one code can mean different types in
 * different tables, and several codes can share a type. getSourceType reads the loader's plugin
 * identifier and ad type and falls back to OTHER whenever a lookup fails.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.Map;

public class AdSourceMapping {

    /**
     * Outer keys are compared with the value returned by the plugin's getIdentifier; inner maps
     * are raw anonymous HashMap subclasses filled by instance initialisers with Integer keys.
     */
    public static final Map<String, Map<Integer, AdSourceType>> adSourceMap = new HashMap<>();

    static {
        // In this table codes 3, 5 and 7 all give FEED, and 9 and 11 give INTERACTION; a code that
        // is not listed, such as 4, yields OTHER from getSourceType.
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(3, AdSourceType.FEED);
            put(5, AdSourceType.FEED);
            put(6, AdSourceType.REWARD_VIDEO);
            put(7, AdSourceType.FEED);
            put(8, AdSourceType.SPLASH);
            put(9, AdSourceType.INTERACTION);
            put(10, AdSourceType.BANNER);
            put(11, AdSourceType.INTERACTION);
            put(12, AdSourceType.FULL_VIDEO);
        }});
        // In this table codes 1, 6, 12 and 15 all map to INTERACTION, and 20, 21 and 23 map to
        // BANNER.
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.INTERACTION);
            put(2, AdSourceType.REWARD_VIDEO);
            put(4, AdSourceType.FEED);
            put(5, AdSourceType.FULL_VIDEO);
            put(6, AdSourceType.INTERACTION);
            put(7, AdSourceType.SPLASH);
            put(8, AdSourceType.FEED);
            put(12, AdSourceType.INTERACTION);
            put(15, AdSourceType.INTERACTION);
            put(16, AdSourceType.FEED);
            put(17, AdSourceType.FEED);
            put(20, AdSourceType.BANNER);
            put(21, AdSourceType.BANNER);
            put(23, AdSourceType.BANNER);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
             put(2, AdSourceType.SPLASH);
             put(3, AdSourceType.FEED);
             put(4, AdSourceType.FEED);
             put(5, AdSourceType.FEED);
             put(6, AdSourceType.REWARD_VIDEO);
             put(7, AdSourceType.BANNER);
             put(8, AdSourceType.INTERACTION);
             put(9, AdSourceType.FEED);
             put(10, AdSourceType.INTERACTION);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.REWARD_VIDEO);
            put(2, AdSourceType.FEED);
            put(3, AdSourceType.INTERACTION);
            put(4, AdSourceType.BANNER);
            put(5, AdSourceType.FULL_VIDEO);
            put(6, AdSourceType.SPLASH);
            put(7, AdSourceType.INTERACTION);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.FEED);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.FEED);
            put(2, AdSourceType.INTERACTION);
            put(3, AdSourceType.FEED);
            put(4, AdSourceType.SPLASH);
            put(5, AdSourceType.REWARD_VIDEO);
            put(6, AdSourceType.FULL_VIDEO);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.REWARD_VIDEO);
            put(2, AdSourceType.FULL_VIDEO);
            put(3, AdSourceType.FEED);
            put(4, AdSourceType.FEED);
            put(5, AdSourceType.FEED);
            // Mapping code 6 to OTHER gives the same result as leaving it out, since getSourceType
            // falls back to OTHER.
            put(6, AdSourceType.OTHER);
            put(7, AdSourceType.SPLASH);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.REWARD_VIDEO);
            put(2, AdSourceType.INTERACTION);
            put(3, AdSourceType.FEED);
            put(4, AdSourceType.INTERACTION);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.SPLASH);
            put(2, AdSourceType.REWARD_VIDEO);
            put(3, AdSourceType.FULL_VIDEO);
            put(5, AdSourceType.INTERACTION);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.SPLASH);
            put(2, AdSourceType.REWARD_VIDEO);
            put(3, AdSourceType.FULL_VIDEO);
            put(4, AdSourceType.INTERACTION);
            put(5, AdSourceType.BANNER);
            put(6, AdSourceType.FEED);
            put(7, AdSourceType.INTERACTION);
        }});
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
            put(1, AdSourceType.SPLASH);
            put(2, AdSourceType.REWARD_VIDEO);
            put(4, AdSourceType.INTERACTION);
            put(5, AdSourceType.BANNER);
            put(8, AdSourceType.FEED);
        }});
        // This table is empty, so every ad type from a plugin with this identifier resolves to
        // OTHER.
        adSourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap() {{
        }});
    }

    /**
     * Returns OTHER when the plugin is null, is a NoopAdStrategy, has an identifier with no table,
     * or has an ad type missing from its table. Example: a plugin matching the first table gives
     * FULL_VIDEO for ad type 12 and OTHER for ad type 13.
     */
    static public AdSourceType getSourceType(AdLoader loader) {
        AdSourceType type = null;
        PluginBase stragegy = loader.getPlugin();
        if ((stragegy != null) && (!(stragegy instanceof NoopAdStrategy))) {
            Map<Integer, AdSourceType> map = adSourceMap.get(loader.getPlugin().getIdentifier());
            if (map != null) {
                type = map.get(loader.getAdType());
            }
        }
        return (type != null) ? type : AdSourceType.OTHER;
    }

}
