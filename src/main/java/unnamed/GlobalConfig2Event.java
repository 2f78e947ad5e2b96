package unnamed;

/**
 * Posted on the config event bus when the global ad config was applied.
 */
public class GlobalConfig2Event {
    private final AdConfig2 config;

    public GlobalConfig2Event(AdConfig2 config) {
        this.config = config;
    }

    public AdConfig2 getConfig() {
        return config;
    }
}
