package unnamed;

/** A cached ad as AdLoaderCache4 reports it: position, price and network. */
public class CachedAdInfo {
    public final String positionId;
    public final double price;
    public final String source;

    public CachedAdInfo(String positionId, double price, String source) {
        this.positionId = positionId;
        this.price = price;
        this.source = source;
    }
}
