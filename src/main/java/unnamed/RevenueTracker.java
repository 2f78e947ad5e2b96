/*
 * Keeps a per-day running total of ad eCPM and a derived ARPU value, persisted as JSON in an MMKV
 * store so the totals survive restarts. When an ad loads, onAdLoaded passes the loader's source
 * name and eCPM to reportRevenue, which turns the eCPM into a BigDecimal and calls recordRevenue.
 * recordRevenue, under a write lock, resets the totals when the last update was not today, adds
 * the new value, recomputes ARPU, tells the callback when ARPU changed, and saves a new snapshot.
 * The constructor restores the last snapshot when the single instance is first reached through the
 * holder class.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RevenueTracker implements AdRevenueListener {
    private static final String logTag = StringDecoder.decode(new byte[]{},new byte[]{});
    
    // 存储键
    private static final String recordKey = StringDecoder.decode(new byte[]{},new byte[]{});
    /**
     * dateKey holds the last date seen by isToday and is separate from the lastUpdateDate saved
     * inside the snapshot.
     */
    private static final String dateKey = StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String lastRecordKey = StringDecoder.decode(new byte[]{},new byte[]{});
    
    // 线程同步锁
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    
    // 日期格式化器
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{},new byte[]{}), Locale.getDefault());
    
    // 存储管理器
    private final MMKV storage = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{},new byte[]{}));
    
    // 单例实现
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, so the constructor's storage read runs
         * on the first getInstance call, and the JVM's class initialization runs it only once.
         */
        private static final RevenueTracker instance = new RevenueTracker();
        
        private InstanceHolder() {}
        
        public static RevenueTracker getInstance() {
            return instance;
        }
    }
    
    // 核心数据
    private int dailyCount = 0;
    /**
     * Running sum of eCPM values for the current day, restored from and saved to the snapshot's
     * accumulativeEcpm field.
     */
    private BigDecimal accumulatedRevenue;
    /**
     * Last ARPU computed; recordRevenue compares the new ARPU against it to decide whether to call
     * the callback.
     */
    private BigDecimal cacheDayRevenue;
    /**
     * Date of the last recorded revenue, formatted with dateFormat; stored in the snapshot's
     * cacheDayArpu field despite that field's name.
     */
    private String lastUpdateDate;
    
    // 收益记录结构
    public static class RevenueSnapshot {
        @JSONField(name = "currentAdShowCount")
        public int adShowCount;
        
        @JSONField(name = "accumulativeEcpm")
        public String accumulativeEcpm;
        
        @JSONField(name = "accumulativeARPU")
        public String accumulativeArpu;
        
        @JSONField(name = "cacheDayARPU")
        public String cacheDayArpu;
        
        private RevenueSnapshot() {}
        
        /**
         * Fields map one to one to the JSONField names above, so the constructor's parse must read
         * them in the same positions: count, eCPM sum, ARPU, then date.
         */
        public static String toJson(int adShowCount, String accumulativeEcpm, String accumulativeARPU, String cacheDayARPU) {
            RevenueSnapshot snapshot = new RevenueSnapshot();
            snapshot.adShowCount = adShowCount;
            snapshot.accumulativeEcpm = accumulativeEcpm;
            snapshot.accumulativeArpu = accumulativeARPU;
            snapshot.cacheDayArpu = cacheDayARPU;
            return JSON.toJSONString(snapshot);
        }
    }
    
    private RevenueTracker() {
        // 从本地存储恢复数据
        String revenueDataJson = storage.getString(StringDecoder.decode(new byte[]{},new byte[]{}), null);
        if (!TextUtils.isEmpty(revenueDataJson)) {
            // Expects accumulativeEcpm and accumulativeArpu to hold numeric strings, since new
            // BigDecimal is given them directly.
            RevenueSnapshot currentRevenue = JSON.parseObject(revenueDataJson, RevenueSnapshot.class);
            if (currentRevenue != null) {
                dailyCount = currentRevenue.adShowCount;
                accumulatedRevenue = new BigDecimal(currentRevenue.accumulativeEcpm);
                cacheDayRevenue = new BigDecimal(currentRevenue.accumulativeArpu);
                lastUpdateDate = currentRevenue.cacheDayArpu;
            }
        }
        
        // 初始化默认值
        if (accumulatedRevenue == null) {
            // Defaults cover a first run, an empty stored string and a snapshot that failed to
            // parse, so the add and compareTo calls in recordRevenue always have a value.
            accumulatedRevenue = new BigDecimal(0);
        }
        
        if (cacheDayRevenue == null) {
            cacheDayRevenue = new BigDecimal(0);
        }
    }
    
    public static RevenueTracker getInstance() {
        return InstanceHolder.getInstance();
    }
    
    @Override
    public int getPriority() {
        return 10;
    }
    
    /**
     * When the stored date is missing or differs from today, it stores today's date and returns
     * true; otherwise it returns whether the stored date equals today.
     */
    private boolean isToday() {
        String latestRecordDate = storage.getString(dateKey, null);
        if (TextUtils.isEmpty(latestRecordDate) || !latestRecordDate.equals(dateFormat.format(System.currentTimeMillis()))) {
            storage.putString(dateKey, dateFormat.format(System.currentTimeMillis()));
            return true;
        }
    
        return latestRecordDate.equals(dateFormat.format(System.currentTimeMillis()));
    }
    
    /**
     * An empty or null date counts as a different day, so a tracker with nothing restored resets
     * its totals on the first recorded ad.
     */
    private boolean isSameDay(String lastUpdateDate) {
        if (TextUtils.isEmpty(lastUpdateDate)) {
            return false;
        }

        return lastUpdateDate.equals(dateFormat.format(System.currentTimeMillis()));
    }
    
    /**
     * The conversion and recording run on the caller's thread, because notifyValue calls the
     * callback directly.
     */
    private void reportRevenue(String triggerSource, double ecpmValue, LoadResultCallback callback) {
        notifyValue(ecpmValue, bigDecimalValue -> recordRevenue(triggerSource, callback, bigDecimalValue));
    }
    
    private void recordRevenue(String triggerSource, LoadResultCallback callback, BigDecimal bigDecimalValue) {
        lock.writeLock().lock();
        try {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + triggerSource);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + bigDecimalValue);

            // Resetting here, before the increment, makes the first ad of a new day start the
            // count at 1 and the sum at that ad's eCPM.
            if (!isSameDay(lastUpdateDate)) {
                dailyCount = 0;
                accumulatedRevenue = new BigDecimal(0);
                cacheDayRevenue = new BigDecimal(0);
            }

            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + dailyCount);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + accumulatedRevenue.toString());
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + cacheDayRevenue.toString());

            // 1. 更新曝光次数
            dailyCount++;

            // 2. ecpm 累加
            accumulatedRevenue = accumulatedRevenue.add(bigDecimalValue);

            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + dailyCount);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + accumulatedRevenue.toString());

            // 3. 计算新的 accumulativeARPU
            BigDecimal accumulativeARPU = accumulatedRevenue.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(1000), 3, RoundingMode.UP);

            // The ARPU computed above is the sum times 100 divided by 1000, kept to 3 decimals and
            // rounded away from zero: a sum of 12.3456 gives 1234.56 / 1000 = 1.23456, which
            // becomes 1.235.
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}) + accumulativeARPU.toString());

            // 4. 判断是否为当天
            if (isToday()) {

                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}));

                // 5. 判断并分发数据变化
                if (accumulativeARPU.compareTo(cacheDayRevenue) != 0) {
                    AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}));
                    // The callback is optional and fires only when the rounded ARPU differs from
                    // the last one, so two ads that leave ARPU at the same 3-decimal value send
                    // one update.
                    if (callback != null) {
                        callback.onResult(accumulativeARPU.toString());
                    }
                }
            } else {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}));
            }

            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},new byte[]{}));
            // The cached ARPU and the date are updated whether or not the callback fired, so the
            // next comparison is against this value.
            cacheDayRevenue = accumulativeARPU;
            lastUpdateDate = dateFormat.format(System.currentTimeMillis());
            String jsonString = RevenueSnapshot.toJson(dailyCount, accumulatedRevenue.toString(), cacheDayRevenue.toString(), lastUpdateDate);
            // Saving inside the write lock keeps the stored snapshot in step with the fields just
            // changed.
            storage.putString(lastRecordKey, jsonString);
        } finally {
            // Releasing in finally keeps the lock from staying held if logging, the callback or
            // storage throws.
            lock.writeLock().unlock();
        }
    }
    
    /**
     * BigDecimal.valueOf uses the double's shortest decimal string, so an eCPM of 0.1 becomes
     * exactly 0.1 rather than its binary expansion.
     */
    public void notifyValue(double ecpmValue, RevenueCallback calculator) {
        BigDecimal gainInput = BigDecimal.valueOf(ecpmValue);
        calculator.accept(gainInput);
    }
    
    @Override
    public void onAdLoaded(AdLoader loader, LoadResultCallback callback) {
        // A null loader is dropped without counting an ad or calling the callback.
        if (loader == null) {
            return;
        }
        
        reportRevenue(loader.getSourceName(), loader.getEcpm(), callback);
    }
    
    @Override
    public void countCall(LoadResultCallback callback) {
    
    }
    
    /**
     * Returns the last ARPU computed, or the restored or zero value before any ad is recorded;
     * this read does not take the lock.
     */
    public BigDecimal getCacheDayRevenue() {
        return cacheDayRevenue;
    }
    
    public interface RevenueCallback {
        void accept(BigDecimal bigDecimalValue);
    }
}
