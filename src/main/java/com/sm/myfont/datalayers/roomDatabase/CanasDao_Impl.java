/*
 * Reads and writes FontDBModel rows through the RoomDatabase passed to the constructor. The
 * constructor builds three entity adapters, for insert, delete and update by uid, and two reusable
 * statements: one deletes by groupId, the other updates path and isWritter. Each write method
 * first asserts it is not inside a suspending transaction. It then runs its statement in a
 * transaction and commits only if the statement returns normally. Each read method acquires a
 * pooled query, binds its arguments and runs it through DBUtil.query. It then copies every row
 * into a new FontDBModel by column index, and finally closes the cursor and releases the query.
 */
package com.sm.myfont.datalayers.roomDatabase;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CanasDao_Impl implements CanasDao {
  // Owns the connection, the transactions and the statement pools; every adapter and shared
  // statement below is bound to it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FontDBModel> __insertionAdapterOfFontDBModel;

  private final EntityDeletionOrUpdateAdapter<FontDBModel> __deletionAdapterOfFontDBModel;

  private final EntityDeletionOrUpdateAdapter<FontDBModel> __updateAdapterOfFontDBModel;

  // A shared statement reuses one compiled statement between calls, handed out by acquire. Each
  // caller must release it afterwards, which the write methods do in finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLatterWithPosition;

  public CanasDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFontDBModel = new EntityInsertionAdapter<FontDBModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. A
        // new model with uid 0 gets a fresh id, while uid 7 is inserted as 7; if row 7 already
        // exists, OR ABORT raises a constraint error and nothing is written.
        return "INSERT OR ABORT INTO `FontDBModel` (`uid`,`alphabetic`,`latter`,`path`,`groupId`,`isWritter`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FontDBModel entity) {
        statement.bindLong(1, entity.getUid());
        statement.bindLong(2, entity.getAlphabetic());
        // A null latter or path binds NULL. The NOT NULL columns reject it, so the insert aborts
        // with a constraint exception rather than storing the row.
        if (entity.getLatter() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLatter());
        }
        if (entity.getLatterFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLatterFilePath());
        }
        statement.bindLong(5, entity.getGroupId());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read methods turn
        // any nonzero value back into true.
        _tmp = entity.isWritter() ? 1 : 0;
        statement.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfFontDBModel = new EntityDeletionOrUpdateAdapter<FontDBModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on uid alone, so the other fields of the passed model play no part. A
        // uid with no row deletes nothing.
        return "DELETE FROM `FontDBModel` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FontDBModel entity) {
        statement.bindLong(1, entity.getUid());
      }
    };
    this.__updateAdapterOfFontDBModel = new EntityDeletionOrUpdateAdapter<FontDBModel>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all six columns from the model, uid included, and finds the row by the same
        // uid. If no row has that uid, nothing changes.
        return "UPDATE OR ABORT `FontDBModel` SET `uid` = ?,`alphabetic` = ?,`latter` = ?,`path` = ?,`groupId` = ?,`isWritter` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FontDBModel entity) {
        statement.bindLong(1, entity.getUid());
        statement.bindLong(2, entity.getAlphabetic());
        if (entity.getLatter() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLatter());
        }
        if (entity.getLatterFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLatterFilePath());
        }
        statement.bindLong(5, entity.getGroupId());
        final int _tmp;
        _tmp = entity.isWritter() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // The seventh placeholder is the WHERE uid, so uid is bound twice: once as the new value
        // and once as the key.
        statement.bindLong(7, entity.getUid());
      }
    };
    this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of the matching group in a single statement.
        final String _query = "DELETE FROM FontDBModel WHERE groupId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLatterWithPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows must match on both latter and groupId, and only path and isWritter are set. Every
        // matching row is changed, and none if no row matches.
        final String _query = "UPDATE FontDBModel SET path =?,isWritter=? WHERE latter =? AND groupId = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to an int, boolean or String. AppDatabase_Impl
    // reads this list when it registers the DAO.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(FontDBModel arrUser) {
    // Every method here makes this check first. It rejects a blocking call made while a suspending
    // transaction is active.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert did not throw, so a constraint
      // failure is rolled back by endTransaction.
      this.__insertionAdapterOfFontDBModel.insert(arrUser);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(FontDBModel user) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handle returns the number of rows removed, but the count is dropped here, so callers
      // cannot tell whether the uid existed.
      this.__deletionAdapterOfFontDBModel.handle(user);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateData(FontDBModel ncData) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Same commit-or-roll-back pattern as insertAll. At most one row is affected, because uid is
      // the primary key.
      this.__updateAdapterOfFontDBModel.handle(ncData);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteByGroupId(Integer groupId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByGroupId.acquire();
    int _argIndex = 1;
    // A null groupId binds NULL, and groupId = NULL is never true in SQL, so no rows are deleted.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, groupId);
    }
    this.__db.beginTransaction();
    try {
      // Runs after binding and inside the transaction. The affected-row count it returns is not
      // used.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // The statement is released after endTransaction and also when the delete throws, so it
      // always goes back for reuse.
      this.__preparedStmtOfDeleteByGroupId.release(_stmt);
    }
  }

  @Override
  public void updateLatterWithPosition(String path, Boolean isWritter,
      Integer alphabetic, String latter) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateLatterWithPosition.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex = 2;
    // The nullable Boolean is mapped to 1, 0 or null before binding. A null tries to set isWritter
    // to NULL, which the NOT NULL column rejects, so the update fails.
    final Integer _tmp;
    if (isWritter == null) {
      _tmp = null;
    } else {
      _tmp = isWritter ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    // A null latter binds NULL, and latter = NULL matches no row, so nothing is updated.
    if (latter == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, latter);
    }
    _argIndex = 4;
    if (alphabetic == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, alphabetic);
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // Released in finally after the transaction ends, so a failing update still returns the
      // shared statement.
      this.__preparedStmtOfUpdateLatterWithPosition.release(_stmt);
    }
  }

  @Override
  public List<FontDBModel> getAll() {
    // No ORDER BY, so rows come back in whatever order SQLite yields. An empty table gives an
    // empty list, not null.
    final String _sql = "SELECT * FROM FontDBModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, rather than assumed from SELECT *. A missing
      // column throws before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAlphabetic = CursorUtil.getColumnIndexOrThrow(_cursor, "alphabetic");
      final int _cursorIndexOfLatter = CursorUtil.getColumnIndexOrThrow(_cursor, "latter");
      final int _cursorIndexOfLatterFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsWritter = CursorUtil.getColumnIndexOrThrow(_cursor, "isWritter");
      // getCount sizes the list to the row count, so it does not need to grow while it fills.
      final List<FontDBModel> _result = new ArrayList<FontDBModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FontDBModel _item;
        _item = new FontDBModel();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpAlphabetic;
        _tmpAlphabetic = _cursor.getInt(_cursorIndexOfAlphabetic);
        _item.setAlphabetic(_tmpAlphabetic);
        final String _tmpLatter;
        // isNull is checked before getString, so a NULL stays null in the model.
        if (_cursor.isNull(_cursorIndexOfLatter)) {
          _tmpLatter = null;
        } else {
          _tmpLatter = _cursor.getString(_cursorIndexOfLatter);
        }
        _item.setLatter(_tmpLatter);
        final String _tmpLatterFilePath;
        if (_cursor.isNull(_cursorIndexOfLatterFilePath)) {
          _tmpLatterFilePath = null;
        } else {
          _tmpLatterFilePath = _cursor.getString(_cursorIndexOfLatterFilePath);
        }
        _item.setLatterFilePath(_tmpLatterFilePath);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final boolean _tmpIsWritter;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsWritter);
        // Any nonzero stored value reads as true, matching the 1 or 0 written by the adapters.
        _tmpIsWritter = _tmp != 0;
        _item.setWritter(_tmpIsWritter);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed in finally, so an exception while mapping still
      // returns both.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FontDBModel> getGroupId() {
    // GROUP BY groupId yields one row per distinct groupId; the other columns come from a row of
    // that group chosen by SQLite. For example, rows in groups 1, 1 and 2 give two models, one for
    // group 1 and one for group 2.
    final String _sql = "SELECT * FROM FontDBModel GROUP BY groupId ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAlphabetic = CursorUtil.getColumnIndexOrThrow(_cursor, "alphabetic");
      final int _cursorIndexOfLatter = CursorUtil.getColumnIndexOrThrow(_cursor, "latter");
      final int _cursorIndexOfLatterFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsWritter = CursorUtil.getColumnIndexOrThrow(_cursor, "isWritter");
      final List<FontDBModel> _result = new ArrayList<FontDBModel>(_cursor.getCount());
      // Row mapping is the same as in getAll: copy each column, then convert isWritter from 0 or
      // nonzero.
      while (_cursor.moveToNext()) {
        final FontDBModel _item;
        _item = new FontDBModel();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpAlphabetic;
        _tmpAlphabetic = _cursor.getInt(_cursorIndexOfAlphabetic);
        _item.setAlphabetic(_tmpAlphabetic);
        final String _tmpLatter;
        if (_cursor.isNull(_cursorIndexOfLatter)) {
          _tmpLatter = null;
        } else {
          _tmpLatter = _cursor.getString(_cursorIndexOfLatter);
        }
        _item.setLatter(_tmpLatter);
        final String _tmpLatterFilePath;
        if (_cursor.isNull(_cursorIndexOfLatterFilePath)) {
          _tmpLatterFilePath = null;
        } else {
          _tmpLatterFilePath = _cursor.getString(_cursorIndexOfLatterFilePath);
        }
        _item.setLatterFilePath(_tmpLatterFilePath);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final boolean _tmpIsWritter;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsWritter);
        _tmpIsWritter = _tmp != 0;
        _item.setWritter(_tmpIsWritter);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FontDBModel> getItemId(Integer alphabetic, Integer groupId) {
    final String _sql = "SELECT * FROM FontDBModel WHERE alphabetic = ? AND groupId = ?";
    // The 2 is the argument count, and both arguments are bound before the query runs. A null
    // argument binds NULL, which matches no row, so the result is empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (alphabetic == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, alphabetic);
    }
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAlphabetic = CursorUtil.getColumnIndexOrThrow(_cursor, "alphabetic");
      final int _cursorIndexOfLatter = CursorUtil.getColumnIndexOrThrow(_cursor, "latter");
      final int _cursorIndexOfLatterFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsWritter = CursorUtil.getColumnIndexOrThrow(_cursor, "isWritter");
      final List<FontDBModel> _result = new ArrayList<FontDBModel>(_cursor.getCount());
      // Each matching row becomes a new model, mapped the same way as in getAll.
      while (_cursor.moveToNext()) {
        final FontDBModel _item;
        _item = new FontDBModel();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpAlphabetic;
        _tmpAlphabetic = _cursor.getInt(_cursorIndexOfAlphabetic);
        _item.setAlphabetic(_tmpAlphabetic);
        final String _tmpLatter;
        if (_cursor.isNull(_cursorIndexOfLatter)) {
          _tmpLatter = null;
        } else {
          _tmpLatter = _cursor.getString(_cursorIndexOfLatter);
        }
        _item.setLatter(_tmpLatter);
        final String _tmpLatterFilePath;
        if (_cursor.isNull(_cursorIndexOfLatterFilePath)) {
          _tmpLatterFilePath = null;
        } else {
          _tmpLatterFilePath = _cursor.getString(_cursorIndexOfLatterFilePath);
        }
        _item.setLatterFilePath(_tmpLatterFilePath);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final boolean _tmpIsWritter;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsWritter);
        _tmpIsWritter = _tmp != 0;
        _item.setWritter(_tmpIsWritter);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FontDBModel> getGroupItemId(Integer groupId) {
    // Returns every row in one group. A null groupId matches nothing and yields an empty list.
    final String _sql = "SELECT * FROM FontDBModel WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAlphabetic = CursorUtil.getColumnIndexOrThrow(_cursor, "alphabetic");
      final int _cursorIndexOfLatter = CursorUtil.getColumnIndexOrThrow(_cursor, "latter");
      final int _cursorIndexOfLatterFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsWritter = CursorUtil.getColumnIndexOrThrow(_cursor, "isWritter");
      final List<FontDBModel> _result = new ArrayList<FontDBModel>(_cursor.getCount());
      // Mapping is the same as in getAll. The list may be empty, but it is never null.
      while (_cursor.moveToNext()) {
        final FontDBModel _item;
        _item = new FontDBModel();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpAlphabetic;
        _tmpAlphabetic = _cursor.getInt(_cursorIndexOfAlphabetic);
        _item.setAlphabetic(_tmpAlphabetic);
        final String _tmpLatter;
        if (_cursor.isNull(_cursorIndexOfLatter)) {
          _tmpLatter = null;
        } else {
          _tmpLatter = _cursor.getString(_cursorIndexOfLatter);
        }
        _item.setLatter(_tmpLatter);
        final String _tmpLatterFilePath;
        if (_cursor.isNull(_cursorIndexOfLatterFilePath)) {
          _tmpLatterFilePath = null;
        } else {
          _tmpLatterFilePath = _cursor.getString(_cursorIndexOfLatterFilePath);
        }
        _item.setLatterFilePath(_tmpLatterFilePath);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final boolean _tmpIsWritter;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsWritter);
        _tmpIsWritter = _tmp != 0;
        _item.setWritter(_tmpIsWritter);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FontDBModel> getReverseList() {
    // The inner query sorts rows by groupId and the outer one groups them. The result again has
    // one row per distinct groupId, with the other columns taken from a row of that group chosen
    // by SQLite.
    final String _sql = "SELECT * \n"
            + "FROM (\n"
            + "    SELECT * FROM FontDBModel\n"
            + "    ORDER BY groupId ASC \n"
            + ") AS sub\n"
            + "GROUP BY groupId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAlphabetic = CursorUtil.getColumnIndexOrThrow(_cursor, "alphabetic");
      final int _cursorIndexOfLatter = CursorUtil.getColumnIndexOrThrow(_cursor, "latter");
      final int _cursorIndexOfLatterFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsWritter = CursorUtil.getColumnIndexOrThrow(_cursor, "isWritter");
      final List<FontDBModel> _result = new ArrayList<FontDBModel>(_cursor.getCount());
      // Rows are copied into models exactly as in getAll.
      while (_cursor.moveToNext()) {
        final FontDBModel _item;
        _item = new FontDBModel();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpAlphabetic;
        _tmpAlphabetic = _cursor.getInt(_cursorIndexOfAlphabetic);
        _item.setAlphabetic(_tmpAlphabetic);
        final String _tmpLatter;
        if (_cursor.isNull(_cursorIndexOfLatter)) {
          _tmpLatter = null;
        } else {
          _tmpLatter = _cursor.getString(_cursorIndexOfLatter);
        }
        _item.setLatter(_tmpLatter);
        final String _tmpLatterFilePath;
        if (_cursor.isNull(_cursorIndexOfLatterFilePath)) {
          _tmpLatterFilePath = null;
        } else {
          _tmpLatterFilePath = _cursor.getString(_cursorIndexOfLatterFilePath);
        }
        _item.setLatterFilePath(_tmpLatterFilePath);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final boolean _tmpIsWritter;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsWritter);
        _tmpIsWritter = _tmp != 0;
        _item.setWritter(_tmpIsWritter);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
