/*
 * Counts ad loaders that reach status 4 or 6 and keeps the running total in an MMKV store. The
 * constructor restores the last saved total. Each qualifying onAdLoaded call then does four things
 * under the write lock: it increments the total, logs the loader's source name and the new total,
 * passes the total as a string to the caller's callback, and writes it back to the store.
 */
package unnamed;

import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 按广告加载器状态计数，并将计数持久化到 MMKV
 *
 */
public class AdShowCounter implements AdRevenueListener {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String COUNT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SAVE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final MMKV store;
    private int count;

    public AdShowCounter() {
        store = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        count = store.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    @Override
    public void countCall(LoadResultCallback callBack) {

    }

    @Override
    public void onAdLoaded(AdLoader adLoader, LoadResultCallback callback) {
        if (adLoader == null) {
            return;
        }
        int status = adLoader.getStatus();
        // Only status 4 or 6 is counted. Any other status, like a null loader, leaves the count,
        // the callback and the store untouched.
        if (status == 6 || status == 4) {
            lock.writeLock().lock();
            try {
                count++;
                String identify = adLoader.getSourceName();
                AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + identify);
                AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + count);
                // A null callback throws here after the increment. The finally block still
                // releases the lock, but the new total is then not written to the store.
                callback.onResult(String.valueOf(count));
                store.encode(SAVE_KEY, count);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public int getPriority() {
        return 5;
    }


}
