package unnamed;

/**
 * 微信支付参数 (the fields of WeChat's PayReq).
 */
public class PayInfo {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
