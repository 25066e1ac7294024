/*
 * Room-backed ConfigurationDao: two EntityInsertionAdapters write the configuration and
 * configuration_values rows, and two private queries read them back for findCacheEntry. Each
 * public method opens its own transaction, so insertKey and insertCategories commit separately,
 * while findCacheEntry reads both tables in one transaction.
 */
package es.zaltaren.sdk.internal;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the configuration and configuration_values tables. Replacing an account's
 * configuration row deletes its values through the foreign key's cascade.
 */
public final class ConfigurationDaoImpl implements ConfigurationDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RemoteConfiguration> __insertionAdapterOfRemoteConfiguration;

  public final EntityInsertionAdapter<RemoteConfigurationValue> __insertionAdapterOfRemoteConfigurationValue;

  public ConfigurationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemoteConfiguration = new EntityInsertionAdapter<RemoteConfiguration>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE lets a row that clashes on a unique key overwrite the old row instead
        // of failing.
        return "INSERT OR REPLACE INTO `configuration` (`organizationId`,`date`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RemoteConfiguration value) {
        // bindString has no null branch here, so organizationId and date must be non-null.
        statement.bindString(1, value.getOrganizationId());
        statement.bindString(2, value.getDate());
      }
    };
    this.__insertionAdapterOfRemoteConfigurationValue = new EntityInsertionAdapter<RemoteConfigurationValue>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `configuration_values` (`name`,`value`,`configurationId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RemoteConfigurationValue value) {
        // Column order: categoryId goes to name, name to value, and organizationId to
        // configurationId.
        statement.bindString(1, value.categoryId);
        statement.bindString(2, value.name);
        statement.bindString(3, value.organizationId);
      }
    };
  }

  @Override
  public ConfigurationCache findCacheEntry(final String organizationId) {
    // Room's check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final RemoteConfiguration _configuration = findConfiguration(organizationId);
      // null when the account has no configuration row; a row with no values gives an empty list,
      // not null.
      final ConfigurationCache _result = _configuration == null ? null
          : new ConfigurationCache(_configuration, findValues(organizationId));
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits only if setTransactionSuccessful was reached; a throw in either query rolls back
      // and propagates.
      __db.endTransaction();
    }
  }

  private RemoteConfiguration findConfiguration(final String organizationId) {
    // Statements come from Room's shared pool, and the release in the finally returns this one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM configuration WHERE organizationId = ?", 1);
    _statement.bindString(1, organizationId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first matching row is read, and no row means null.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent from the
      // result.
      return new RemoteConfiguration(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "date")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<RemoteConfigurationValue> findValues(final String organizationId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM configuration_values WHERE configurationId = ?", 1);
    _statement.bindString(1, organizationId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized to the row count; rows come in whatever order SQLite returns, since the query has no
      // ORDER BY.
      final List<RemoteConfigurationValue> _result = new ArrayList<RemoteConfigurationValue>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The name column is the first constructor argument, value the second, and the queried
        // organizationId the third.
        _result.add(new RemoteConfigurationValue(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfValue), organizationId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertKey(final RemoteConfiguration key) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemoteConfiguration.insert(key);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCategories(final RemoteConfigurationValue... categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given values go in one transaction, so one failing row rolls back the rest; an empty
      // array inserts nothing.
      __insertionAdapterOfRemoteConfigurationValue.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
