package unnamed;

import java.util.List;

/**
 * 用户状态 (the server's user-state answer): the common user fields (CommonConfig), the account's logout/ban
 * state, what the user may see (allowedTypes), the strategy check result and the state's ad fields.
 */
public class AdStateInfo extends CommonConfig {

    /** server code of the account-state answer (200: ok) */
    public int code;
    /** the account is being cancelled ("注销") */
    public boolean logout;
    /** show the logout notice */
    public boolean logoutNotice;
    /** when the cancellation takes effect (ms) */
    public Long logoutTime;
    /** the account is banned: the app can't be used */
    public boolean unusable;
    public String unusableInfo;
    public String unusableDetail;

    public List<String> allowedTypes;
    public boolean strategyPassed;
    public UserConfig config;

    public boolean loaded;
    public String placementId;
    public String adType;
    public String requestId;
    public String title;
    public boolean showing;
    public boolean ready;
    public long expireTime;
    public boolean clickable;
    public String platform;
    public String extra;
    public List<String> adTags;
    public String errorMessage;
    public String source;

    /** Per-user settings of the answer. */
    public static class UserConfig {
        public long mustangUserNum;
    }
}
