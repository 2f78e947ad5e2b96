/*
 * Queues statistics work as messages on a Handler and does every database step in handleMessage,
 * so the Handler's Looper runs inserts, deletes and flushes one at a time, off the caller's
 * thread. The public methods only post messages: recordStat stores one Stat, sendBatch stores a
 * parsed list, requestInit clears the table and scheduleFlush checks how many rows are pending. A
 * flush runs call() inside a Room transaction, which reads the pending rows and deletes them by
 * session id, then hands them to the StatWriter. A lock failure is retried through delayed
 * resends, and MessageHolder marks a message that is already a retry.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Message;

import androidx.room.InvalidationTracker;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class StatDispatcher implements Handler.Callback, Callable<List<Stat>> {

    /**
     * Each code is handled in handleStatMessage: 101 clears the table, 102 inserts a parsed list,
     * 103 checks and flushes, and 104 inserts one row.
     */
    private static final int MSG_FLUSH_CHECK = 103;
    private static final int MSG_INIT = 102;
    private static final int MSG_INSERT_BATCH = 101;
    private static final int MSG_INSERT_ONE = 104;

    private final ReportFlusher listener;
    private final Handler handler;
    private final StatWriter statWriter;
    /**
     * Becomes true only once the InvalidationTracker runnable has been wrapped; until then every
     * message tries the hook again.
     */
    private volatile boolean trackerHooked = false;

    public StatDispatcher(EventSink eventSink, ReportFlusher listener) {
        this.statWriter = new StatWriter(eventSink);
        this.listener = listener;
        // The dispatcher itself is the Handler.Callback, so each message posted through this
        // handler is processed in handleMessage.
        handler = StatUtils.newHandlerThread(
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                this
        );
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        hookInvalidationTracker();
        try {
            handleStatMessage(msg);
        } catch (SQLiteDatabaseLockedException e) {
            // Message.obtain copies what and obj, which is needed because the Looper recycles msg
            // once handleMessage returns.
            retryMessage(Message.obtain(msg), e);
        } catch (SQLiteFullException e) {
            // Full-disk and disk I/O errors are only printed; the message is dropped and not
            // retried.
            e.printStackTrace();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    private void handleStatMessage(Message msg) {
        Object wrapper = msg.obj;
        // A MessageHolder means the message came back from retryMessage, so the real object is in
        // holder.payload; otherwise obj is exactly what the public method posted.
        boolean hasNormalPayload = wrapper instanceof MessageHolder;
        switch (msg.what) {
            case MSG_INSERT_BATCH:
                StatDatabaseManager.getStatDao().deleteAll();
                StatDatabaseManager.getStatDao().deleteOld();
                StatUtils.log(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                break;
            case MSG_INIT: {
                JSONObject json;
                if (hasNormalPayload) {
                    MessageHolder holder = (MessageHolder) wrapper;
                    json = (JSONObject) holder.payload;
                } else {
                    json = (JSONObject) wrapper;
                }
                // A null or empty parse result inserts nothing and logs nothing.
                List<Stat> statList = StatUtils.parseStats(json);
                if (statList != null && !statList.isEmpty()) {
                    StatDatabaseManager.getStatDao().insertAll(statList);
                    StatUtils.log(StringDecoder.decode(new byte[]{},
                            new byte[]{}) + statList);
                }
                break;
            }
            case MSG_FLUSH_CHECK:
                StatUtils.log(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                int batchCount;
                if (hasNormalPayload) {
                    MessageHolder holder = (MessageHolder) wrapper;
                    batchCount = (Integer) holder.payload;
                } else {
                    batchCount = (Integer) wrapper;
                }
                // If count() throws, count stays 0, so neither the listener nor a flush is
                // triggered.
                int count = 0;
                try {
                    count = StatDatabaseManager.getStatDao().count();
                } catch (Exception e) {
                    AdLogger.logThrowable(StringDecoder.decode(new byte[]{},
                            new byte[]{}), e);
                }
                // The listener is called whenever any row is pending, whatever batchCount is.
                if (listener != null && count != 0) {
                    listener.scheduleFlush(0x2);
                }
                // Worked case: requestFlush sends batchCount 0, so any nonzero count flushes; with
                // batchCount 5 and 3 pending rows the listener is still called but nothing is
                // written.
                if (count != 0 && count >= batchCount) {
                    AdConfig adConfig = ModuleRegistry.getInstance(AdConfig.class);
                    // When stats are disabled the rows stay in the table for a later check.
                    if (adConfig.isStatDisabled()) {
                        StatUtils.log(StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        break;
                    }
                    try {
                        // runInTransaction calls this.call(), so reading and deleting the rows
                        // commit together before the list reaches statWriter.
                        List<Stat> statList = StatDatabaseManager.getDatabase().runInTransaction(this);
                        statWriter.write(statList);
                        StatUtils.log(StringDecoder.decode(new byte[]{},
                                new byte[]{}) + statList);
                    } catch (SQLiteFullException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MSG_INSERT_ONE:
                Stat one;
                if (hasNormalPayload) {
                    MessageHolder holder = (MessageHolder) wrapper;
                    one = (Stat) holder.payload;
                } else {
                    one = (Stat) wrapper;
                }
                try {
                    // A full disk drops this stat, but the log line below still runs.
                    StatDatabaseManager.getStatDao().insert(one);
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                }
                StatUtils.log(StringDecoder.decode(new byte[]{},
                        new byte[]{}) + one);
                break;
        }
    }

    // A locked database is retried once after 3 s; on the second failure a still
    // open transaction is ended and the message retried after 5 s.
    private void retryMessage(Message source, SQLiteDatabaseLockedException exception) {
        Object holder = source.obj;
        if (holder instanceof MessageHolder) {
            // Holders are created only inside this class and only with code 1, so a wrapped
            // message that fails again takes this branch each time and is resent every 5 s.
            if (((MessageHolder) holder).code == 1) {
                // Ends a transaction left open by the failed attempt so the retry can begin a new
                // one.
                if (StatDatabaseManager.getDatabase().inTransaction()) {
                    StatDatabaseManager.getDatabase().endTransaction();
                }
                AdLogger.logInfo(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}));

                handler.sendMessageDelayed(source, 5000L);
            } else {
                throw exception;
            }
        } else {
            // First failure: the original obj moves into a holder marked code 1, which
            // handleStatMessage unwraps on the retry.
            MessageHolder retryHolder = new MessageHolder();
            retryHolder.code = 1;
            retryHolder.payload = holder;
            source.obj = retryHolder;
            AdLogger.logInfo(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}));

            handler.sendMessageDelayed(source, 3000L);
        }
    }

    // Wraps a Runnable held by the InvalidationTracker so that its exceptions are logged instead of thrown.
    private void hookInvalidationTracker() {
        if (!trackerHooked) {
            try {
                InvalidationTracker tracker = StatDatabaseManager.getDatabase().getInvalidationTracker();
                Field field = tracker.getClass().getDeclaredField(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                field.setAccessible(true);
                // If the field holds null, nothing is replaced and the flag stays false, so the
                // attempt repeats on the next message.
                final Runnable original = (Runnable) field.get(tracker);
                if (original == null) {
                    return;
                }
                Runnable wrapped = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            original.run();
                        } catch (Exception e) {
                            AdLogger.logThrowable(StringDecoder.decode(new byte[]{},
                                    new byte[]{}), e);
                        }
                    }
                };
                // The wrapper goes into the same field, so the tracker runs it from then on.
                field.set(tracker, wrapped);
                trackerHooked = true;
            } catch (Exception e) {
                AdLogger.logThrowable(StringDecoder.decode(new byte[]{},
                        new byte[]{}), e);
            }

        }
    }

    // Runs inside a transaction: loads the pending stats and deletes them by session id.
    @Override
    public List<Stat> call() throws Exception {
        // deleteOld runs before the read, so whatever it removes is not part of the returned list.
        StatDatabaseManager.getStatDao().deleteOld();
        List<Stat> statList;
        try {
            statList = StatDatabaseManager.getStatDao().getAll();
        } catch (Exception e) {
            // A failed read gives an empty list, which returns before any delete, so no rows are
            // removed unseen.
            statList = new ArrayList<>();
            AdLogger.logThrowable(StringDecoder.decode(new byte[]{},
                    new byte[]{}), e);
        }
        final List<String> hashes = new ArrayList<>();
        if (statList.isEmpty()) {
            return statList;
        }
        for (Stat stat : statList) {
            // These sessionId values are the keys passed to deleteByKeys.
            hashes.add(stat.sessionId);
        }
        StatDatabaseManager.getStatDao().deleteByKeys(hashes);
        return statList;
    }

    /**
     * Batch count 0 makes the flush check write whenever any row is pending.
     */
    public void requestFlush() {
        scheduleFlush(0);
    }

    public void requestInit() {
        Message message = handler.obtainMessage(MSG_INSERT_BATCH);
        handler.sendMessage(message);
    }

    public void sendBatch(JSONObject object) {
        // Only the inner object is posted; the MSG_INIT case parses it into Stat rows.
        object = DeviceJsonBuilder.getInnerObject(object);
        Message msg = handler.obtainMessage(MSG_INIT, object);
        handler.sendMessage(msg);
    }

    public void scheduleFlush(int batchCount) {
        Message msg = handler.obtainMessage(MSG_FLUSH_CHECK, batchCount);
        handler.sendMessage(msg);
    }

    public void recordStat(String hash, JSONObject object) {
        // The Stat is built on the caller's thread; only the insert runs on the handler thread.
        Stat stat = StatUtils.createStat(hash, object);
        Message msg = handler.obtainMessage(MSG_INSERT_ONE, stat);
        handler.sendMessage(msg);
    }

    /**
     * Wraps a message's obj after a lock failure: code 1 marks it as already retried and payload
     * holds the original obj.
     */
    public static class MessageHolder {
        public int code;
        public Object payload;

        private MessageHolder() {}
    }

}
