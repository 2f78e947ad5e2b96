package unnamed;

/** Answer of a server-side bidding request: the bid response, or a failure message. */
public interface BidCallback<T> extends ResultCallback<T> {
}
