/*
 * Supplies Room with the SQLite side of the stat store. createOpenHelper builds a RoomOpenHelper
 * whose delegate creates, drops, validates and opens the single `stat` table, and then hands it to
 * the configured helper factory. RoomOpenHelper compares the identity hash kept in
 * room_master_table with the expected one, so the hash written in createAllTables must match the
 * one passed to RoomOpenHelper. The invalidation tracker watches only `stat`. statDao lazily
 * creates one shared StatDaoImpl bound to this database.
 */
package com.talratra.guang.statistics.cache.repository;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.StatDao;
import unnamed.StatDaoImpl;

/**
 * Room's generated implementation of StatDatabase (written in the shape room-compiler 2.6.1 gives it;
 * Room.databaseBuilder finds it by name).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StatDatabase_Impl extends StatDatabase {

    // Volatile so the unlocked read in statDao sees a fully built DAO published under the lock.
    private volatile StatDao _statDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Delegate version 1 must equal the @Database version. The two hash strings after the
        // delegate are what RoomOpenHelper checks against the stored identity before it opens the
        // database.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Mirrors the Stat fields: int, long and boolean become INTEGER NOT NULL, with
                // booleans stored as 0 or 1, and Strings become nullable TEXT. Any change here
                // must also change onValidateSchema and the version.
                db.execSQL("CREATE TABLE IF NOT EXISTS `stat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` TEXT, `eventName` TEXT, `content` TEXT, `statCacheTime` INTEGER NOT NULL, `uploadEnable` INTEGER NOT NULL, `uploadSuccess` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash under a fixed row id, replacing any earlier row, so a
                // later open can tell whether the schema changed.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c1f9b2d0a5e4c7f8b3a1d2e9f0c4b7a')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Called for a destructive migration. The table goes first, and then each
                // registered callback hears about it.
                db.execSQL("DROP TABLE IF EXISTS `stat`");
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker and the callbacks run, so both
                // can already reach the open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Clears any FTS content-sync triggers before a migration runs. The stat table has
                // none, so normally nothing is dropped.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Expected columns: the boolean argument is NOT NULL, and the number is the
                // primary-key position. Only id has position 1, and every other column has 0.
                final HashMap<String, TableInfo.Column> _columnsStat = new HashMap<String, TableInfo.Column>(7);
                _columnsStat.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStat.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStat.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStat.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStat.put("statCacheTime", new TableInfo.Column("statCacheTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStat.put("uploadEnable", new TableInfo.Column("uploadEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStat.put("uploadSuccess", new TableInfo.Column("uploadSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStat = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStat = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStat = new TableInfo("stat", _columnsStat, _foreignKeysStat, _indicesStat);
                // Reads the real table layout. A difference in any column type, nullability, key,
                // foreign key or index fails validation, and the message lists both layouts.
                final TableInfo _existingStat = TableInfo.read(db, "stat");
                if (!_infoStat.equals(_existingStat)) {
                    return new RoomOpenHelper.ValidationResult(false, "stat(com.talratra.guang.statistics.cache.repository.Stat).\n"
                            + " Expected:\n" + _infoStat + "\n"
                            + " Found:\n" + _existingStat);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6c1f9b2d0a5e4c7f8b3a1d2e9f0c4b7a", "4e2d7a9c1b3f5e8d0a6c2b4f7e9d1a3c");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        // The helper factory chosen in the builder's configuration decides which SQLite helper is
        // actually used.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only `stat` is observed, since there are no FTS shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stat");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside Room's transaction, so observers are notified once it ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `stat`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after endTransaction so the WAL contents reach the main file.
            // VACUUM is skipped inside an outer transaction because SQLite refuses it there.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // StatDao needs no type converters, so it maps to an empty list.
        _typeConvertersMap.put(StatDao.class, StatDaoImpl.emptyClassList());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        // With no auto-migration specs and an empty auto-migration list, any schema change needs a
        // manual migration or a destructive fallback.
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public StatDao statDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the locked
        // re-check ensures only one StatDaoImpl is created.
        if (_statDao != null) {
            return _statDao;
        } else {
            synchronized (this) {
                if (_statDao == null) {
                    _statDao = new StatDaoImpl(this);
                }
                return _statDao;
            }
        }
    }
}
