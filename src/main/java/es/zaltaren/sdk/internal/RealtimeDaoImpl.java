/*
 * Writes positions to the realtime table and their found items to realtime_found_items through two
 * Room insertion adapters, and reads them back as PositionState objects. Both publish methods go
 * through insert, which wraps a whole batch in one transaction. getAll walks realtime by timestamp
 * and runs a second query per row for that row's found items. Writing addresses columns by
 * placeholder index and reading addresses them by name, so a schema change must touch both sides.
 */
package es.zaltaren.sdk.internal;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Room DAO for the realtime and realtime_found_items tables. A found item refers to its realtime
 * row, so the row must be published first.
 */
public final class RealtimeDaoImpl implements PositionSink {
  public final RoomDatabase __db;

  /**
   * INSERT OR REPLACE makes a row that clashes with a stored one on a unique constraint replace it
   * instead of failing the batch.
   */
  public final EntityInsertionAdapter<RealtimePosition> __insertionAdapterOfRealtimePosition;

  public final EntityInsertionAdapter<FoundItem> __insertionAdapterOfFoundItem;

  public RealtimeDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRealtimePosition = new EntityInsertionAdapter<RealtimePosition>(__db) {
      @Override
      public String createQuery() {
        // The twenty placeholders are filled by position in bind below, so adding or reordering a
        // column means changing this list and those indexes together.
        return "INSERT OR REPLACE INTO `realtime` (`id`,`userEmail`,`sessionId`,`timestamp`,`provider`,`deviceId`,`latitude`,`longitude`,`accuracy`,`bearingDegrees`,`bearingRadians`,`quality`,`bearingQuality`,`cartesianBearingDegrees`,`x`,`y`,`buildingId`,`floorId`,`closestBuildingId`,`snr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RealtimePosition value) {
        statement.bindString(1, value.id);
        statement.bindString(2, value.userEmail);
        statement.bindLong(3, value.sessionId);
        statement.bindLong(4, value.timestamp);
        statement.bindString(5, value.provider);
        statement.bindString(6, value.deviceId);
        statement.bindDouble(7, value.latitude);
        statement.bindDouble(8, value.longitude);
        statement.bindDouble(9, value.accuracy);
        // yaw goes into the bearingDegrees column, and getAll reads that column back into the same
        // constructor slot.
        statement.bindDouble(10, value.yaw);
        statement.bindDouble(11, value.bearingRadians);
        statement.bindString(12, value.quality);
        statement.bindString(13, value.bearingQuality);
        // An outdoor position leaves the indoor columns NULL.
        final RealtimePositionIndoor indoor = value.indoor;
        if (indoor == null) {
          // Columns 14 to 18 are the five indoor ones, cartesianBearingDegrees to floorId; the
          // NULL in buildingId is what getAll reads as no indoor part.
          for (int _i = 14; _i <= 18; _i++) {
            statement.bindNull(_i);
          }
        } else {
          statement.bindDouble(14, indoor.cartesianBearingDegrees);
          statement.bindDouble(15, indoor.x);
          statement.bindDouble(16, indoor.y);
          statement.bindString(17, indoor.buildingId);
          statement.bindString(18, indoor.floorId);
        }
        // The outdoor part is never null in RealtimePosition, so columns 19 and 20 are always
        // bound; create puts -1 in snr when no outdoor part is given.
        statement.bindString(19, value.outdoor.buildingIdentifier);
        statement.bindDouble(20, value.outdoor.snr);
      }
    };
    this.__insertionAdapterOfFoundItem = new EntityInsertionAdapter<FoundItem>(__db) {
      @Override
      public String createQuery() {
        // Column 7 ties the item to its realtime row by that row's id.
        return "INSERT OR REPLACE INTO `realtime_found_items` (`id`,`type`,`lat`,`long`,`x`,`y`,`realtimePositionId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FoundItem value) {
        statement.bindString(1, value.id);
        statement.bindString(2, value.type);
        statement.bindDouble(3, value.latitude);
        statement.bindDouble(4, value.longitude);
        // x and y are nullable and go in as SQL NULL; foundItems turns NULL back into null.
        if (value.x == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, value.x);
        }
        if (value.y == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, value.y);
        }
        statement.bindString(7, value.realtimePositionId);
      }
    };
  }

  @Override
  public void publish(final RealtimePosition[] positions) {
    // The whole array goes in one transaction, so if any position fails to insert, none of them is
    // stored.
    insert(__insertionAdapterOfRealtimePosition, Arrays.asList(positions));
  }

  @Override
  public void publishFoundItems(final List<FoundItem> items) {
    insert(__insertionAdapterOfFoundItem, items);
  }

  /**
   * Begins a transaction, inserts every value, and marks success only if no insert threw;
   * otherwise endTransaction rolls the batch back.
   */
  private <T> void insert(EntityInsertionAdapter<T> adapter, List<T> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every stored position, oldest first, with its found items.
   */
  @Override
  public List<PositionState> getAll() {
    // Oldest first by timestamp; rows with equal timestamps come back in no fixed order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM realtime ORDER BY timestamp", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PositionState> _result = new ArrayList<PositionState>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
        final int _indexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
        // Only buildingId is tested for NULL; the other four indoor columns are read whenever it
        // holds a value.
        final RealtimePositionIndoor _indoor = _cursor.isNull(_indexOfBuildingId) ? null : new RealtimePositionIndoor(
            real(_cursor, "cartesianBearingDegrees"), real(_cursor, "x"), real(_cursor, "y"),
            _cursor.getString(_indexOfBuildingId), text(_cursor, "floorId"));
        final PositionState _state = new PositionState();
        // Arguments follow the constructor order: bearingDegrees fills yaw, and closestBuildingId
        // with snr, narrowed back to float, rebuild the outdoor part.
        _state.realtimePosition = new RealtimePosition(_id, text(_cursor, "userEmail"),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")), text(_cursor, "provider"),
            text(_cursor, "deviceId"), real(_cursor, "latitude"), real(_cursor, "longitude"), real(_cursor, "accuracy"),
            real(_cursor, "bearingDegrees"), real(_cursor, "bearingRadians"), text(_cursor, "quality"),
            text(_cursor, "bearingQuality"), _indoor,
            new ClosestBuildingInfo(text(_cursor, "closestBuildingId"), (float) real(_cursor, "snr")));
        // One extra query per position, so reading 3 positions runs 4 queries in all.
        _state.entries = foundItems(_id);
        _result.add(_state);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes the positions with the given ids; their found items go by the table's cascade.
   */
  @Override
  public void delete(final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM realtime WHERE id IN (");
    // Adds one ? per id, so three ids give DELETE FROM realtime WHERE id IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    for (int _i = 0; _i < ids.size(); _i++) {
      _stmt.bindString(_i + 1, ids.get(_i));
    }
    __db.beginTransaction();
    try {
      // The transaction makes the delete and the cascade to found items commit together.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Called by getAll once for each row, while getAll's own cursor is still open.
   */
  private List<FoundItem> foundItems(final String realtimePositionId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM realtime_found_items WHERE realtimePositionId = ?", 1);
    _statement.bindString(1, realtimePositionId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These two indexes are looked up once before the loop because each is used twice per row,
      // for the NULL test and the read.
      final int _indexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _indexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final List<FoundItem> _result = new ArrayList<FoundItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new FoundItem(text(_cursor, "id"), text(_cursor, "type"), real(_cursor, "lat"), real(_cursor, "long"),
            _cursor.isNull(_indexOfX) ? null : _cursor.getDouble(_indexOfX),
            _cursor.isNull(_indexOfY) ? null : _cursor.getDouble(_indexOfY), realtimePositionId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks the column up by name on each call and throws if it is missing, rather than reading a
   * wrong column.
   */
  private static String text(Cursor cursor, String column) {
    return cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  private static double real(Cursor cursor, String column) {
    return cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }
}
