/*
 * Starts the home screen with a stored driver and checks its header and the three screens its
 * tiles open. Each tile is clicked and its started activity checked before the next click, so the
 * starts are read one at a time.
 */
package jalnofen.com.psconnectbus;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import jalnofen.com.psconnectbus.activities.BusStudentsListActivity;
import jalnofen.com.psconnectbus.activities.SendAlertsActivity;
import jalnofen.com.psconnectbus.activities.SetOnRoadAndGetAttendanceActivity;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestCase {

    @Test
    public void homeShowsTheDriverAndOpensItsScreens() throws Exception {
        storeDriver(null);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Sami Haddad", ((TextView) home.findViewById(R.id.driver_name)).getText().toString());
        // The bus line joins the stored bus number and area with a spaced dash.
        assertEquals("Bus 7 - Hamra", ((TextView) home.findViewById(R.id.bus_info)).getText().toString());

        home.findViewById(R.id.students).performClick();
        assertEquals(BusStudentsListActivity.class, startedClass(home));
        home.findViewById(R.id.bus_on_road).performClick();
        assertEquals(SetOnRoadAndGetAttendanceActivity.class, startedClass(home));
        home.findViewById(R.id.send_alerts).performClick();
        assertEquals(SendAlertsActivity.class, startedClass(home));
    }
}
