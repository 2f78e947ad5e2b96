package com.syvetor.basis.componentprovider.account.alipay;

/**
 * 支付宝授权结果: the auth code (sent to the server as the Alipay open id) and the Alipay user id.
 */
public class AlipayAuthBean {

    public String aliOpenId;
    public String aliUserId;

    public AlipayAuthBean() {
    }

    public AlipayAuthBean(String authCode, String userId) {
        this.aliOpenId = authCode;
        this.aliUserId = userId;
    }
}
