package unnamed;

/** Answer of an asynchronous fetch: the result, or a failure message. */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(String message);
}
