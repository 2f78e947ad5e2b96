package unnamed;

import androidx.room.Dao;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.List;

/**
 * Room DAO of the stat table (StatDaoImpl is its generated implementation).
 */
@Dao
public interface StatDao {

    int count();

    void insert(Stat stat);

    void insertAll(List<Stat> stats);

    List<Stat> getAll();

    void deleteAll();

    void deleteByIds(List<String> ids);

    /** Deletes the stats of the given session ids. */
    void deleteByKeys(List<String> sessionIds);

    void deleteOld();
}
