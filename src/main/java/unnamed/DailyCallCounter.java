/*
 * Counts calls to countCall as an AdRevenueListener. The count is kept in memory, passed to the
 * callback as text and saved to MMKV after each increment. Counting is skipped when the last login
 * was more than a day ago.
 */
package unnamed;

import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 每日调用计算器
 * 用于统计AdRevenueListener被调用的次数
 */
public class DailyCallCounter implements AdRevenueListener {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    // MMKV存储key
    private static final String KEY_LAST_TIME = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_CALL_COUNT = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    private int callCount;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final MMKV storage;

    public DailyCallCounter() {
        // 初始化存储
        this.storage = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The count resumes from the stored value, or from 0 if none is stored.
        this.callCount = storage.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    @Override
    public void countCall(LoadResultCallback callback) {
        // 距上次登录超过一天则不再计数
        UserService accountService = ModuleRegistry.getInstance(UserService.class);
        // With no UserService registered, the time check is skipped and the call is always
        // counted.
        if (accountService != null) {
            long lastLoginTime = accountService.getLastLoginTime();
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastLoginTime;
            
            // 24*60*60*1000 = 86,400,000 ms, which fits in an int. The test is strictly greater,
            // so a gap of exactly one day still counts.
            if (timeDiff > 24 * 60 * 60 * 1000) {
                AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        }
        
        // 写入锁，更新计数
        lock.writeLock().lock();
        try {
            callCount++;
            AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + callCount);
            // The callback runs inside the write lock, before the new count is saved. A callback
            // that throws skips the save, but the in-memory count has already grown.
            callback.onResult(String.valueOf(callCount));
            storage.encode(KEY_CALL_COUNT, callCount);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public int getPriority() {
        return 10030;
    }
    
    /**
     * Left empty, so loaded ads do not change the count. Only countCall does.
     */
    @Override
    public void onAdLoaded(AdLoader adLoader, LoadResultCallback callback) {
    }
}
