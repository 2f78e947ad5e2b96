/*
 * Holds one user's profile as plain fields with getters and setters for a JSON binder: id,
 * nickname, avatar, VIP flag with its expiry, and whether WeChat and Alipay accounts are bound.
 */
package unnamed;

/**
 * 用户信息 as the app-config service returns it (parsed with fastjson, cached per device in MMKV).
 */
public class UserInfo2 {

    private String userId;
    private String nickName;
    private String avatar;
    /**
     * The VIP flag and its expiry are separate fields; nothing here ties one to the other, so both
     * must be set.
     */
    private boolean vip;
    private long vipExpireTime;
    /**
     * A field absent from the JSON keeps its default: false for these flags, null for the strings
     * and 0 for the expiry.
     */
    private boolean bindWeixin;
    private boolean bindAli;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public boolean isBindWeixin() {
        return bindWeixin;
    }

    public void setBindWeixin(boolean bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public boolean isBindAli() {
        return bindAli;
    }

    public void setBindAli(boolean bindAli) {
        this.bindAli = bindAli;
    }
}
