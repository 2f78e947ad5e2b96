/*
 * A plain bean of an order's state that fastjson fills through its setters. Fields missing from
 * the JSON keep Java defaults: null for text, 0 for numbers.
 */
package unnamed;

/**
 * 订单状态 as the order server returns it (parsed with fastjson).
 */
public class OrderStatus {

    private String orderId;
    /**
     * The raw numeric status from the server; it is not interpreted anywhere in this class.
     */
    private int status;
    private String productId;
    private int amount;
    /**
     * Stored as a long and passed through unchanged, with no conversion done here.
     */
    private long payTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }
}
