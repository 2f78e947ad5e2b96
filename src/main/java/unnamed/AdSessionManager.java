package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Session ids of position requests (AdPositionManager.requestAd): a new id per request, and the report bean of
 * each recent session, so that later reports of the session can find it.
 */
public final class AdSessionManager {

    private static final int MAX_SESSIONS = 100;

    private static final Map<String, AdPositionConfig> SESSIONS = new LinkedHashMap<String, AdPositionConfig>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, AdPositionConfig> eldest) {
            return size() > MAX_SESSIONS;
        }
    };

    private AdSessionManager() {
    }

    public static String newSessionId() {
        return IdGenerator.generate();
    }

    /** Keeps the report bean of the session it names (its session id). */
    public static synchronized void register(AdPositionConfig config) {
        if (config != null && config.getSessionId() != null) {
            SESSIONS.put(config.getSessionId(), config);
        }
    }

    public static synchronized AdPositionConfig get(String sessionId) {
        return sessionId == null ? null : SESSIONS.get(sessionId);
    }
}
