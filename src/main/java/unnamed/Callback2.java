package unnamed;

/** Success answer of a purchase or flag request. */
public interface Callback2<T> {
    void onSuccess(T result);
}
