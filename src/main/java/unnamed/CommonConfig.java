package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * A common config/response record (ConfigParser.parseCommon): the switch fields of a config item and the user
 * fields of a login/user-info response; AdStrategyConfig checks it before the session applies it.
 */
public class CommonConfig {
    public String id;
    public boolean enabled = true;
    public int priority;
    public int weight = 1;
    public TimingConfig timing;
    public boolean debug;
    public String channel;
    public boolean autoLoad;
    public List<String> tags;
    public long timeout;

    /** HTTP-like status of the response this record came from (200: ok). */
    public int statusCode;
    public String userId;
    public boolean vip;
    public int loginType;
    public boolean premium;
    /** Server time of the response. */
    public long timestamp;
    /** Result a strategy gives when the SDK isn't ready to decide. */
    public boolean value = true;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasUserId() {
        return !TextUtils.isEmpty(userId);
    }
}
