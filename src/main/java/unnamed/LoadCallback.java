package unnamed;

/** Told whether an animation or image could be loaded. */
public interface LoadCallback {
    void success();

    void error();
}
