/*
 * Tests the bus students list: loading with the stored driver's token, the count label, opening a
 * student's profile fragment, and behaviour on recreation and on a server error. STUDENTS holds
 * three students and is reused by the attendance tests. Each test queues its responses before the
 * activity starts, because the load request is sent during setup.
 */
package jalnofen.com.psconnectbus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jalnofen.com.psconnectbus.activities.BusStudentsListActivity;

import static org.junit.Assert.assertEquals;

public class BusStudentsListActivityTest extends AppTestCase {

    /**
     * Only the second entry carries parentPhone and location, so the profile check at adapter
     * position 1 is the one that can show them.
     */
    static final String STUDENTS = "[{\"studentId\":101,\"studentName\":\"Karim Nassar\",\"studentClass\":\"Grade 3\"},"
            + "{\"studentId\":102,\"studentName\":\"Lea Saade\",\"studentClass\":\"Grade 5\",\"parentPhone\":\"+961 70\",\"location\":\"Hamra\"},"
            + "{\"studentId\":103,\"studentName\":\"Omar Fares\",\"studentClass\":\"Grade 1\"}]";

    private static String text(BusStudentsListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStudentsAndATapOpensTheProfile() throws Exception {
        storeDriver(null);
        enqueue(200, STUDENTS);
        ActivityController<BusStudentsListActivity> controller = Robolectric.buildActivity(BusStudentsListActivity.class).setup();
        // The list request uses a lowercase bearer scheme with the token of the driver stored by
        // storeDriver.
        assertEquals("bearer token-1", takeRequest().getHeader("Authorization"));
        deliver();

        BusStudentsListActivity activity = controller.get();
        // The label is the entry count, three here, followed by Students.
        assertEquals("3 Students", text(activity, R.id.number_of_students));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        deliver();
        // The profile is the first fragment the support fragment manager holds after the tap.
        View profile = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("Lea Saade", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("+961 70", ((TextView) profile.findViewById(R.id.parent_phone)).getText().toString());

        activity = controller.recreate().get();
        assertEquals("3 Students", text(activity, R.id.number_of_students));
        // One request in total means the recreated activity shows the count without fetching
        // again.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void recreatedWhileLoadingLoadsAgain() throws Exception {
        storeDriver(null);
        // The first request gets no answer, so the load is still pending when the activity is
        // recreated; the second response answers the reload.
        enqueueNoAnswer();
        enqueue(200, STUDENTS);
        ActivityController<BusStudentsListActivity> controller = Robolectric.buildActivity(BusStudentsListActivity.class).setup();
        takeRequest();
        BusStudentsListActivity activity = controller.recreate().get();
        takeRequest();
        deliver();
        assertEquals("3 Students", text(activity, R.id.number_of_students));
    }

    @Test
    public void errorShowsTheSheetAndTryAgainReloads() throws Exception {
        storeDriver(null);
        enqueue(500, "");
        enqueue(200, STUDENTS);
        BusStudentsListActivity activity = Robolectric.setupActivity(BusStudentsListActivity.class);
        takeRequest();
        deliver();

        ShadowDialog.getLatestDialog().findViewById(R.id.try_again_button).performClick();
        // Try again repeats the same students endpoint.
        assertEquals("/api/Student/getstudentsinbus", takeRequest().getPath());
        deliver();
        assertEquals("3 Students", text(activity, R.id.number_of_students));
    }
}
