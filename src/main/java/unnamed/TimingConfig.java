package unnamed;

/**
 * A timed switch of a common config: whether it runs and how often.
 */
public class TimingConfig {
    public boolean enabled;
    public long intervalMillis;
}
