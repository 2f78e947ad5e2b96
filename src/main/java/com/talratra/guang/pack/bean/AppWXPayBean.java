package com.talratra.guang.pack.bean;

/**
 * 微信支付参数 as the order server returns them (parsed with fastjson).
 */
public class AppWXPayBean {

    public String appid;
    public String partnerId;
    public String prepayId;
    public String replacePackage;
    public String nonceStr;
    public String timestamp;
    public String sign;
}
