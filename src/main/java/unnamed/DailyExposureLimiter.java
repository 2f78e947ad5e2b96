/*
 * Limits how often one ad type is shown per channel per calendar day. reportNativeEvent adds an ad
 * unit ID to the shared exposedIds set when an event arrives with successCode and expectedTag, and
 * removes it on any other event of that type. checkAdAvailable then returns 5 for an already
 * recorded ID with probability showRate percent, and 0 otherwise. Both paths call resetIfNewDay
 * first, so the set empties when the day of month changes. Nothing is recorded or blocked until
 * setConfig receives a non-empty list.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class DailyExposureLimiter implements AdEventReporter {

    /**
     * Event code that, together with expectedTag, marks an exposure in reportNativeEvent; any
     * other code for the matching ad type clears the ID instead.
     */
    private final int successCode = 20001;
    private final String expectedTag = StringDecoder.decode(new byte[] {}, new byte[] {});

    // 当前日期（天）
    private int lastDay = -1;
    // 当前已曝光的广告位
    private Set<String> exposedIds = new HashSet<>();
    // 进行控制的广告位
    private List<String> whiteList;
    // 拦截概率（百分比）
    private int showRate;

    /**
     * Derived in setConfig from whether whiteList is non-empty; while false, both public methods
     * return at once.
     */
    private boolean enabled = false;

    /** 检查是否允许广告被加载：若允许则返回 0，否则返回 5 */
    @Override
    public int checkAdAvailable(String adUnitId,
                                String adType,
                                String channel,
                                boolean switchOn,
                                boolean filterByGroup) {
        if (!enabled) {
            return 0;
        }
        if (!StringDecoder.decode(new byte[] {}, new byte[] {}).equals(adType)) {
            return 0;
        }
        // Blocking applies only when both flags are false and channel is a listed entry; a null or
        // empty channel never matches.
        if (switchOn || filterByGroup || TextUtils.isEmpty(channel) || whiteList == null || !whiteList.contains(channel)) {
            // 白名单未设置、或不在白名单中，都不进行拦截
            return 0;
        }

        resetIfNewDay();

        String key = normalizeId(adUnitId);
        if (exposedIds.contains(key)) {
            // showRate is a percentage: nextInt(100) yields 0..99, so with showRate 30 the values
            // 0..29 block, about 30% of calls. showRate 0 never blocks, and 100 or more always
            // blocks.
            int ver = new Random().nextInt(100);
            if (ver < showRate) {
                // 拦截广告
                RiskCollectorHub.getInstance().logMessage(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + adUnitId);
                return 5;
            } else {
                // The ID stays recorded when the draw lets the ad through, so every later call for
                // it draws again.
                RiskCollectorHub.getInstance().logMessage(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + adUnitId);
            }
        }
        return 0;
    }

    /** 更新配置 */
    public void setConfig(int showRate, List<String> whiteList) {
        this.showRate = showRate;
        this.whiteList = whiteList;
        // A null or empty list disables the limiter, but exposedIds and lastDay are kept as they
        // are, not cleared.
        this.enabled = whiteList != null && whiteList.size() > 0;
        String wl = whiteList != null ?
                whiteList.toString() : StringDecoder.decode(new byte[] {}, new byte[] {});
        RiskCollectorHub.getInstance().logMessage(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + showRate
                + StringDecoder.decode(new byte[] {}, new byte[] {}) + wl + StringDecoder.decode(new byte[] {}, new byte[] {}) + (enabled ?
                StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {})) + StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    @Override
    public void logInfo(String adUnitId, String event, String resultDetails) {
    }

    @Override
    public void reportNativeEvent(String eventName,
                                  String adUnitId,
                                  String adType,
                                  int eventCode,
                                  String eventTag) {
        if (!enabled) {
            return ;
        }
        if (!StringDecoder.decode(new byte[] {}, new byte[] {}).equals(adType)) {
            return ;
        }
        resetIfNewDay();
        if (eventCode == successCode && expectedTag.equals(eventTag)) {
            String key = normalizeId(adUnitId);
            // Set.add returns false for a duplicate, so only the first exposure of an ID per day
            // is logged.
            boolean isNew = exposedIds.add(key);
            if (isNew) {
                RiskCollectorHub.getInstance().logMessage(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + adUnitId + "   " + eventName);
            }
        } else {
            String key = normalizeId(adUnitId);
            // Any non-success event of this type forgets the ID, so later loads of it pass until
            // the next success.
            boolean removed = exposedIds.remove(key);
            if (removed) {  // 之前已曝光
                RiskCollectorHub.getInstance().logMessage(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + adUnitId + "   " + eventName + eventCode + "  " + eventTag);
            }
        }
    }

    private void resetIfNewDay() {
        // Calendar.DATE is the day of month in the default time zone, and only this number is
        // compared. The 5th of two different months with no call in between therefore counts as
        // the same day.
        int day = Calendar.getInstance().get(Calendar.DATE);
        // -1 means no call yet; the first call only records the day, so the set is not cleared
        // then.
        if (lastDay == -1) {
            lastDay = day;
        } else if (lastDay != day) {  // 日期发生变化（新的一天）
            exposedIds.clear();
            lastDay = day;
        }
    }

    /**
     * Identity mapping; every set lookup, add and remove goes through it, so keys equal the raw ad
     * unit ID.
     */
    private String normalizeId(String adUnitId) {
        return adUnitId;
    }
}
