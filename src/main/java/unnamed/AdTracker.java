package unnamed;

/** Per-position tracking holder of AdPositionManager (load/show times are kept on the manager itself). */
public class AdTracker {
}
