package unnamed;

/** One-value answer of a preload or readiness check. */
public interface ResultCallback4<T> {
    void onResult(T result);
}
