/*
 * Implements the Stat data access for Room. The constructor builds one insertion adapter and two
 * shared delete statements that are reused on every call, while count, getAll and the two
 * list-based deletes build their SQL on each call. Each write checks
 * assertNotSuspendingTransaction and then runs in its own transaction, so a failure rolls back.
 * Reads map columns by name onto new Stat objects, turning SQL NULL into null strings and stored
 * integers into booleans.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StatDaoImpl implements StatDao {
  private final RoomDatabase database;

  /**
   * Supplies the insert SQL and binds a Stat's seven fields to its placeholders; insert and
   * insertAll both go through this one adapter.
   */
  private final EntityInsertionAdapter<Stat> statInsertAdapter;

  /**
   * A shared statement compiles its SQL once and hands out a cached compiled statement, so each
   * acquire must be matched by a release.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteOldStatement;

  public StatDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.statInsertAdapter = new EntityInsertionAdapter<Stat>(database) {
      @Override
      public String createQuery() {
        return StringDecoder.decode(new byte[] {}, new byte[] {});
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Stat entity) {
        // Placeholder numbers must follow the column order of the decoded insert SQL: id is 1,
        // sessionId 2, eventName 3, content 4, statCacheTime 5, uploadEnable 6, uploadSuccess 7.
        statement.bindLong(1, entity.id);
        // SQLite needs an explicit bindNull for a null value, so each nullable string field is
        // checked first.
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.sessionId);
        }
        if (entity.eventName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.eventName);
        }
        if (entity.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.content);
        }
        statement.bindLong(5, entity.statCacheTime);
        final int _tmp;
        // Booleans are stored as integers, so true binds 1 and false binds 0; getAll reads them
        // back with != 0, so any nonzero stored value counts as true.
        _tmp = entity.uploadEnable ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.uploadSuccess ? 1 : 0;
        statement.bindLong(7, _tmp_1);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // the first decoded value is not used
        StringDecoder.decode(new byte[] {}, new byte[] {});
        final String _query = StringDecoder.decode(new byte[] {}, new byte[] {});
        return _query;
      }
    };
    this.deleteOldStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        StringDecoder.decode(new byte[] {}, new byte[] {});
        final String _query = StringDecoder.decode(new byte[] {}, new byte[] {});
        return _query;
      }
    };
  }

  /**
   * Returns an immutable empty list of classes.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  @Override
  public int count() {
    StringDecoder.decode(new byte[] {}, new byte[] {});
    final String _sql = StringDecoder.decode(new byte[] {}, new byte[] {});
    // The query takes no bind arguments; the acquired query is returned to Room's pool by release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // An empty result set yields 0 instead of failing on a missing row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByIds(final List<String> ids) {
    database.assertNotSuspendingTransaction();
    // The SQL is rebuilt on each call because its placeholder count follows the list size; for
    // three ids appendPlaceholders inserts "?,?,?" between the two decoded parts.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    // SQLite bind indexes start at 1, so the first id goes to index 1 and the last to ids.size().
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        // A null element in the list is bound as SQL NULL rather than skipped, which keeps later
        // indexes aligned.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction starts, so only the execution is
    // inside it.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Stat> getAll() {
    StringDecoder.decode(new byte[] {}, new byte[] {});
    final String _sql = StringDecoder.decode(new byte[] {}, new byte[] {});
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result lacks a column, so a schema mismatch fails early.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[] {}, new byte[] {}));
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[] {}, new byte[] {}));
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[] {}, new byte[] {}));
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[] {}, new byte[] {}));
      final int _cursorIndexOfStatCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[] {}, new byte[] {}));
      final int _cursorIndexOfUploadEnable = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[] {}, new byte[] {}));
      final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[] {}, new byte[] {}));
      // The list is sized from the row count up front; an empty table yields an empty list, never
      // null.
      final List<Stat> _result = new ArrayList<Stat>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Stat _item;
        _item = new Stat();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item.eventName = null;
        } else {
          _item.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        // Unlike the string fields, statCacheTime and the two flags are read without a null check,
        // so a NULL there reads as 0 or false.
        _item.statCacheTime = _cursor.getLong(_cursorIndexOfStatCacheTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadEnable);
        _item.uploadEnable = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _item.uploadSuccess = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The cached statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back even when execution throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void insert(final Stat stat) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
      // back.
      statInsertAdapter.insert(stat);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Stat> stats) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All stats go in under one transaction, so an exception on any element rolls back the whole
      // batch.
      statInsertAdapter.insert(stats);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByKeys(final List<String> sessionIds) {
    database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    StringUtil.appendPlaceholders(_stringBuilder, sessionIds.size());
    _stringBuilder.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : sessionIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteOld() {
    database.assertNotSuspendingTransaction();
    // Follows the same acquire, execute in a transaction and release order as deleteAll, using its
    // own shared statement.
    final SupportSQLiteStatement _stmt = deleteOldStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteOldStatement.release(_stmt);
    }
  }
}
