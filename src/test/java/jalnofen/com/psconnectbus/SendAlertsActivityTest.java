/*
 * Tests the alert tiles: a tile opens a confirmation dialog, and pressing its positive button
 * sends the alert as a request whose path carries the type, today's date and coordinates.
 * sendFromTile runs that whole sequence and returns the path, while shows searches the window's
 * views for a confirmation text. The storeDriver argument decides whether the bus is on road, and
 * that gates sending.
 */
package jalnofen.com.psconnectbus;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import jalnofen.com.psconnectbus.activities.SendAlertsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SendAlertsActivityTest extends AppTestCase {

    /**
     * Searches the view tree depth first and stops at the first TextView whose text equals the
     * given string exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String sendFromTile(SendAlertsActivity activity, int tile, int choice) throws Exception {
        activity.findViewById(tile).performClick();
        // A negative choice skips the list pick and keeps the dialog's current selection; the
        // response is queued before the positive press so the request has an answer.
        if (choice >= 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        }
        enqueue(200, "stored");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        String path = takeRequest().getPath();
        deliver();
        return path;
    }

    @Test
    public void onRoadAConfirmedAlertIsSent() throws Exception {
        storeDriver("ON ROAD");
        SendAlertsActivity activity = Robolectric.setupActivity(SendAlertsActivity.class);
        // The type is URL-encoded, with the exclamation mark as %21, and the coordinates are
        // written to four decimals, zeros here.
        assertEquals("/api/send/alert?type=Accident%21&date=" + today() + "&lon=0.0000&lat=0.0000",
                sendFromTile(activity, R.id.accident, -1));
        assertTrue(shows(activity.getWindow().getDecorView(), "Alert Sent!"));
    }

    @Test
    public void busStatusSendsThePickedLabel() throws Exception {
        storeDriver("ON ROAD");
        SendAlertsActivity activity = Robolectric.setupActivity(SendAlertsActivity.class);
        // List item 1 is sent as its label, with spaces encoded as %20.
        assertTrue(sendFromTile(activity, R.id.bus_status, 1).startsWith("/api/send/alert?type=Reaches%20the%20School&"));
        // reopened, the dialog shows the first status checked, and that is what Send sends
        assertTrue(sendFromTile(activity, R.id.bus_status, -1).startsWith("/api/send/alert?type=Leaves%20the%20School&"));
    }

    @Test
    public void notOnRoadSendsNothing() {
        storeDriver(null);
        SendAlertsActivity activity = Robolectric.setupActivity(SendAlertsActivity.class);
        // Off the road, a tile tap only shows a toast and sends no request.
        activity.findViewById(R.id.road_works).performClick();
        assertEquals("The bus has to be on road first!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
