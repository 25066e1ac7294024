/*
 * Defines a Room database over seven SQLite tables: realtime positions and the items found for
 * each, model access points, per-organization configuration with its name/value entries, indoor
 * POIs and POI categories. createOpenHelper hands Room a delegate that creates, drops, opens and
 * validates the schema at version 7, and wraps it in a SupportSQLiteOpenHelper built from the
 * supplied configuration. On every open, foreign keys are switched on and the invalidation tracker
 * from createInvalidationTracker is set up. Four getters lazily build one DAO instance each,
 * passing this database in, and clearAllTables empties every table in a single transaction.
 */
package es.zaltaren.sdk.internal.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import es.zaltaren.sdk.internal.ConfigurationDao;
import es.zaltaren.sdk.internal.ConfigurationDaoImpl;
import es.zaltaren.sdk.internal.ModelApDao;
import es.zaltaren.sdk.internal.ModelApDaoImpl;
import es.zaltaren.sdk.internal.PoiDao;
import es.zaltaren.sdk.internal.PoiDaoImpl;
import es.zaltaren.sdk.internal.PositionSink;
import es.zaltaren.sdk.internal.RealtimeDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete Room database for SdkDatabase; the table list here must agree in four places:
 * createAllTables, dropAllTables, onValidateSchema and createInvalidationTracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SdkDatabase_Impl extends SdkDatabase {
  // Cached DAO, built on first call to its getter; volatile so a thread that skips the lock in the
  // getter still sees a fully constructed instance once the field is non-null.
  public volatile PositionSink _realtimePositionDao;

  // Cached DAO for model access points, filled lazily by getModelApDao under the same locking
  // scheme.
  public volatile ModelApDao _modelApDao;

  // Cached configuration DAO, filled lazily by getConfigurationDao.
  public volatile ConfigurationDao _configurationDao;

  // Cached POI DAO, filled lazily by getPoiDao.
  public volatile PoiDao _poiDao;

  // Builds the open helper Room uses for every connection; the callback below decides whether to
  // create, migrate or validate the file depending on the version stored in it.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 7 is the schema version; a file at another version makes RoomOpenHelper look for
    // migrations, and the first string after the delegate must equal the one written into
    // room_master_table by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      // Runs only on a brand-new file; IF NOT EXISTS keeps each statement harmless if a table is
      // already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns without NOT NULL here (cartesianBearingDegrees through snr) are exactly the ones
        // declared nullable in onValidateSchema; changing one side alone makes validation fail on
        // the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `realtime` (`id` TEXT NOT NULL, `userEmail` TEXT NOT NULL, `sessionId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `provider` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `bearingDegrees` REAL NOT NULL, `bearingRadians` REAL NOT NULL, `quality` TEXT NOT NULL, `bearingQuality` TEXT NOT NULL, `cartesianBearingDegrees` REAL, `x` REAL, `y` REAL, `buildingId` TEXT, `floorId` TEXT, `closestBuildingId` TEXT, `snr` REAL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `model_aps` (`buildingId` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`buildingId`, `type`, `id`))");
        // Each found item belongs to one realtime row; deleting that row deletes its items, and
        // because realtimePositionId is part of the key the same id and type may be stored once
        // per position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `realtime_found_items` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `lat` REAL NOT NULL, `long` REAL NOT NULL, `x` REAL, `y` REAL, `realtimePositionId` TEXT NOT NULL, PRIMARY KEY(`id`, `type`, `realtimePositionId`), FOREIGN KEY(`realtimePositionId`) REFERENCES `realtime`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `configuration` (`organizationId` TEXT NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`organizationId`))");
        // ON UPDATE CASCADE means changing a configuration's organizationId rewrites
        // configurationId in its values instead of breaking the link; ON DELETE CASCADE removes
        // the values with the configuration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `configuration_values` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, `configurationId` TEXT NOT NULL, PRIMARY KEY(`configurationId`, `name`), FOREIGN KEY(`configurationId`) REFERENCES `configuration`(`organizationId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The position_ columns hold a POI's location flattened into the same row, so a POI and
        // its position are read and written together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `indoor_pois` (`accountIdentifier` TEXT NOT NULL, `poiIdentifier` TEXT NOT NULL, `name` TEXT NOT NULL, `infoHtml` TEXT NOT NULL, `poiCategoryIdentifier` TEXT NOT NULL, `poiCategoryIdentifiers` TEXT NOT NULL, `customFields` TEXT NOT NULL, `position_buildingIdentifier` TEXT NOT NULL, `position_floorIdentifier` TEXT NOT NULL, `position_latitude` REAL NOT NULL, `position_longitude` REAL NOT NULL, `position_x` REAL NOT NULL, `position_y` REAL NOT NULL, PRIMARY KEY(`accountIdentifier`, `poiIdentifier`))");
        // Non-unique index so lookups of POIs by their single category identifier avoid a full
        // table scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_indoor_pois_poiCategoryIdentifier` ON `indoor_pois` (`poiCategoryIdentifier`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `poi_categories` (`accountIdentifier` TEXT NOT NULL, `poiCategoryIdentifier` TEXT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `unselectedIconUrl` TEXT, `selectedIconUrl` TEXT, `unselectedIconBase64` TEXT, `selectedIconBase64` TEXT, `isPublic` INTEGER NOT NULL, `customFields` TEXT NOT NULL, PRIMARY KEY(`accountIdentifier`, `poiCategoryIdentifier`))");
        // Room's bookkeeping table; it is not part of the entity list and is never dropped or
        // cleared below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity string that RoomOpenHelper compares on later opens; it is the
        // same literal passed as the first string to the RoomOpenHelper constructor.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4f3b5714b794e826f1e564c54d8117f')");
      }

      // Called when Room rebuilds the file instead of migrating it; every row is lost, and
      // registered callbacks are told only after all seven tables are gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `realtime`");
        _db.execSQL("DROP TABLE IF EXISTS `model_aps`");
        _db.execSQL("DROP TABLE IF EXISTS `realtime_found_items`");
        _db.execSQL("DROP TABLE IF EXISTS `configuration`");
        _db.execSQL("DROP TABLE IF EXISTS `configuration_values`");
        _db.execSQL("DROP TABLE IF EXISTS `indoor_pois`");
        _db.execSQL("DROP TABLE IF EXISTS `poi_categories`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards creation of a new file to the registered callbacks, if any were added.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration; mDatabase is set first so that the
      // tracker and callbacks below can already reach the connection through the database object.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off for each new connection, so without this the
        // CASCADE rules on realtime_found_items and configuration_values would not fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection so observers of the seven tables are
        // notified after writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes FTS sync triggers before migrations run so they cannot fire against tables in an
      // intermediate shape.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs restoring after a migration, since no FTS tables or views are declared.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRealtime = new HashMap<String, TableInfo.Column>(20);
        // Column arguments are name, declared type, not-null flag, position in the primary key
        // (1-based, 0 when not in the key), default value and origin; id is the sole key column,
        // so it gets position 1.
        _columnsRealtime.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("userEmail", new TableInfo.Column("userEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("provider", new TableInfo.Column("provider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("bearingDegrees", new TableInfo.Column("bearingDegrees", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("bearingRadians", new TableInfo.Column("bearingRadians", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("quality", new TableInfo.Column("quality", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("bearingQuality", new TableInfo.Column("bearingQuality", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From here on the not-null flag is false, matching the columns declared without NOT NULL
        // in createAllTables.
        _columnsRealtime.put("cartesianBearingDegrees", new TableInfo.Column("cartesianBearingDegrees", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("x", new TableInfo.Column("x", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("y", new TableInfo.Column("y", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("buildingId", new TableInfo.Column("buildingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("floorId", new TableInfo.Column("floorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("closestBuildingId", new TableInfo.Column("closestBuildingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("snr", new TableInfo.Column("snr", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Capacities of 0 mean this table declares neither foreign keys nor indices, and the file
        // must not have any either for the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRealtime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRealtime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRealtime = new TableInfo("realtime", _columnsRealtime, _foreignKeysRealtime, _indicesRealtime);
        // Reads the table's columns, foreign keys and indices as they exist in the file; a missing
        // table reads back empty and so fails the equals check.
        final TableInfo _existingRealtime = TableInfo.read(_db, "realtime");
        // Any difference in type, nullability, key position, foreign key or index makes the open
        // fail with this message instead of running against an unexpected layout.
        if (! _infoRealtime.equals(_existingRealtime)) {
          return new RoomOpenHelper.ValidationResult(false, "realtime(es.zaltaren.sdk.internal.db.RealtimePosition).\n"
                  + " Expected:\n" + _infoRealtime + "\n"
                  + " Found:\n" + _existingRealtime);
        }
        final HashMap<String, TableInfo.Column> _columnsModelAps = new HashMap<String, TableInfo.Column>(3);
        // Key positions 1, 2 and 3 follow the order of PRIMARY KEY(buildingId, type, id), not the
        // order columns are listed in the map.
        _columnsModelAps.put("buildingId", new TableInfo.Column("buildingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelAps.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModelAps.put("id", new TableInfo.Column("id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModelAps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModelAps = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModelAps = new TableInfo("model_aps", _columnsModelAps, _foreignKeysModelAps, _indicesModelAps);
        final TableInfo _existingModelAps = TableInfo.read(_db, "model_aps");
        if (! _infoModelAps.equals(_existingModelAps)) {
          return new RoomOpenHelper.ValidationResult(false, "model_aps(es.zaltaren.sdk.internal.db.ModelAp).\n"
                  + " Expected:\n" + _infoModelAps + "\n"
                  + " Found:\n" + _existingModelAps);
        }
        final HashMap<String, TableInfo.Column> _columnsRealtimeFoundItems = new HashMap<String, TableInfo.Column>(7);
        _columnsRealtimeFoundItems.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtimeFoundItems.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtimeFoundItems.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtimeFoundItems.put("long", new TableInfo.Column("long", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtimeFoundItems.put("x", new TableInfo.Column("x", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtimeFoundItems.put("y", new TableInfo.Column("y", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // realtimePositionId takes key position 3 even though lat, long, x and y are declared
        // before it, matching PRIMARY KEY(id, type, realtimePositionId).
        _columnsRealtimeFoundItems.put("realtimePositionId", new TableInfo.Column("realtimePositionId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRealtimeFoundItems = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns, so this encodes ON DELETE CASCADE
        // and ON UPDATE NO ACTION from the CREATE statement.
        _foreignKeysRealtimeFoundItems.add(new TableInfo.ForeignKey("realtime", "CASCADE", "NO ACTION", Arrays.asList("realtimePositionId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRealtimeFoundItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRealtimeFoundItems = new TableInfo("realtime_found_items", _columnsRealtimeFoundItems, _foreignKeysRealtimeFoundItems, _indicesRealtimeFoundItems);
        final TableInfo _existingRealtimeFoundItems = TableInfo.read(_db, "realtime_found_items");
        if (! _infoRealtimeFoundItems.equals(_existingRealtimeFoundItems)) {
          return new RoomOpenHelper.ValidationResult(false, "realtime_found_items(es.zaltaren.sdk.internal.db.RealtimeFoundItem).\n"
                  + " Expected:\n" + _infoRealtimeFoundItems + "\n"
                  + " Found:\n" + _existingRealtimeFoundItems);
        }
        final HashMap<String, TableInfo.Column> _columnsConfiguration = new HashMap<String, TableInfo.Column>(2);
        _columnsConfiguration.put("organizationId", new TableInfo.Column("organizationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // date is stored as TEXT, so any date type on the entity side must reach this column as a
        // string.
        _columnsConfiguration.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfiguration = new TableInfo("configuration", _columnsConfiguration, _foreignKeysConfiguration, _indicesConfiguration);
        final TableInfo _existingConfiguration = TableInfo.read(_db, "configuration");
        if (! _infoConfiguration.equals(_existingConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "configuration(es.zaltaren.sdk.internal.db.RemoteConfiguration).\n"
                  + " Expected:\n" + _infoConfiguration + "\n"
                  + " Found:\n" + _existingConfiguration);
        }
        final HashMap<String, TableInfo.Column> _columnsConfigurationValues = new HashMap<String, TableInfo.Column>(3);
        // name is listed first but holds key position 2, because the table's key is PRIMARY
        // KEY(configurationId, name) and configurationId takes position 1.
        _columnsConfigurationValues.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfigurationValues.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfigurationValues.put("configurationId", new TableInfo.Column("configurationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigurationValues = new HashSet<TableInfo.ForeignKey>(1);
        // Both actions are CASCADE here, unlike the realtime link, matching ON UPDATE CASCADE ON
        // DELETE CASCADE in the CREATE statement.
        _foreignKeysConfigurationValues.add(new TableInfo.ForeignKey("configuration", "CASCADE", "CASCADE", Arrays.asList("configurationId"), Arrays.asList("organizationId")));
        final HashSet<TableInfo.Index> _indicesConfigurationValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigurationValues = new TableInfo("configuration_values", _columnsConfigurationValues, _foreignKeysConfigurationValues, _indicesConfigurationValues);
        final TableInfo _existingConfigurationValues = TableInfo.read(_db, "configuration_values");
        if (! _infoConfigurationValues.equals(_existingConfigurationValues)) {
          return new RoomOpenHelper.ValidationResult(false, "configuration_values(es.zaltaren.sdk.internal.db.RemoteConfigurationValue).\n"
                  + " Expected:\n" + _infoConfigurationValues + "\n"
                  + " Found:\n" + _existingConfigurationValues);
        }
        final HashMap<String, TableInfo.Column> _columnsIndoorPois = new HashMap<String, TableInfo.Column>(13);
        _columnsIndoorPois.put("accountIdentifier", new TableInfo.Column("accountIdentifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("poiIdentifier", new TableInfo.Column("poiIdentifier", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("infoHtml", new TableInfo.Column("infoHtml", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both poiCategoryIdentifier and poiCategoryIdentifiers are non-null TEXT, so the plural
        // field must also be stored as a single string.
        _columnsIndoorPois.put("poiCategoryIdentifier", new TableInfo.Column("poiCategoryIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("poiCategoryIdentifiers", new TableInfo.Column("poiCategoryIdentifiers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("customFields", new TableInfo.Column("customFields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("position_buildingIdentifier", new TableInfo.Column("position_buildingIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("position_floorIdentifier", new TableInfo.Column("position_floorIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("position_latitude", new TableInfo.Column("position_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("position_longitude", new TableInfo.Column("position_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("position_x", new TableInfo.Column("position_x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoorPois.put("position_y", new TableInfo.Column("position_y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIndoorPois = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIndoorPois = new HashSet<TableInfo.Index>(1);
        // Index arguments are the name, the unique flag, the columns and their sort orders; false
        // and ASC match the plain CREATE INDEX above.
        _indicesIndoorPois.add(new TableInfo.Index("index_indoor_pois_poiCategoryIdentifier", false, Arrays.asList("poiCategoryIdentifier"), Arrays.asList("ASC")));
        final TableInfo _infoIndoorPois = new TableInfo("indoor_pois", _columnsIndoorPois, _foreignKeysIndoorPois, _indicesIndoorPois);
        final TableInfo _existingIndoorPois = TableInfo.read(_db, "indoor_pois");
        if (! _infoIndoorPois.equals(_existingIndoorPois)) {
          return new RoomOpenHelper.ValidationResult(false, "indoor_pois(es.zaltaren.sdk.communication.internal.room.RoomPoi).\n"
                  + " Expected:\n" + _infoIndoorPois + "\n"
                  + " Found:\n" + _existingIndoorPois);
        }
        final HashMap<String, TableInfo.Column> _columnsPoiCategories = new HashMap<String, TableInfo.Column>(10);
        _columnsPoiCategories.put("accountIdentifier", new TableInfo.Column("accountIdentifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiCategories.put("poiCategoryIdentifier", new TableInfo.Column("poiCategoryIdentifier", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiCategories.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiCategories.put("unselectedIconUrl", new TableInfo.Column("unselectedIconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiCategories.put("selectedIconUrl", new TableInfo.Column("selectedIconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiCategories.put("unselectedIconBase64", new TableInfo.Column("unselectedIconBase64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiCategories.put("selectedIconBase64", new TableInfo.Column("selectedIconBase64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isPublic is stored as INTEGER and is not nullable, so every category row needs an
        // explicit value.
        _columnsPoiCategories.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoiCategories.put("customFields", new TableInfo.Column("customFields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoiCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoiCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPoiCategories = new TableInfo("poi_categories", _columnsPoiCategories, _foreignKeysPoiCategories, _indicesPoiCategories);
        final TableInfo _existingPoiCategories = TableInfo.read(_db, "poi_categories");
        if (! _infoPoiCategories.equals(_existingPoiCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "poi_categories(es.zaltaren.sdk.communication.internal.room.RoomPoiCategory).\n"
                  + " Expected:\n" + _infoPoiCategories + "\n"
                  + " Found:\n" + _existingPoiCategories);
        }
        // Reached only when all seven tables match; null carries no message for the valid case.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f4f3b5714b794e826f1e564c54d8117f", "26ac5370c26076583a782670c93765fd");
    // The file name and callback come from the Room configuration, so a null name yields whatever
    // in-memory behavior the chosen factory gives it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides the concrete SQLite implementation; this class only
    // supplies the callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the seven observed tables; both maps are empty because the schema declares no FTS shadow
  // tables and no views.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "realtime","model_aps","realtime_found_items","configuration","configuration_values","indoor_pois","poi_categories");
  }

  // Empties all seven tables while keeping the schema and room_master_table; it must not run on
  // the main thread.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any connection is opened.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      // Defers foreign key checks until commit, so the delete order cannot trip a constraint
      // midway; by commit every table is empty and no reference is left dangling.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // With foreign keys on, this also cascades into realtime_found_items, so the later delete of
      // that table finds little or nothing left.
      _db.execSQL("DELETE FROM `realtime`");
      _db.execSQL("DELETE FROM `model_aps`");
      _db.execSQL("DELETE FROM `realtime_found_items`");
      // Deleting configuration cascades to configuration_values in the same way before its own
      // DELETE runs.
      _db.execSQL("DELETE FROM `configuration`");
      _db.execSQL("DELETE FROM `configuration_values`");
      _db.execSQL("DELETE FROM `indoor_pois`");
      _db.execSQL("DELETE FROM `poi_categories`");
      // Without this mark, endTransaction in the finally block rolls every delete back.
      setTransactionSuccessful();
    } finally {
      // Ends the transaction even when a DELETE throws, so the connection is never left inside it.
      endTransaction();
      // Forces a full WAL checkpoint so the deleted rows leave the log; the cursor is closed
      // straight away since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was made within an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room which type converters each DAO needs; every DAO maps to an empty list, so none are
  // required.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PositionSink.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ModelApDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ConfigurationDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PoiDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so the set is empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list, so upgrades to version 7 rely only on migrations given through the
  // configuration or on destructive rebuilds.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the unlocked read covers the common case, and the second check inside
  // synchronized stops two first callers from each building a RealtimeDaoImpl, so every caller
  // gets the same instance.
  @Override
  public PositionSink getRealtimePositionDao() {
    if (_realtimePositionDao != null) {
      return _realtimePositionDao;
    } else {
      synchronized(this) {
        if(_realtimePositionDao == null) {
          _realtimePositionDao = new RealtimeDaoImpl(this);
        }
        return _realtimePositionDao;
      }
    }
  }

  // Same lazy pattern as getRealtimePositionDao, locking on this database object; one
  // ModelApDaoImpl is built on the first call and reused afterwards.
  @Override
  public ModelApDao getModelApDao() {
    if (_modelApDao != null) {
      return _modelApDao;
    } else {
      synchronized(this) {
        if(_modelApDao == null) {
          _modelApDao = new ModelApDaoImpl(this);
        }
        return _modelApDao;
      }
    }
  }

  // Same lazy pattern; the ConfigurationDaoImpl is built once on the first call and shared by all
  // later callers.
  @Override
  public ConfigurationDao getConfigurationDao() {
    if (_configurationDao != null) {
      return _configurationDao;
    } else {
      synchronized(this) {
        if(_configurationDao == null) {
          _configurationDao = new ConfigurationDaoImpl(this);
        }
        return _configurationDao;
      }
    }
  }

  // Same lazy pattern; one PoiDaoImpl serves both the indoor_pois and poi_categories tables
  // through the same database.
  @Override
  public PoiDao getPoiDao() {
    if (_poiDao != null) {
      return _poiDao;
    } else {
      synchronized(this) {
        if(_poiDao == null) {
          _poiDao = new PoiDaoImpl(this);
        }
        return _poiDao;
      }
    }
  }
}
