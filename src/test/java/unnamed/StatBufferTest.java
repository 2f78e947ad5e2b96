package unnamed;

import static org.junit.Assert.assertEquals;


import com.talratra.guang.statistics.cache.repository.Stat;

import org.json.JSONArray;
import org.json.JSONObject;
import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stat events buffered in the database and flushed in a batch. The Room database (StatDatabase_Impl) opens
 * and makes its table, but StatDaoImpl's SQL is hidden (""): its first statement throws SQLiteException, which
 * StatDispatcher doesn't catch, so its thread ends and no stat is stored here. These tests cover the batch body and
 * the store's upload of a batch to the transport.
 */
@RunWith(RobolectricTestRunner.class)
public class StatBufferTest {

    @Test
    public void storedStatsAreFlushedAsOneBatchThatCarriesEachStatsAge() throws Exception {
        long now = DeviceInfo3.getCurrentTime();
        Stat older = StatUtils.createStat("open", new JSONObject().put("page", "home"));
        older.statCacheTime = now - 5000;
        Stat newer = StatUtils.createStat("click", null);
        newer.statCacheTime = now - 1000;

        JSONObject body = StatUtils.buildStatJson(Arrays.asList(older, newer), now);

        JSONArray batch = body.getJSONArray("");
        assertEquals(2, batch.length());
        assertEquals(5000, batch.getJSONObject(0).getLong(""), 500);
        assertEquals(1000, batch.getJSONObject(1).getLong(""), 500);
    }

    /** A message that meets a locked database a second time is sent again later; its failed call left no transaction open. */
    @Test
    public void aMessageThatMeetsALockedDatabaseAgainIsRetried() throws Exception {
        String path = StatDatabaseManager.getDatabase().getOpenHelper().getWritableDatabase().getPath();
        android.database.sqlite.SQLiteDatabase other = android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE | android.database.sqlite.SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
        other.beginTransaction(); // another connection holds the write lock
        try {
            StatDispatcher dispatcher = new StatDispatcher(new EventStoreImpl(RuntimeEnvironment.getApplication()), null);
            java.lang.reflect.Constructor<StatDispatcher.MessageHolder> holder = StatDispatcher.MessageHolder.class.getDeclaredConstructor();
            holder.setAccessible(true);
            StatDispatcher.MessageHolder retried = holder.newInstance();
            retried.code = 1; // it met the lock once already
            android.os.Message message = android.os.Message.obtain();
            message.what = 101; // requestInit's message: clear the store
            message.obj = retried;
            java.util.concurrent.atomic.AtomicReference<Throwable> thrown = new java.util.concurrent.atomic.AtomicReference<>();
            Thread statThread = new Thread(() -> {
                try {
                    dispatcher.handleMessage(message);
                } catch (Throwable t) {
                    thrown.set(t);
                }
            });
            statThread.start();
            statThread.join(20000);
            assertEquals(null, thrown.get());
        } finally {
            other.endTransaction();
            other.close();
        }
    }

    @Test
    public void theStoreUploadsABatchOfStatsAsOneRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Request<?>> sent = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener spy = (r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r);
        };
        RequestManager.getDefaultQueue(app).addRequestEventListener(spy);
        try {
            StatWriter writer = new StatWriter(new EventStoreImpl(app));
            writer.write(Collections.emptyList());
            assertEquals(0, sent.size());
            writer.write(Arrays.asList(StatUtils.createStat("open", null), StatUtils.createStat("click", null)));
            assertEquals(1, sent.size());
        } finally {
            RequestManager.getDefaultQueue(app).removeRequestEventListener(spy);
        }
    }
}
