package unnamed;

/** Readiness answer of the strategy manager: the same one-value answer as ResultCallback4. */
public interface ResultCallback5<T> extends ResultCallback4<T> {
}
