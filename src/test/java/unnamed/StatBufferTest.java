package unnamed;

import static org.junit.Assert.assertEquals;


import com.talratra.guang.statistics.cache.repository.Stat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 17: stat events buffered in the database and flushed in a batch. StatDaoImpl's SQL is hidden (""), so the
 * DAO's statements can't run here, and
 * StatUploader's body needs the window service (asked for by a hidden name); this test covers the batch body.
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
}
