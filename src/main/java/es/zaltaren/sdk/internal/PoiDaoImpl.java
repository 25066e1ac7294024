/*
 * Reads and writes the POI and category tables through Room's low-level API. Every write runs
 * inside its own transaction. The insertion adapters and delete statements are created once in the
 * constructor and reused on each call. Category reads share query(), which maps each row back to a
 * RawPoiCategory by column name. custom fields are turned into JSON text on the way in and parsed
 * back on the way out.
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

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room DAO for the indoor_pois and poi_categories tables. Category custom fields are stored as a
 * JSON object.
 */
public final class PoiDaoImpl implements PoiDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RawPoi> __insertionAdapterOfRawPoi;

  public final EntityInsertionAdapter<RawPoiCategory> __insertionAdapterOfRawPoiCategory;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfClearCategories;

  public PoiDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRawPoi = new EntityInsertionAdapter<RawPoi>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing key replaces it, so syncing the same POI twice
        // leaves one row.
        return "INSERT OR REPLACE INTO `indoor_pois` (`accountIdentifier`,`poiIdentifier`,`name`,`infoHtml`,`poiCategoryIdentifier`,`poiCategoryIdentifiers`,`customFields`,`position_buildingIdentifier`,`position_floorIdentifier`,`position_latitude`,`position_longitude`,`position_x`,`position_y`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RawPoi value) {
        // Every POI column is bound with bindString, which does not accept null. This is why
        // PoiCategoriesLoader replaces missing text with "".
        statement.bindString(1, value.accountIdentifier);
        statement.bindString(2, value.identifier);
        statement.bindString(3, value.name);
        statement.bindString(4, value.infoHtml);
        statement.bindString(5, value.categoryIdentifier);
        statement.bindString(6, value.categoryIdentifiers);
        statement.bindString(7, value.customFields);
        statement.bindString(8, value.position.buildingIdentifier);
        statement.bindString(9, value.position.floorIdentifier);
        // The four numbers take positions 10 to 13 in the column order of the insert: latitude,
        // longitude, x, y.
        statement.bindDouble(10, value.position.coordinate.latitude);
        statement.bindDouble(11, value.position.coordinate.longitude);
        statement.bindDouble(12, value.position.cartesianCoordinate.x);
        statement.bindDouble(13, value.position.cartesianCoordinate.y);
      }
    };
    this.__insertionAdapterOfRawPoiCategory = new EntityInsertionAdapter<RawPoiCategory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `poi_categories` (`accountIdentifier`,`poiCategoryIdentifier`,`code`,`name`,`unselectedIconUrl`,`selectedIconUrl`,`unselectedIconBase64`,`selectedIconBase64`,`isPublic`,`customFields`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RawPoiCategory value) {
        statement.bindString(1, value.accountIdentifier);
        statement.bindString(2, value.identifier);
        // Code and name are bound directly. The four icon columns go through bindNullable, so a
        // missing icon is stored as SQL NULL.
        statement.bindString(3, value.code);
        statement.bindString(4, value.name);
        bindNullable(statement, 5, value.unselectedIcon);
        bindNullable(statement, 6, value.selectedIcon);
        bindNullable(statement, 7, value.unselectedIconBase64);
        bindNullable(statement, 8, value.selectedIconBase64);
        // Stored as 1 or 0; query() reads any non-zero value as true.
        statement.bindLong(9, value.isPublic ? 1 : 0);
        // The map is written as JSON text, so {color=red} is stored as {"color":"red"};
        // customFields() turns it back into a map.
        statement.bindString(10, new JSONObject(value.customFields).toString());
      }
    };
    // Shared statements are compiled once and handed out by acquire; execute returns them with
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM indoor_pois";
      }
    };
    this.__preparedStmtOfClearCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM poi_categories";
      }
    };
  }

  /**
   * Binds SQL NULL for a null value; otherwise it binds the string.
   */
  private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void deleteAll() {
    // Clears POIs only; categories remain until clearCategories is called.
    execute(__preparedStmtOfDeleteAll);
  }

  @Override
  public void clearCategories() {
    execute(__preparedStmtOfClearCategories);
  }

  /**
   * Runs one delete in its own transaction. If it throws, setTransactionSuccessful is skipped, so
   * endTransaction rolls the delete back. The finally block always returns the statement to the
   * pool after the transaction ends.
   */
  private void execute(SharedSQLiteStatement statement) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public void insertAll(final PoiCategoriesLoader loaded) {
    __db.assertNotSuspendingTransaction();
    // POIs and categories are written in one transaction, so a failure leaves neither.
    __db.beginTransaction();
    try {
      // The lists were built when the loader was created, so no parsing happens inside the
      // transaction.
      __insertionAdapterOfRawPoi.insert(loaded.getPois());
      __insertionAdapterOfRawPoiCategory.insert(loaded.getCategories());
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RawPoiCategory> getByAccount(final String accountIdentifier) {
    // One argument is declared, for the account identifier bound in the next line.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM poi_categories WHERE accountIdentifier = ?", 1);
    _statement.bindString(1, accountIdentifier);
    return query(_statement);
  }

  @Override
  public List<RawPoiCategory> getByIds(final String accountIdentifier, final Collection<String> ids) {
    // The placeholders grow with the ids. For three ids the query ends in "IN (?,?,?)" and takes
    // four arguments: the account at position 1 and the ids at positions 2 to 4, in the
    // collection's iteration order.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM poi_categories WHERE accountIdentifier = ? AND poiCategoryIdentifier IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + ids.size());
    _statement.bindString(1, accountIdentifier);
    int _argIndex = 2;
    for (String _item : ids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    return query(_statement);
  }

  private List<RawPoiCategory> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // Rows are read straight from the cursor, without a copy, so the cursor must stay open until
    // the loop ends.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RawPoiCategory> _result = new ArrayList<RawPoiCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Columns are found by name, so column order in the table does not matter, and a missing
        // column throws instead of reading the wrong field.
        _result.add(new RawPoiCategory(
            string(_cursor, "accountIdentifier"),
            string(_cursor, "poiCategoryIdentifier"),
            string(_cursor, "code"),
            string(_cursor, "name"),
            string(_cursor, "unselectedIconUrl"),
            string(_cursor, "selectedIconUrl"),
            string(_cursor, "unselectedIconBase64"),
            string(_cursor, "selectedIconBase64"),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic")) != 0,
            customFields(string(_cursor, "customFields"))));
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping throws, so neither
      // leaks.
      _cursor.close();
      _statement.release();
    }
  }

  private static String string(Cursor cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    // A SQL NULL becomes a Java null, as for an icon that was stored through bindNullable.
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  private static Map<String, String> customFields(String json) {
    final Map<String, String> _result = new HashMap<String, String>();
    try {
      // Values are read with getString, so a number is returned as text: {"n":5} gives n=5.
      final JSONObject _object = new JSONObject(json);
      for (Iterator<String> _keys = _object.keys(); _keys.hasNext(); ) {
        final String _key = _keys.next();
        _result.put(_key, _object.getString(_key));
      }
    } catch (JSONException e) {
      // Custom fields that are not a JSON object read as none.
    }
    // Custom fields that are not valid JSON leave this map empty rather than failing the read.
    return _result;
  }
}
