package unnamed;

/** Result handed back by a sign-in or pay flow: the WeChat user fields, or the order fields of a payment. */
public class CallbackResult {
    public String openId;
    public String unionId;
    public String accessToken;
    public String refreshToken;
    public String expiresIn;
    public String nickname;
    public String gender;
    public String iconUrl;
    public String province;
    public String city;
    public String country;

    public String orderId;
    public int resultCode;
    public String resultMessage;
    public String amount;
    public String extra;
    public int status;
    public long timestamp;
}
