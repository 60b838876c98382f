/*
 * Declares the reads and writes the app performs on the driver table. BusDriverDao_Impl supplies
 * the bodies and wraps each write in a transaction.
 */
package jalnofen.com.psconnectbus.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import jalnofen.com.psconnectbus.database.entities.BusDriver;

@Dao
public interface BusDriverDao {

    @Query("DELETE FROM driver")
    void deleteTable();

    @Insert
    void insertBusDriver(BusDriver... busDriver);

    /**
     * Unlike insertBusDriver, which aborts on a duplicate id, this overwrites the existing row
     * that has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllBusDrivers(List<BusDriver> busDriverList);

    @Delete
    void deleteBusDriver(BusDriver... busDriver);

    @Update
    void updateBusDriver(BusDriver... busDriver);

    @Query("SELECT * FROM driver")
    List<BusDriver> loadBusDrivers();

    /**
     * Email is not declared unique, so this returns at most one of possibly several matching rows,
     * or null when none match.
     */
    @Query("select * from driver where email = :email")
    BusDriver loadBusDriver(String email);
}
