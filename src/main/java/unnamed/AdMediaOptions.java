package unnamed;

/**
 * Media options a host passes on AdSlotConfig (setMediaOptions): whether videos start muted and autoplay.
 */
public class AdMediaOptions {
    public boolean muted = true;
    public boolean autoPlay = true;
}
