/*
 * Keeps a saved running count of ad impressions and their summed revenue, and derives a value from
 * the total that it reports to a callback during the first 24 hours after the user's first launch.
 * The constructor restores the count, the total and the last derived value from an MMKV store,
 * where they are kept as one JSON record. Each onAdLoaded call passes the loader's revenue through
 * the time check in recordAdRevenue and then hands it to RevenueTracker. RevenueTracker's callback
 * runs applyRevenue with a BigDecimal. Under the write lock, applyRevenue updates the totals,
 * calls back only when the derived value changed, and saves the record again.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdRevenueRecorder implements AdRevenueListener {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String storageKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Guards the three counters below; only the write lock is ever taken, so updates from
     * concurrent callbacks run one at a time.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private final MMKV store;
    // 累计展示广告量
    private int adShowCount;
    // 累计广告收益总量
    private BigDecimal accumulatedRevenue;
    // 最近一次计算出的累计 ARPU
    private BigDecimal lastEcpm;

    public AdRevenueRecorder() {
        adShowCount = 0;

        store = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String dataJson = store.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
        if (!TextUtils.isEmpty(dataJson)) {
            StoredRecord record = JSON.parseObject(dataJson, StoredRecord.class);
            if (record != null) {
                adShowCount = record.showCount;
                // new BigDecimal(String) throws NumberFormatException for a stored text that is
                // not a number, and NullPointerException if the field is absent.
                accumulatedRevenue = new BigDecimal(record.accumulativeEcpm);
                lastEcpm = new BigDecimal(record.accumulativeArpu);
            }
        }
        // A missing or empty record, or one that parsed to null, leaves the totals at zero.
        if (accumulatedRevenue == null) {
            accumulatedRevenue = new BigDecimal(0);
        }
        if (lastEcpm == null) {
            lastEcpm = new BigDecimal(0);
        }
    }

    private void recordAdRevenue(String uniqueAdId, double revenue, LoadResultCallback callback) {
        UserInfoProvider userInfoProvider = ModuleRegistry.getInstance(UserInfoProvider.class);
        // Without a registered UserInfoProvider, no time limit applies and every revenue value is
        // accumulated.
        if (userInfoProvider != null) {
            // 只在首次启动后 24 小时内累计数据
            // 用户的首次启动时间
            long firstLaunchTime = userInfoProvider.getFirstLaunchTime();
            // 当前时间
            long currentTimePoint = System.currentTimeMillis();
            // 时间超过 24 小时，不再累计
            if (currentTimePoint - firstLaunchTime > (1000 * 60 * 60 * 24)) {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        }

        // The raw double goes to RevenueTracker, and applyRevenue only runs when that tracker
        // invokes the lambda with a BigDecimal.
        RevenueTracker.getInstance().notifyValue(revenue, bigRevenue -> applyRevenue(uniqueAdId, userInfoProvider, callback, bigRevenue));
    }

    /**
     * Adds one impression and its revenue to the totals, then derives the new value from the
     * total, reports it if it changed, and saves.
     */
    private void applyRevenue(String uniqueAdId, UserInfoProvider userInfoProvider, LoadResultCallback callback, BigDecimal bigRevenue) {
        lock.writeLock().lock();
        try {
            // 添加广告收益
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + uniqueAdId);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + bigRevenue);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adShowCount);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + accumulatedRevenue.toString());
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + lastEcpm.toString());
            // The count is incremented before anything is derived, so the saved count includes
            // this impression.
            adShowCount += 1;
            accumulatedRevenue = accumulatedRevenue.add(bigRevenue);

            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adShowCount);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + accumulatedRevenue.toString());
            // The total is scaled by 100/1000 and rounded up to three decimals: a total of 12.34
            // gives 1.234, and 1.0001 gives 0.10001, which rounds up to 0.101.
            BigDecimal ecpm = accumulatedRevenue.multiply(BigDecimal.valueOf(100))
                    .divide(BigDecimal.valueOf(1000), 3, RoundingMode.UP);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpm.toString());

            if (userInfoProvider != null) {
                long firstLaunchTime = userInfoProvider.getFirstLaunchTime();
                // 当前时间
                long currentTimePoint = System.currentTimeMillis();
                // 首次启动 24 小时内，数值变化时回调上报
                if (currentTimePoint - firstLaunchTime <= (1000 * 60 * 60 * 24)) {
                    // compareTo ignores scale, so a restored 1.2 and a new 1.200 count as equal
                    // and nothing is reported.
                    if (ecpm.compareTo(lastEcpm) != 0) {
                        // 执行上报
                        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (callback != null) {
                            callback.onResult(ecpm.toString());
                        }
                    }
                } else {
                    AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // lastEcpm is replaced even when nothing was reported, so the next comparison is
            // always against the latest value.
            lastEcpm = ecpm;
            // 存储
            String storedData = StoredRecord.toJson(adShowCount, accumulatedRevenue.toString(), lastEcpm.toString());
            store.encode(storageKey, storedData);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public int getPriority() {
        return 10029;
    }

    @Override
    public void countCall(LoadResultCallback callback) {

    }

    @Override
    public void onAdLoaded(AdLoader loader, LoadResultCallback callback) {
        recordAdRevenue(loader.getLoaderId(), loader.getEcpm(), callback);
    }

    /**
     * The JSON names set by the annotations are the keys in the stored record, so renaming them
     * would stop existing saved data from loading.
     */
    public static class StoredRecord {
        @JSONField(name = "currentAdShowCount")
        public int showCount;
        @JSONField(name = "accumulativeEcpm")
        public String accumulativeEcpm;
        @JSONField(name = "accumulativeARPU")
        public String accumulativeArpu;

        private StoredRecord() {
        }

        public static String toJson(int adShowCount, String accumulateResult, String currentArpu) {
            StoredRecord record = new StoredRecord();
            record.showCount = adShowCount;
            record.accumulativeEcpm = accumulateResult;
            record.accumulativeArpu = currentArpu;
            return JSON.toJSONString(record);
        }
    }
}
