package unnamed;

/** Error answer of a purchase request. */
public interface ErrorListener {
    void onError(ErrorDetail error);
}
