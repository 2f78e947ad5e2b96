/*
 * Keeps one bid record per ad position id in memory and mirrors the whole map as JSON in an MMKV
 * store. The private constructor, run once through the holder class, opens the store and loads
 * saved records. recordBid adds or replaces records, markShowed flags one, and getBidInfo turns a
 * fresh record into a string map and drops a stale one. Each change calls saveAsync, which hands
 * HandlerUtil a Runnable that serializes the whole map under one key.
 */
package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.pack.bean.BidRecordBean;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

public class BidRecordCache {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String recordsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String storageKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * ConcurrentSkipListMap rejects null keys, so get or put with a null adPositionId throws
     * NullPointerException. Keys stay sorted.
     */
    private final Map<String, BidRecordBean> bidRecords = new ConcurrentSkipListMap<>();

    private final MMKV storage;

    /**
     * Returns true only when AdLoaderFactoryUtil finds a non-null ad source for the fixed name.
     */
    private boolean isAvailable() {
        if (AdLoaderFactoryUtil.findAdSource(
                StringDecoder.decode(new byte[]{}, new byte[]{})) == null) {
            return false;
        }
        return true;
    }

    /**
     * Runs from the constructor, so saved records are in memory before any public call. The ""
     * default means nothing stored. A null or empty parse leaves the map unchanged, and putAll
     * overwrites same-key entries.
     */
    private void loadRecords() {
        final String text = storage.decodeString(storageKey, "");
        if (!TextUtils.isEmpty(text)) {
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + text);
            final Map<String, BidRecordBean> m1 = JSON.parseObject(text,
                    new TypeReference<Map<String, BidRecordBean>>() {
                    });
            if (m1 != null && !m1.isEmpty()) {
                bidRecords.putAll(m1); // 添加到map中
            }
        }
    }

    /**
     * The comparison is strict. A record 25 hours old gives 90,000,000 ms, which is more than
     * 86,400,000, so it is expired. One exactly 24 hours old is not.
     */
    private boolean isExpired(BidRecordBean bidRecordBean) {
        // 判断记录是否过期
        if (System.currentTimeMillis() - bidRecordBean.requestTime > TimeUnit.DAYS.toMillis(1)) {
            return true;
        }
        return false;
    }

    /**
     * The JVM initializes this holder on the first getInstance call and does it only once, so the
     * shared instance is created lazily without locking.
     */
    public static final class InstanceHolder {
        private static final BidRecordCache instance = new BidRecordCache();

        private InstanceHolder() {
        }

        public static BidRecordCache getInstance() {
            return InstanceHolder.instance;
        }
    }

    public static BidRecordCache getInstance() {
        return BidRecordCache.InstanceHolder
                .getInstance();
    }

    /**
     * Persistence goes through HandlerUtil.cancelTask with a Runnable wrapping saveRecords, so
     * when and on which thread the write happens depends on HandlerUtil.
     */
    private void saveAsync() {
        HandlerUtil.cancelTask(new Runnable() {
            @Override
            public void run() {
                saveRecords();
            }
        });
    }

    /**
     * Writes the full map each time, overwriting the previous value under storageKey. The log
     * prefix is followed by the JSON text.
     */
    private void saveRecords() {
        final String text = JSON.toJSONString(bidRecords);
        AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + text);
        storage.encode(storageKey, text);
    }

    /**
     * Returns null when there is no record or it is expired. isWin only chooses the value of one
     * key.
     */
    public ArrayMap<String, String> getBidInfo(String adPositionId, boolean isWin) {
        // 获取广告竞价信息
        final BidRecordBean bidRecordBean = bidRecords.get(adPositionId);
        if (bidRecordBean != null) {
            if (!isExpired(bidRecordBean)) {
                final ArrayMap<String, String> bidInfo = new ArrayMap<>();
                // The fixed string is on the left, so a null sourceType reaches the final else
                // branch instead of throwing.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidRecordBean.sourceType)) {
                    bidInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidRecordBean.sourceType)) {
                    bidInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidRecordBean.sourceType)) {
                    bidInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(bidRecordBean.sourceType)) {
                    bidInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    bidInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // The minimum price is added before scaling by 100, and the int cast truncates.
                // For example, ecpm 1.5 with min price 0.25 gives 175, and 1.234 with 0 gives
                // 123.4, which becomes "123".
                final double cpm = (bidRecordBean.ecpm + AdConfigManager.getInstance().getMinPrice().doubleValue()) * 100;
                bidInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + (int) cpm);
                bidInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        isWin ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
                bidInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        bidRecordBean.isShowed ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
                return bidInfo;
            } else {
                // A stale record is removed when it is read and the removal is persisted, so later
                // calls return null at once.
                bidRecords.remove(adPositionId);
                saveAsync(); // 保存广告缓存
            }
        }
        return null;
    }

    public void markShowed(String sessionId, String requestId, String adPositionId) {
        AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + sessionId);
        final BidRecordBean bidRecordBean = bidRecords.get(adPositionId); // 获取广告竞价记录
        // requestId must equal the record's sourceSessionId. A null requestId or a missing record
        // changes nothing.
        if (bidRecordBean != null && requestId != null && requestId.equals(bidRecordBean.sourceSessionId)) {
            bidRecordBean.isShowed = true; // 此广告已经显示
            saveAsync(); // 保存广告缓存
        }
    }

    public void recordBid(boolean isBidding, String sessionId, String requestId, String sourceType, String adId, String adPositionId, double ecpm
            , String channel, boolean isShowed, long requestTime) {
        AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpm + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionId
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceType + StringDecoder.decode(new byte[]{}, new byte[]{}) + adId
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + channel + StringDecoder.decode(new byte[]{}, new byte[]{}) + isBidding
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + sessionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + isShowed
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestTime);

        // Calls without requestId or adId are logged but never stored.
        if (requestId == null || adId == null) {
            return;
        }

        final BidRecordBean existingRecord = bidRecords.get(adPositionId);
        // The existing record is serialized only when logging is enabled, which avoids the JSON
        // cost otherwise.
        if (existingRecord != null && AdLogger.isEnabled()) {
            AdLogger.logLongVerbose(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + JSON.toJSONString(existingRecord));
        }
        // A record in the same session is replaced only by a strictly higher ecpm. With 2.0
        // stored, a new 1.5 or 2.0 is ignored and 2.5 replaces it. A different sessionId always
        // replaces it, and TextUtils.equals treats two nulls as equal.
        if (existingRecord == null || isExpired(existingRecord) || !TextUtils.equals(sessionId, existingRecord.sessionId)
                || existingRecord.ecpm < ecpm) {
            final BidRecordBean bidRecordBean = new BidRecordBean(sessionId, requestId,
                    sourceType, adId, adPositionId, ecpm, channel, isShowed, requestTime);
            bidRecords.put(adPositionId, bidRecordBean);
            saveAsync(); // 保存广告缓存
        }
    }

    /**
     * storage must be assigned before loadRecords, which reads from it.
     */
    private BidRecordCache() {
        storage = MmkvProvider.getMmkv(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadRecords(); // 加载广告记录
    }

}
