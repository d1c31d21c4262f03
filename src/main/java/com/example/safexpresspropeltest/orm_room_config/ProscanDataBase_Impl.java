/*
 * Supplies Room with what the abstract database needs: an open helper, a change tracker, a table
 * wipe and the DAO. When a new file is opened, the helper's callback creates the volume table and
 * the room_master_table identity row. After a migration, the callback checks that the table still
 * matches the expected columns. On each open it hands the handle to the change tracker.
 * clearAllTables empties the volume table and compacts the file. getVolumeDao builds one
 * VolumeDao_Impl on first use and returns that instance afterwards.
 */
package com.example.safexpresspropeltest.orm_room_config;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.example.safexpresspropeltest.orm_room_dao.VolumeDao;
import com.example.safexpresspropeltest.orm_room_dao.VolumeDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProscanDataBase_Impl extends ProscanDataBase {
  private volatile VolumeDao _volumeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number given to Delegate is the schema version. RoomOpenHelper compares it with the
    // file's stored version to choose between creating, migrating or, with the fallback set in
    // DataBaseClient, dropping and recreating. It also compares the stored identity hash with the
    // strings passed after the delegate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must stay in step with validateMigration and the DAO statements. With
        // AUTOINCREMENT, SQLite never hands out an id that was used before.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `volumedtls_orm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceName` TEXT, `base64String` TEXT, `vehicleNo` TEXT, `userInput` TEXT, `tallyNo` TEXT, `serialNo` TEXT, `createdBy` TEXT, `createdOn` TEXT, `isVolumeChecked` TEXT, `branchId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the primary key keeps a single identity row, so running creation
        // again overwrites the row instead of adding one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d304184e3a6f5ef0dcc5d58333d4bcad\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped here; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `volumedtls_orm`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle for the base class and starts change tracking on it before any
        // registered callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, not-null flag and primary-key position, so id is the only
        // non-null column and the only key. If TableInfo.read finds a different layout, the open
        // fails with the exception below.
        final HashMap<String, TableInfo.Column> _columnsVolumedtlsOrm = new HashMap<String, TableInfo.Column>(11);
        _columnsVolumedtlsOrm.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVolumedtlsOrm.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("base64String", new TableInfo.Column("base64String", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("vehicleNo", new TableInfo.Column("vehicleNo", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("userInput", new TableInfo.Column("userInput", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("tallyNo", new TableInfo.Column("tallyNo", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("serialNo", new TableInfo.Column("serialNo", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("createdOn", new TableInfo.Column("createdOn", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("isVolumeChecked", new TableInfo.Column("isVolumeChecked", "TEXT", false, 0));
        _columnsVolumedtlsOrm.put("branchId", new TableInfo.Column("branchId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVolumedtlsOrm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVolumedtlsOrm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVolumedtlsOrm = new TableInfo("volumedtls_orm", _columnsVolumedtlsOrm, _foreignKeysVolumedtlsOrm, _indicesVolumedtlsOrm);
        final TableInfo _existingVolumedtlsOrm = TableInfo.read(_db, "volumedtls_orm");
        if (! _infoVolumedtlsOrm.equals(_existingVolumedtlsOrm)) {
          throw new IllegalStateException("Migration didn't properly handle volumedtls_orm(com.example.safexpresspropeltest.orm_room_entity.VolumeEntity).\n"
                  + " Expected:\n" + _infoVolumedtlsOrm + "\n"
                  + " Found:\n" + _existingVolumedtlsOrm);
        }
      }
    }, "d304184e3a6f5ef0dcc5d58333d4bcad", "98e8b8c0f694bebac40d0e60be333064");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks writes to volumedtls_orm so that observers of this table can be told when it changes.
    return new InvalidationTracker(this, "volumedtls_orm");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though the builder permits main-thread queries
    // elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deleting inside a transaction makes the wipe all-or-nothing.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `volumedtls_orm`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file
      // and VACUUM shrinks it. VACUUM is skipped while an outer transaction is still open, because
      // SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VolumeDao getVolumeDao() {
    // Double-checked creation: the volatile read avoids locking once the DAO exists, and the
    // second check under the lock stops two threads from each building one.
    if (_volumeDao != null) {
      return _volumeDao;
    } else {
      synchronized(this) {
        if(_volumeDao == null) {
          _volumeDao = new VolumeDao_Impl(this);
        }
        return _volumeDao;
      }
    }
  }
}
