/*
 * Decides whether an ad placement may be shown, based on rules that arrive as a JSON array. The
 * rules are kept in MMKV storage and loaded lazily into a map keyed by placement. Only rules whose
 * user group matches the current id are kept. updateRules replaces the in-memory map at once and
 * writes the raw string to storage on a background task. canShow reads the placement's rule,
 * parses its schedule into a day limit and an impression limit, then checks the user's
 * registration age and the app launch count against them. One shared instance is reached through
 * InstanceHolder.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告频控策略
 */
public class FrequencyLimiter {
    private static final String defaultSuffix = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    /**
     * Storage key for the raw rule JSON; getRules reads it and persistRules writes it.
     */
    private static final String cacheKey = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    private static final String logTag = StringDecoder.decode(
            new byte[]{},
            new byte[]{}) + FrequencyLimiter.class.getSimpleName();
    /**
     * Null means no load has succeeded yet, so getRules retries the load on each call while it
     * stays null; an empty map means the rules parsed but none matched.
     */
    private Map<String, AdRule> rulesByPlacement = null;
    /**
     * MMKV instance from MmkvProvider that holds the cached rule string between launches.
     */
    private final MMKV storage;

    /**
     * Private so that the only instance is the one created in InstanceHolder.
     */
    private FrequencyLimiter() {
        this.storage = MmkvProvider.getMmkv(
                StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation ensures a
     * single instance even when threads race.
     */
    public static FrequencyLimiter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns without touching the map when no OAID is available, so a null map stays null. The
     * map is replaced only when parsing yields a list. If userGroup is missing, splitUserGroups
     * returns null and the inner loop throws; the catch then leaves the map holding only the rules
     * handled before that point.
     */
    private void loadRules(String ruleString) {
        String oaid = DeviceInfoHelper.getOaidForContext(AppUtils3.getApplication());
        if (TextUtils.isEmpty(oaid)) {
            return;
        }

        if (ruleString != null) {
            try {
                List<AdRule> rules = JSON.parseArray(ruleString, AdRule.class);
                if (rules != null) {
                    rulesByPlacement = new HashMap<>();
                    for (AdRule rule : rules) {
                        String[] userGroups = rule.splitUserGroups();
                        for (String group : userGroups) {
                            // A rule is stored once for each matching group, and a later rule for
                            // the same placement overwrites an earlier one.
                            if (AdCodeUtils.containsCurrentId(group)) {
                                rulesByPlacement.put(rule.placement, rule);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore if parse failed
            }
        }
    }

    /**
     * On first use the rules come from the cached string in storage; the result may still be null
     * if the OAID is empty or parsing failed.
     */
    private Map<String, AdRule> getRules() {
        if (rulesByPlacement == null) {
            loadRules(storage.decodeString(cacheKey, ""));
        }
        return rulesByPlacement;
    }

    /**
     * Storage errors are swallowed, so a failed write only means the cache is stale on the next
     * launch.
     */
    private void persistRules(String ruleString) {
        try {
            storage.encode(cacheKey, ruleString);
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * A null or empty string is ignored and the current rules stay. Parsing runs synchronously so
     * the next canShow sees the new rules. The raw string is persisted even if parsing or the OAID
     * check skipped the load.
     */
    public void updateRules(String ruleString) {
        if (!TextUtils.isEmpty(ruleString)) {
            loadRules(ruleString);
            TaskExecutor.execute(() -> persistRules(ruleString));
        }
    }

    /**
     * Returns true in only two cases: the user is still inside the day window and the impression
     * limit is -1, or the launch count has not passed that limit. Every other path returns false,
     * including missing rules, a missing placement and parse errors.
     */
    public boolean canShow(String placement) {
        StringDecoder.decode(
                new byte[]{},
                new byte[]{});
        String prefix = placement + StringDecoder.decode(
                new byte[]{},
                new byte[]{});

        // A null map means rules never loaded, and an empty map means none matched this user; both
        // block the ad.
        Map<String, AdRule> rules = getRules();
        if (rules == null) {
            String msg = placement + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            String logMsg = placement + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            return false;
        } else if (rules.isEmpty()) {
            String msg = placement + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            String logMsg = placement + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            return false;
        } else if (rules.containsKey(placement)) {
            AdRule rule = rules.get(placement);
            if (rule != null) {
                // 检查用户注册天数是否在此范围
                String ruleDesc = placement + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{});
                // The schedule is split into a day count and an impression count. If either part
                // is missing or not an integer, the exception is caught below and the ad is
                // blocked.
                String dayAndTimes = rule.schedule;

                try {
                    String[] parts = dayAndTimes.split(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                    int days = Integer.parseInt(parts[0]);
                    int impressions = Integer.parseInt(parts[1]);

                    String daysMsg = placement + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + days;
                    String timesMsg = placement + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + impressions;

                    // Without a user profile, both ends of the range are the current time, so
                    // registration age is measured from now.
                    AppConfig userProfile = ComponentManager.Companion.getInstance().getUserService().getUserInfo();
                    long currentTimeMillis = System.currentTimeMillis();
                    long registeredDays = DateUtils2.daysBetween(
                            userProfile != null ? userProfile.registerTime : currentTimeMillis,
                            System.currentTimeMillis());

                    String daysMsg1 = placement + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + registeredDays + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{});

                    // Example with schedule days 7 and impressions 3: at 3 registered days the
                    // user is inside the window and the launch count decides; at 7 or more days
                    // the ad is blocked.
                    if (registeredDays < days) {
                        String daysMsg2 = placement + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + registeredDays;
                        // -1 means there is no launch limit while the user is inside the day
                        // window.
                        if (impressions == -1) {
                            String timesMsg2 = placement + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}) + impressions;
                            String allowMsg = placement + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{});
                            StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{});
                            return true;
                        } else {
                            // The limit is inclusive: with impressions 3, a launch count of 3
                            // allows the ad and 4 blocks it.
                            long launchCount = AppSettings.getLaunchCount();
                            String launches = placement + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}) + launchCount + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{});

                            if (launchCount <= impressions) {
                                String timesMsg2 = placement + StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}) + impressions;
                                String allowMsg2 = placement + StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{});
                                StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{});
                                return true;
                            } else {
                                String daysMsg3 = placement + StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}) + registeredDays;
                                String blockMsg2 = placement + StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{});
                                StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{});
                                return false;
                            }
                        }
                    } else {
                        String daysMsg4 = placement + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + registeredDays;
                        String daysMsg5 = placement + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{});
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{});
                        return false;
                    }
                } catch (Exception e) {
                    // Any failure while parsing the schedule or reading the profile blocks the ad
                    // instead of letting the exception escape.
                    String errorMsg = placement + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + e.toString();
                    String parsingMsg = placement + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{});
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{});
                    return false;
                }
            } else {
                String rulesCount = placement + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{});
                String countMsg = placement + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{});
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{});
                return false;
            }
        } else {
            String msg = placement + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            String logMsg = placement + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
            return false;
        }
    }

    /**
     * JSON binding for one rule; the annotations map the payload keys adPlacement, userGroup and
     * dayAndTimes onto these fields.
     */
    public static class AdRule {
        @JSONField(name = "adPlacement")
        public String placement;

        @JSONField(name = "userGroup")
        public String userGroup;

        @JSONField(name = "dayAndTimes")
        public String schedule;

        /**
         * Returns null when userGroup is absent, which loadRules does not guard against.
         */
        public String[] splitUserGroups() {
            if (userGroup != null) {
                return userGroup.split(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            }
            return null;
        }
    }

    /**
     * Holds the single FrequencyLimiter instance, created when this class is first initialised.
     */
    public static final class InstanceHolder {
        private static final FrequencyLimiter INSTANCE = new FrequencyLimiter();

        private InstanceHolder() {
        }

        public static FrequencyLimiter getInstance() {
            return INSTANCE;
        }
    }
}
