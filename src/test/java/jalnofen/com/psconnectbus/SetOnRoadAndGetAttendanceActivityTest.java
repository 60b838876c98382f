/*
 * Covers the on-road flow: setting the bus on road, then fetching today's attendance and handing
 * the present students to the map screen. It also covers offering attendance-taking when none
 * exists and confirming that the bus reached a student. The status update and the attendance query
 * are chained, so both responses are queued before the click, and each request is taken after the
 * previous reply is delivered. The last test builds the map screen's intent itself.
 */
package jalnofen.com.psconnectbus;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import jalnofen.com.psconnectbus.activities.BusAndStudentsLocationsActivity;
import jalnofen.com.psconnectbus.activities.SetOnRoadAndGetAttendanceActivity;
import jalnofen.com.psconnectbus.activities.TakeAttendanceActivity;
import jalnofen.com.psconnectbus.retrofit.entities.Attendance;
import jalnofen.com.psconnectbus.util.AppUtil;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

public class SetOnRoadAndGetAttendanceActivityTest extends AppTestCase {

    /**
     * One row is Present and one is Absent, so the hand-off can be seen dropping the absent
     * student.
     */
    private static final String ATTENDANCE = "[{\"studentId\":101,\"studentName\":\"Karim Nassar\",\"location\":\"Bliss Street\",\"attendanceStatus\":\"Present\"},"
            + "{\"studentId\":102,\"studentName\":\"Lea Saade\",\"location\":\"Makdessi Street\",\"attendanceStatus\":\"Absent\"}]";

    /** Frames wait for the clock, so the endless pulse animation runs a frame a step. */
    @Before
    public void delayFrames() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void setsTheBusOnRoadThenHandsOnThePresentStudents() throws Exception {
        storeDriver(null);
        SetOnRoadAndGetAttendanceActivity activity = Robolectric.setupActivity(SetOnRoadAndGetAttendanceActivity.class);
        // With no on-road status stored, the set-on-road layout is the one that shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_on_road_layout).getVisibility());

        enqueue(200, "on road");
        enqueue(200, ATTENDANCE);
        activity.findViewById(R.id.set_on_road_button).performClick();
        // The status goes as a form body, with the space encoded as %20 and the coordinates to
        // four decimals.
        assertEquals("status=ON%20ROAD&longitude=0.0000&latitude=0.0000", takeRequest().getBody().readUtf8());
        deliver();
        // The stored driver takes the new status once the reply is delivered.
        assertEquals("ON ROAD", AppUtil.getBusDriver(app()).getBusStatus());
        // Attendance is requested for today's date only after the status reply is handled.
        assertEquals("/api/Attendence/GetStudentsAttendenceInBus?date=" + today(), takeRequest().getPath());
        deliver();

        Intent next = nextStartedActivity();
        assertEquals(BusAndStudentsLocationsActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Attendance> students = next.getParcelableArrayListExtra("students");
        // Of the two rows, only the Present one, id 101, travels in the students extra.
        assertEquals(1, students.size());
        assertEquals(101, students.get(0).getStudentId());
    }

    @Test
    public void noAttendanceYetOffersToTakeIt() throws Exception {
        storeDriver("ON ROAD");
        // Already on road, the screen asks for attendance during setup; an empty array means none
        // has been taken yet.
        enqueue(200, "[]");
        SetOnRoadAndGetAttendanceActivity activity = Robolectric.setupActivity(SetOnRoadAndGetAttendanceActivity.class);
        takeRequest();
        deliver();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.take_attendance_layout).getVisibility());
        activity.findViewById(R.id.take_attendance_button).performClick();
        assertEquals(TakeAttendanceActivity.class, startedClass(activity));
    }

    @Test
    public void confirmingAPresentStudentReportsThatTheBusReachedIt() throws Exception {
        storeDriver("ON ROAD");
        // Both parsed rows, the absent one included, are put in the extra, so the list holds two
        // entries.
        Intent intent = new Intent(app(), BusAndStudentsLocationsActivity.class)
                .putParcelableArrayListExtra("students", new ArrayList<>(Arrays.asList(new Gson().fromJson(ATTENDANCE, Attendance[].class))));
        BusAndStudentsLocationsActivity activity = Robolectric.buildActivity(BusAndStudentsLocationsActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.students_list);
        // Position 1 is the second row, id 102, and the tap opens the confirmation dialog.
        list.performItemClick(null, 1, 1);
        enqueue(200, "reached");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        RecordedRequest request = takeRequest();
        assertEquals("/api/Attendence/UpdateStudentsReaches", request.getPath());
        // The body is JSON with the student id and today's date.
        assertEquals("{\"studentId\":102,\"date\":\"" + today() + "\"}", request.getBody().readUtf8());
        deliver();
        assertEquals("The bus reached Lea Saade!", ShadowToast.getTextOfLatestToast());
    }
}
