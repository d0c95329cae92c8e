/*
 * Builds and opens the SQLite database behind AppDatabase. It has a single table, FontDBModel, at
 * schema version 1. createOpenHelper gives RoomOpenHelper a delegate that creates, drops,
 * validates and opens the schema, then passes that helper to the SQLite helper factory from the
 * configuration. onOpen stores the opened handle and starts the invalidation tracker, which
 * createInvalidationTracker sets to watch FontDBModel. userDao lazily builds one CanasDao_Impl
 * bound to this database, and clearAllTables empties the table inside a transaction.
 */
package com.sm.myfont.datalayers.roomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so a DAO published by one thread is fully visible to other threads in the
  // unsynchronized fast path of userDao.
  private volatile CanasDao _canasDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 given to the delegate is the schema version. The two hash strings after the delegate
    // are what RoomOpenHelper compares with the hash stored in room_master_table when the file is
    // opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the table without failing.
        // uid is AUTOINCREMENT, so ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FontDBModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alphabetic` INTEGER NOT NULL, `latter` TEXT NOT NULL, `path` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `isWritter` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, overwriting any identity hash already
        // stored there.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bd62d3dec4e83be42f612433c527c9a0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `FontDBModel`");
        // mCallbacks is null when no callbacks were registered, so each notification loop is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks are told only after the table is dropped, so they see a database whose
            // rows are already gone.
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored and the tracker initialised before the user callbacks run, so a
        // callback that touches the database finds both in place.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Runs before any migration, so triggers tied to full-text tables cannot fire against
        // tables that are being rebuilt.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape of FontDBModel: all six columns are NOT NULL, uid alone has primary-key
        // position 1, and there are no foreign keys or indices. equals compares this with what
        // TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsFontDBModel = new HashMap<String, TableInfo.Column>(6);
        _columnsFontDBModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsFontDBModel.put("alphabetic", new TableInfo.Column("alphabetic", "INTEGER", true, 0, null, 1));
        _columnsFontDBModel.put("latter", new TableInfo.Column("latter", "TEXT", true, 0, null, 1));
        _columnsFontDBModel.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
        _columnsFontDBModel.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
        _columnsFontDBModel.put("isWritter", new TableInfo.Column("isWritter", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFontDBModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFontDBModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFontDBModel = new TableInfo("FontDBModel", _columnsFontDBModel, _foreignKeysFontDBModel, _indicesFontDBModel);
        final TableInfo _existingFontDBModel = TableInfo.read(db, "FontDBModel");
        if (!_infoFontDBModel.equals(_existingFontDBModel)) {
          // A mismatch fails validation and puts both shapes in the message, so a renamed or
          // retyped column shows up next to the expected one.
          return new RoomOpenHelper.ValidationResult(false, "FontDBModel(com.sm.myfont.datalayers.roomDatabase.FontDBModel).\n"
                  + " Expected:\n" + _infoFontDBModel + "\n"
                  + " Found:\n" + _existingFontDBModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bd62d3dec4e83be42f612433c527c9a0", "21fc89528122b1227edd9c012b08c078");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite implementation opens the file; this
    // method supplies only the name and the callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only FontDBModel is observed, and there are no shadow tables or views whose changes would
    // need mapping onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FontDBModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM below block
    // on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FontDBModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, so the full checkpoint folds the write-ahead log into the main
      // file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds an
      // outer one. The rows are deleted either way.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // CanasDao needs no type converters, because CanasDao_Impl.getRequiredConverters returns an
    // empty list.
    _typeConvertersMap.put(CanasDao.class, CanasDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // Empty, because no auto-migration specs are declared.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty, so no automatic migrations are offered for version changes.
    final List<Migration> _autoMigrations = Arrays.asList();
    return _autoMigrations;
  }

  @Override
  public CanasDao userDao() {
    // Double-checked locking. The unlocked read returns an existing DAO quickly, and the second
    // check under the lock stops two threads that both saw null from building two instances.
    if (_canasDao != null) {
      return _canasDao;
    } else {
      synchronized(this) {
        if(_canasDao == null) {
          _canasDao = new CanasDao_Impl(this);
        }
        return _canasDao;
      }
    }
  }
}
