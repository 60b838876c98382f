/*
 * Keeps one process-wide Room database for the driver table. It is built on the first getInstance
 * call and exposes the driver data-access object. destroyInstance only drops the cached reference,
 * so the next getInstance builds a new database object.
 */
package jalnofen.com.psconnectbus.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import jalnofen.com.psconnectbus.database.dao.BusDriverDao;
import jalnofen.com.psconnectbus.database.entities.BusDriver;

@Database(entities = {BusDriver.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "psc_driver_db";
    private static AppDatabase appDatabase;

    public static AppDatabase getInstance(Context context){
        if (appDatabase == null) {
            // The application context keeps the cached database from holding an Activity alive.
            // When the stored version differs from 2 and no migration is given,
            // fallbackToDestructiveMigration makes Room drop and recreate the tables, and stored
            // drivers are lost.
            appDatabase = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return appDatabase;
    }

    public static void destroyInstance() {
        appDatabase = null;
    }

    public abstract BusDriverDao getBusDriverDao();
}
