/*
 * Serializable bean for one user's profile: ids, WeChat and Alipay account data with their binding
 * flags, access token, device id, two timestamps and current city and IP. Every field has a plain
 * getter and setter with no checks, so null strings and zero numbers pass through exactly as set.
 * Only toString does more than read or write a field.
 */
package com.talratra.guang.base.beans;

import java.io.Serializable;

/**
 * 登录用户信息 (the server's user record, kept by the user service and its cache)
 */
public class UserInfo implements Serializable {

    /**
     * Null until set; no accessor here checks for it.
     */
    private String userId;
    /**
     * Stored as a plain int; its coding is not fixed by this class.
     */
    private int sex;
    private String headImgUrl;
    private String weixinName;
    /**
     * Kept out of toString, so printing or logging the object does not show the token.
     */
    private String accessToken;
    private String weixinUnionId;
    private String weixinOpenId;
    private String deviceId;
    /**
     * Both timestamps are raw longs that default to 0 until set, so a record that never had them
     * set reads as zero rather than missing.
     */
    private long currentTimeStamp;
    private long ctime;
    /**
     * Primitive flags default to false, so a record whose binding flags were never set reads as
     * unbound for both WeChat and Alipay.
     */
    private boolean bindWeixinFlag;
    private boolean bindAliFlag;
    private String aliUserId;
    private String currentCity;
    private String currentIp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getWeixinUnionId() {
        return weixinUnionId;
    }

    public void setWeixinUnionId(String weixinUnionId) {
        this.weixinUnionId = weixinUnionId;
    }

    public String getWeixinOpenId() {
        return weixinOpenId;
    }

    public void setWeixinOpenId(String weixinOpenId) {
        this.weixinOpenId = weixinOpenId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public boolean isBindWeixinFlag() {
        return bindWeixinFlag;
    }

    public void setBindWeixinFlag(boolean bindWeixinFlag) {
        this.bindWeixinFlag = bindWeixinFlag;
    }

    public boolean isBindAliFlag() {
        return bindAliFlag;
    }

    public void setBindAliFlag(boolean bindAliFlag) {
        this.bindAliFlag = bindAliFlag;
    }

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentIp() {
        return currentIp;
    }

    public void setCurrentIp(String currentIp) {
        this.currentIp = currentIp;
    }

    @Override
    public String toString() {
        // Sums up userId, WeChat name and the two binding flags; null strings print as "null", and
        // the token, union and open ids, Alipay id, device id, city and IP are left out.
        return "UserInfo{userId=" + userId + ", weixinName=" + weixinName + ", bindWeixin=" + bindWeixinFlag
                + ", bindAli=" + bindAliFlag + "}";
    }
}
