package unnamed;

/**
 * Start, pause, resume and stop of a timing.
 */
public interface TimerControl {

    void startTiming();

    void pauseTiming();

    void resume();

    void stopTiming();
}
