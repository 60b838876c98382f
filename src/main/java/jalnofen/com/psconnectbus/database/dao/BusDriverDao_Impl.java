/*
 * Maps BusDriver objects to and from rows of the driver table. The constructor builds one reusable
 * statement holder for each write kind: an aborting insert, a replacing insert, delete by id,
 * update by id, and delete-all. Each public write runs its holder inside a transaction on the
 * shared database, so a batch of entities commits or rolls back as a whole. The two reads bind
 * their arguments and copy each cursor row column by column into a new BusDriver. Each read then
 * closes the cursor and releases the query in a finally block.
 */
package jalnofen.com.psconnectbus.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jalnofen.com.psconnectbus.database.entities.BusDriver;

@SuppressWarnings("unchecked")
public class BusDriverDao_Impl implements BusDriverDao {
  /**
   * The database every adapter and query runs on; its transaction spans all statements issued by
   * one call.
   */
  private final RoomDatabase __db;

  /**
   * Backs insertBusDriver; a duplicate id makes the statement abort.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBusDriver;

  /**
   * Backs insertAllBusDrivers; same columns as the aborting insert, but with REPLACE on conflict.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBusDriver_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBusDriver;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBusDriver;

  /**
   * Holds the compiled DELETE FROM driver; acquire and release let later calls reuse it instead of
   * compiling it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public BusDriverDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusDriver = new EntityInsertionAdapter<BusDriver>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next autoincrement key.
        // For example, a new BusDriver with id 0 gets a fresh id, while id 7 is inserted as 7 and
        // aborts if row 7 already exists.
        return "INSERT OR ABORT INTO `driver`(`id`,`driver_id`,`name`,`phone`,`area`,`bus_no`,`email`,`students`,`schoolId`,`token`,`expires_date`,`bus_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusDriver value) {
        // Placeholders are 1-based and follow the column list order. Number fields are bound
        // directly, and each text field binds an explicit NULL when its getter returns null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDriverId());
        if (value.getDriverName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDriverName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getBusArea() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBusArea());
        }
        stmt.bindLong(6, value.getBusNo());
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getNumberOfStudents() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNumberOfStudents());
        }
        stmt.bindLong(9, value.getSchoolId());
        if (value.getToken() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getToken());
        }
        if (value.getExpiresDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExpiresDate());
        }
        if (value.getBusStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBusStatus());
        }
      }
    };
    this.__insertionAdapterOfBusDriver_1 = new EntityInsertionAdapter<BusDriver>(__db) {
      @Override
      public String createQuery() {
        // Same binding as the aborting insert. On a duplicate id, SQLite deletes the old row and
        // inserts this one, so every column takes the new values.
        return "INSERT OR REPLACE INTO `driver`(`id`,`driver_id`,`name`,`phone`,`area`,`bus_no`,`email`,`students`,`schoolId`,`token`,`expires_date`,`bus_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusDriver value) {
        // Position 8 (students) receives getNumberOfStudents as text, and position 5 (area)
        // receives getBusArea. Keep these pairings if columns change.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDriverId());
        if (value.getDriverName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDriverName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getBusArea() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBusArea());
        }
        stmt.bindLong(6, value.getBusNo());
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getNumberOfStudents() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNumberOfStudents());
        }
        stmt.bindLong(9, value.getSchoolId());
        if (value.getToken() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getToken());
        }
        if (value.getExpiresDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExpiresDate());
        }
        if (value.getBusStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBusStatus());
        }
      }
    };
    this.__deletionAdapterOfBusDriver = new EntityDeletionOrUpdateAdapter<BusDriver>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key selects the row, so the other fields of the passed object have no
        // effect.
        return "DELETE FROM `driver` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusDriver value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBusDriver = new EntityDeletionOrUpdateAdapter<BusDriver>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten for the row matched by id. OR ABORT stops the statement on a
        // constraint conflict.
        return "UPDATE OR ABORT `driver` SET `id` = ?,`driver_id` = ?,`name` = ?,`phone` = ?,`area` = ?,`bus_no` = ?,`email` = ?,`students` = ?,`schoolId` = ?,`token` = ?,`expires_date` = ?,`bus_status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusDriver value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDriverId());
        if (value.getDriverName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDriverName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getBusArea() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBusArea());
        }
        stmt.bindLong(6, value.getBusNo());
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getNumberOfStudents() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNumberOfStudents());
        }
        stmt.bindLong(9, value.getSchoolId());
        if (value.getToken() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getToken());
        }
        if (value.getExpiresDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExpiresDate());
        }
        if (value.getBusStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBusStatus());
        }
        // Parameter 13 is the WHERE id and equals parameter 1, so an update never moves a row to
        // another key. An entity whose id has no row changes nothing and inserts nothing.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM driver";
        return _query;
      }
    };
  }

  @Override
  public void insertBusDriver(BusDriver... busDriver) {
    // The transaction makes a multi-entity insert all-or-nothing. If the second entity aborts on a
    // duplicate id, the exception skips setTransactionSuccessful, and endTransaction rolls back
    // the first entity too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusDriver.insert(busDriver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllBusDrivers(List<BusDriver> busDriverList) {
    __db.beginTransaction();
    try {
      // An empty list executes no statement but still opens and commits an empty transaction.
      __insertionAdapterOfBusDriver_1.insert(busDriverList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBusDriver(BusDriver... busDriver) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and its affected-row total is discarded;
      // ids with no row raise no error.
      __deletionAdapterOfBusDriver.handleMultiple(busDriver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBusDriver(BusDriver... busDriver) {
    __db.beginTransaction();
    try {
      // Each entity is updated by its own id within the one transaction, so a failure in any
      // entity rolls back the earlier ones.
      __updateAdapterOfBusDriver.handleMultiple(busDriver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTable() {
    // The statement is acquired before the transaction and released in the finally, after
    // endTransaction, so it goes back to the holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      // Removes every row without the checkpoint and VACUUM that AppDatabase_Impl.clearAllTables
      // adds.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public List<BusDriver> loadBusDrivers() {
    final String _sql = "SELECT * FROM driver";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Column indices are looked up by name once before the loop, so the column order produced by
    // SELECT * does not matter.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driver_id");
      final int _cursorIndexOfDriverName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfBusArea = _cursor.getColumnIndexOrThrow("area");
      final int _cursorIndexOfBusNo = _cursor.getColumnIndexOrThrow("bus_no");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfNumberOfStudents = _cursor.getColumnIndexOrThrow("students");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("schoolId");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfExpiresDate = _cursor.getColumnIndexOrThrow("expires_date");
      final int _cursorIndexOfBusStatus = _cursor.getColumnIndexOrThrow("bus_status");
      // The list is presized to the row count; an empty table yields an empty list, not null.
      final List<BusDriver> _result = new ArrayList<BusDriver>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusDriver _item;
        _item = new BusDriver();
        // NULL text columns come back as null strings; NOT NULL integer columns are read directly
        // into the setters.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setDriverId(_cursor.getInt(_cursorIndexOfDriverId));
        _item.setDriverName(_cursor.getString(_cursorIndexOfDriverName));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setBusArea(_cursor.getString(_cursorIndexOfBusArea));
        _item.setBusNo(_cursor.getInt(_cursorIndexOfBusNo));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setNumberOfStudents(_cursor.getString(_cursorIndexOfNumberOfStudents));
        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
        _item.setToken(_cursor.getString(_cursorIndexOfToken));
        _item.setExpiresDate(_cursor.getString(_cursorIndexOfExpiresDate));
        _item.setBusStatus(_cursor.getString(_cursorIndexOfBusStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room's pool, so it must not be touched after this
      // point.
      _statement.release();
    }
  }

  @Override
  public BusDriver loadBusDriver(String email) {
    final String _sql = "select * from driver where email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null email binds NULL. Because email = NULL is never true in SQL, that lookup always ends
    // in the null result below.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driver_id");
      final int _cursorIndexOfDriverName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfBusArea = _cursor.getColumnIndexOrThrow("area");
      final int _cursorIndexOfBusNo = _cursor.getColumnIndexOrThrow("bus_no");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfNumberOfStudents = _cursor.getColumnIndexOrThrow("students");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("schoolId");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfExpiresDate = _cursor.getColumnIndexOrThrow("expires_date");
      final int _cursorIndexOfBusStatus = _cursor.getColumnIndexOrThrow("bus_status");
      final BusDriver _result;
      // Only the first row is read. If two drivers share an email, whichever row SQLite returns
      // first wins.
      if(_cursor.moveToFirst()) {
        _result = new BusDriver();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setDriverId(_cursor.getInt(_cursorIndexOfDriverId));
        _result.setDriverName(_cursor.getString(_cursorIndexOfDriverName));
        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _result.setBusArea(_cursor.getString(_cursorIndexOfBusArea));
        _result.setBusNo(_cursor.getInt(_cursorIndexOfBusNo));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setNumberOfStudents(_cursor.getString(_cursorIndexOfNumberOfStudents));
        _result.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
        _result.setToken(_cursor.getString(_cursorIndexOfToken));
        _result.setExpiresDate(_cursor.getString(_cursorIndexOfExpiresDate));
        _result.setBusStatus(_cursor.getString(_cursorIndexOfBusStatus));
      } else {
        // No match yields null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
