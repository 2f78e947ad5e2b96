/*
 * Maps an ad loader's plugin identifier to one of five source configs, each built lazily by a
 * source factory that sets its priority from the show-count settings. getSource compares the
 * identifier with four decoded names in turn, builds the matching config on first use and then
 * returns that same instance; any other identifier gets the primary config. The abstract source
 * creates a SourceConfigImpl for the group, asks its subclass for a priority, logs both and
 * returns the config. Each subclass reads one field of the settings entry or falls back to
 * DEFAULT_PRIORITY.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdSourceProvider {

    /**
     * Each cache keeps one config for this provider's lifetime, so the priority read when it was
     * built stays in use even if the settings change later.
     */
    private AdLoaderCache2 quaternarySourceCache;
    private AdLoaderCache2 tertiarySourceCache;
    private AdLoaderCache2 secondarySourceCache;
    private AdLoaderCache2 altSourceCache;
    private AdLoaderCache2 primarySourceCache;    // 默认源

    public AdLoaderCache2 getSource(AdLoader loader) {
        String group = loader.getPlugin().getIdentifier();
        // The checks run in order, so the first decoded name equal to the identifier decides which
        // cache is used.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(group)) {
            if (altSourceCache == null) {
                altSourceCache = new AltSource().createConfig(group);
            }
            return altSourceCache;
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(group)) {
            if (quaternarySourceCache == null) {
                quaternarySourceCache = new QuaternarySource().createConfig(group);
            }
            return quaternarySourceCache;
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(group)) {
            if (secondarySourceCache == null) {
                secondarySourceCache = new SecondarySource().createConfig(group);
            }
            return secondarySourceCache;
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(group)) {
            if (tertiarySourceCache == null) {
                tertiarySourceCache = new TertiarySource().createConfig(group);
            }
            return tertiarySourceCache;
        }
        if (primarySourceCache == null) {
            // The fallback config is built for a decoded group name rather than the loader's
            // identifier, so every unmatched plugin shares this one instance.
            primarySourceCache = new PrimarySource().createConfig(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
        return primarySourceCache;
    }


    public static abstract class AbstractSource implements ProviderFactory {

        public static final int DEFAULT_PRIORITY = 1;

        /**
         * With a private constructor, only classes nested inside AdSourceProvider can extend this
         * base.
         */
        private AbstractSource() {}

        public abstract int getPriority(String group);

        @Override
        public AdLoaderCache2 createConfig(String group) {
            AdLoaderCache2 config = new SourceConfigImpl(group);
            // The priority comes from the subclass, which reads it from the settings at the moment
            // the config is built.
            int priority = getPriority(group);
            config.setPriority(priority);
            AdLogger.logDebug(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}) + group + StringDecoder.decode(new byte[]{},
                            new byte[]{}) + priority);
            return config;
        }

        public AdConfig2.SettingsEntry getSettings() {
            AdConfig2 shownCount = AdConfigCache.loadShowCountConfig();
            // Null when no show-count config is loaded or it carries no settings, which makes
            // every source fall back to DEFAULT_PRIORITY.
            return shownCount != null && shownCount.settings != null ? shownCount.settings : null;
        }

    }


    public static final class PrimarySource extends AbstractSource {
        @Override
        public int getPriority(String group) {
            return getSettings() != null ? getSettings().primary : DEFAULT_PRIORITY;
        }
    }

    public static final class SecondarySource extends AbstractSource {
        @Override
        public int getPriority(String group) {
            return getSettings() != null ? getSettings().secondary : DEFAULT_PRIORITY;
        }
    }

    public static final class TertiarySource extends AbstractSource {
        @Override
        public int getPriority(String group) {
            return getSettings() != null ? getSettings().tertiary : DEFAULT_PRIORITY;
        }
    }

    public static final class QuaternarySource extends AbstractSource {
        @Override
        public int getPriority(String group) {
            return getSettings() != null ? getSettings().quaternary : DEFAULT_PRIORITY;
        }
    }

    public static final class AltSource extends AbstractSource {
        @Override
        public int getPriority(String group) {
            return getSettings() != null ? getSettings().alt : DEFAULT_PRIORITY;
        }
    }
}
