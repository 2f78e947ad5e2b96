package unnamed;

/** Answer of an asynchronous list build (waterfall items, strategy sections). */
public interface AdListCallback<T> {

    void onResult(T result);
}
