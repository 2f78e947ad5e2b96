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
