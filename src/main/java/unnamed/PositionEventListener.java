package unnamed;

/** Listener of a preloaded position's events (PositionPreloader). */
public interface PositionEventListener<T> {

    void onEvent(T event);
}
