package unnamed;

/** Observer of a position's load (AdPositionManager keeps a list of them). */
public interface LoadObserver {

    void onLoadFinished(AdPositionManager manager, boolean success);
}
