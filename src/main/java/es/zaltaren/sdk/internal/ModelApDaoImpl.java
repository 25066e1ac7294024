/*
 * Room data access for the model_aps table, whose rows hold a buildingId, a type and a numeric id.
 * Writes run inside one transaction each: insertAll batches through an insertion adapter, and the
 * two deletes reuse shared prepared statements that are acquired before binding and released in a
 * finally block. Reads acquire a RoomSQLiteQuery, map the cursor row by row and close the cursor
 * and release the query even when mapping throws. findMatchingBuildings builds its SQL at call
 * time, because its two IN lists vary in length. Every method runs Room's
 * assertNotSuspendingTransaction before touching the database.
 */
package es.zaltaren.sdk.internal;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ModelApDaoImpl implements ModelApDao {
  /**
   * Database every statement, query and transaction here runs against.
   */
  public final RoomDatabase __db;

  /**
   * Binds a ModelAp to the insert statement. Parameter positions 1 to 3 follow the column list
   * buildingId, type, id.
   */
  public final EntityInsertionAdapter<ModelAp> __insertionAdapterOfModelAp;

  /**
   * Reused for each deleteByBuilding call. Callers must acquire it, bind, execute and release it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByBuilding;

  /**
   * Reused for each deleteAll call. Same acquire and release rule as the delete-by-building
   * statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ModelApDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModelAp = new EntityInsertionAdapter<ModelAp>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing key or unique constraint replace
        // the old row instead of failing the batch.
        return "INSERT OR REPLACE INTO `model_aps` (`buildingId`,`type`,`id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ModelAp value) {
        // Null strings are bound as SQL NULL. id is a primitive long and is always bound.
        if (value.buildingId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.buildingId);
        }
        if (value.type == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.type);
        }
        statement.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfDeleteByBuilding = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM model_aps WHERE buildingId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM model_aps";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ModelAp> model) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfModelAp.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByBuilding(final String buildingId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBuilding.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and "buildingId = NULL" matches no row in SQL, so a null argument
    // deletes nothing.
    if (buildingId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, buildingId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is returned even when the delete throws.
      __preparedStmtOfDeleteByBuilding.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ModelAp> getAll() {
    final String _sql = "SELECT * FROM model_aps";
    // The query has no parameters, hence 0 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop. A missing column throws here.
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized from the cursor's row count so it does not grow while rows are added.
      final List<ModelAp> _result = new ArrayList<ModelAp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getString(_cursorIndexOfBuildingId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.add(new ModelAp(_tmpBuildingId, _tmpType, _tmpId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts, per building, the rows of the given type whose id is in ids, busiest building first.
   * Buildings listed in buildingIdsToIgnore are left out. An empty list yields "NOT IN ()", which
   * SQLite evaluates as true, so every building is counted.
   */
  @Override
  public List<BuildingMatch> findMatchingBuildings(List<String> buildingIdsToIgnore,
      List<Long> ids, String type) {
    // Placeholders are numbered type first, then ids, then ignored buildings. For 3 ids and 2
    // ignored buildings, _argCount is 6: type binds at 1, ids at 2 to 4 and ignored ids at 5 and
    // 6.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT buildingId, COUNT(*) as matches");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM model_aps");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND id IN (");
    final int _inputSize = ids.size();
    // An empty ids list produces "IN ()", which SQLite evaluates as false, so the method then
    // returns an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND buildingId NOT IN (");
    final int _inputSize_1 = buildingIdsToIgnore.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        GROUP BY buildingId");
    _stringBuilder.append("\n");
    // Buildings with equal counts come back in no set order.
    _stringBuilder.append("        ORDER BY COUNT(*) DESC");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null type binds NULL, and "type = NULL" matches no row, so the result is empty.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Reset to the first ignored-building slot; this is the same value the ids loop ended on.
    _argIndex = 2 + _inputSize;
    for (String _item_1 : buildingIdsToIgnore) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<BuildingMatch> _result = new ArrayList<BuildingMatch>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpBuildingId;
        // Columns are read by position, 0 for buildingId and 1 for the count, following the SELECT
        // list order.
        if (_cursor.isNull(0)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getString(0);
        }
        final int _tmpMatches;
        _tmpMatches = _cursor.getInt(1);
        _result.add(new BuildingMatch(_tmpBuildingId, _tmpMatches));
      }
      return _result;
    } finally {
      _cursor.close();
      // Statement is released only after the cursor is closed, on both success and failure.
      _statement.release();
    }
  }
}
