package unnamed;

/**
 * Cached purchase state of the user: the order id and the redeem code.
 */
public class CacheInfo {

    private long orderId;
    private String code;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
