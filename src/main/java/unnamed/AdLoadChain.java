/*
 * Links one ad loader to another so the upstream loader knows what to run after it, either as its
 * next loader or as its fallback. Both static methods log on entry and stop early when the
 * upstream loader is null. They attach the link only when the upstream loader reports it is
 * chainable, and otherwise only log. No state is kept between calls.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoadChain {

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String secondaryLogTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void chainLoaders(AdLoader upstream, AdLoader downStream) {
        final String flag = StringDecoder.decode(new byte[]{}, new byte[]{});
        AdLogger.logInfo(logTag, flag);
        // A null upstream has nothing to link, so the call returns with nothing changed.
        if (upstream == null) {
            return;
        }
        // With no downstream given, the upstream loader is passed to setNextLoader as its own next
        // loader.
        if (downStream == null) {
            downStream = upstream;
        }
        if (upstream.isChainable()) {
            upstream.setNextLoader(downStream);
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public static void chainLoadersWithBackup(AdLoader upstream, AdLoader thirdPartyPool, AdLoader selfDemand) {
        final String flag = StringDecoder.decode(new byte[]{}, new byte[]{});
        AdLogger.logInfo(logTag, flag);
        if (upstream == null) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // A non-null selfDemand loader wins over thirdPartyPool; if both are null,
        // setFallbackLoader receives null.
        if (selfDemand != null) {
            thirdPartyPool = selfDemand;
        }
        if (upstream.isChainable()) {
            upstream.setFallbackLoader(thirdPartyPool);
            // getPlugin() must return non-null here, since getIdentifier is called on it directly.
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + upstream.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + upstream.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + upstream.getSessionId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + upstream.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + upstream.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + upstream.getSessionId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

}
