/*
 * Implements AppDatabase on Room's open-helper machinery for the single driver table.
 * createOpenHelper wires a RoomOpenHelper delegate: createAllTables runs for a new file,
 * validateMigration runs after an upgrade, and onOpen runs on every open. The identity hash passed
 * with the delegate lets Room compare the stored file against the expected schema. The DAO is
 * created lazily and shared by every caller of this database object.
 */
package jalnofen.com.psconnectbus.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import jalnofen.com.psconnectbus.database.dao.BusDriverDao;
import jalnofen.com.psconnectbus.database.dao.BusDriverDao_Impl;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so that the unlocked null check in getBusDriverDao sees a DAO fully built by another
   * thread.
   */
  private volatile BusDriverDao _busDriverDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 2 must match the @Database version, or Room treats the file as needing
    // a migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and names must stay in step with BusDriverDao_Impl's statements. id
        // autoincrements, and the NOT NULL columns are exactly the ones the DAO binds without a
        // null check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `driver` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `name` TEXT, `phone` TEXT, `area` TEXT, `bus_no` INTEGER NOT NULL, `email` TEXT, `students` TEXT, `schoolId` INTEGER NOT NULL, `token` TEXT, `expires_date` TEXT, `bus_status` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash in a fixed row so that later opens can check the file
        // against this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0d5e0a190ae2970256a5cfd7052e5a12\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the driver table exists to drop; Room calls this when it falls back to rebuilding
        // the schema.
        _db.execSQL("DROP TABLE IF EXISTS `driver`");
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
        // mDatabase is set before the invalidation tracker and the registered callbacks run, so
        // they can already use the open connection.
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
        // Expected shape of driver: each Column gets its name, type, NOT NULL flag and primary-key
        // position, so only id has position 1.
        final HashMap<String, TableInfo.Column> _columnsDriver = new HashMap<String, TableInfo.Column>(12);
        _columnsDriver.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDriver.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0));
        _columnsDriver.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDriver.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsDriver.put("area", new TableInfo.Column("area", "TEXT", false, 0));
        _columnsDriver.put("bus_no", new TableInfo.Column("bus_no", "INTEGER", true, 0));
        _columnsDriver.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsDriver.put("students", new TableInfo.Column("students", "TEXT", false, 0));
        _columnsDriver.put("schoolId", new TableInfo.Column("schoolId", "INTEGER", true, 0));
        _columnsDriver.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsDriver.put("expires_date", new TableInfo.Column("expires_date", "TEXT", false, 0));
        _columnsDriver.put("bus_status", new TableInfo.Column("bus_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriver = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriver = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDriver = new TableInfo("driver", _columnsDriver, _foreignKeysDriver, _indicesDriver);
        final TableInfo _existingDriver = TableInfo.read(_db, "driver");
        // Any difference in columns, types, nullability, keys or indices stops the open with this
        // exception instead of using a mismatched table.
        if (! _infoDriver.equals(_existingDriver)) {
          throw new IllegalStateException("Migration didn't properly handle driver(jalnofen.com.psconnectbus.database.entities.BusDriver).\n"
                  + " Expected:\n" + _infoDriver + "\n"
                  + " Found:\n" + _existingDriver);
        }
      }
    }, "0d5e0a190ae2970256a5cfd7052e5a12", "0a81b9b2c302cad6d25b3c5f0bcd3132");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the driver table is watched, so only writes to it notify observers.
    return new InvalidationTracker(this, "driver");
  }

  @Override
  public void clearAllTables() {
    // clearAllTables refuses to run on the main thread and throws there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `driver`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, the write-ahead log is checkpointed. VACUUM runs only when no
      // outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BusDriverDao getBusDriverDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_busDriverDao != null) {
      return _busDriverDao;
    } else {
      synchronized(this) {
        if(_busDriverDao == null) {
          _busDriverDao = new BusDriverDao_Impl(this);
        }
        return _busDriverDao;
      }
    }
  }
}
