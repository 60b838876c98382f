/*
 * Checks the single-row driver store that AppUtil.getBusDriver reads: it is empty at first, holds
 * one row after clearing and inserting, and updates change that same row.
 */
package jalnofen.com.psconnectbus;

import org.junit.Test;

import jalnofen.com.psconnectbus.database.AppDatabase;
import jalnofen.com.psconnectbus.database.dao.BusDriverDao;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.util.AppUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StoredDriverTest extends AppTestCase {

    @Test
    public void clearingBeforeInsertKeepsOneDriverAndUpdatesChangeIt() {
        BusDriverDao dao = AppDatabase.getInstance(app()).getBusDriverDao();
        assertNull(AppUtil.getBusDriver(app()));

        storeDriver(null);
        BusDriver next = new BusDriver();
        next.setToken("token-2");
        // Clearing the table before inserting replaces the driver stored just above, so one row
        // remains.
        dao.deleteTable();
        dao.insertBusDriver(next);
        assertEquals(1, dao.loadBusDrivers().size());

        BusDriver stored = AppUtil.getBusDriver(app());
        assertEquals("token-2", stored.getToken());
        stored.setBusStatus("ON ROAD");
        stored.setNumberOfStudents("3");
        dao.updateBusDriver(stored);

        BusDriver read = AppUtil.getBusDriver(app());
        // The update keeps the row id and changes only the fields that were set, so the token is
        // still token-2.
        assertEquals(stored.getId(), read.getId());
        assertEquals("ON ROAD", read.getBusStatus());
        assertEquals("3", read.getNumberOfStudents());
        assertEquals("token-2", read.getToken());
    }
}
