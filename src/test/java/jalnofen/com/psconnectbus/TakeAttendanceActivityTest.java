/*
 * Tests taking attendance over the three shared students. It covers selecting rows by tap and long
 * press, which opens a contextual action mode titled with the count, and submitting through that
 * mode's menu. It also covers picking another date and retrying after a server error. Every test
 * starts from openWithThreeStudents, which stores a driver and loads the list first, and the
 * action mode is read by reflection, where null means the mode is closed.
 */
package jalnofen.com.psconnectbus;

import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import jalnofen.com.psconnectbus.activities.TakeAttendanceActivity;
import jalnofen.com.psconnectbus.adapters.StudentsAttendanceListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class TakeAttendanceActivityTest extends AppTestCase {

    private TakeAttendanceActivity activity;
    private RecyclerView list;

    @Before
    public void openWithThreeStudents() throws Exception {
        storeDriver(null);
        enqueue(200, BusStudentsListActivityTest.STUDENTS);
        activity = Robolectric.setupActivity(TakeAttendanceActivity.class);
        takeRequest();
        deliver();
        list = activity.findViewById(R.id.recyclerView);
    }

    private ActionMode actionMode() throws Exception {
        // The field is looked up by name, so renaming the activity's actionMode field breaks every
        // test that uses this helper.
        Field field = TakeAttendanceActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(activity);
    }

    private void tap(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Submits the selection; returns the body that was posted. */
    private String submit() throws Exception {
        // Submit is reachable only through the open action mode's menu, so a row must be selected
        // and a response queued before calling.
        actionMode().getMenu().performIdentifierAction(R.id.action_submit, 0);
        String body = takeRequest().getBody().readUtf8();
        deliver();
        return body;
    }

    @Test
    public void submitsTheSelectedStudentsAsPresent() throws Exception {
        assertEquals("3 Students", ((TextView) activity.findViewById(R.id.number_of_students)).getText().toString());
        tap(0);
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        // A tap and a long press each select a row, and the title is the count, 2.
        assertEquals("2", actionMode().getTitle());

        enqueue(200, "stored");
        // Only the selected ids, 101 and 103, are sent, in list order, each as Present.
        assertEquals("{\"date\":\"" + today() + "\",\"studentAttendances\":["
                + "{\"studentId\":101,\"status\":\"Present\"},{\"studentId\":103,\"status\":\"Present\"}]}", submit());
        assertEquals("Attendance added successfully!", ShadowToast.getTextOfLatestToast());
        // A successful submit closes the action mode.
        assertNull(actionMode());
    }

    @Test
    public void togglingOffTheLastRowEndsTheModeAndMarkAllSelectsEveryRow() throws Exception {
        tap(1);
        tap(1);
        // Selecting and then deselecting the same row empties the selection, which ends the mode.
        assertNull(actionMode());

        activity.findViewById(R.id.mark_all_present).performClick();
        // Mark all present selects all three rows.
        assertEquals(3, ((StudentsAttendanceListAdapter) list.getAdapter()).getSelectedItemCount());
    }

    @Test
    public void aPickedDateIsShownAndSent() throws Exception {
        String today = ((TextView) activity.findViewById(R.id.date)).getText().toString();
        activity.findViewById(R.id.today_date).performClick();
        // The picker is a platform fragment tagged Datepickerdialog, and deliver() runs before it
        // is looked up.
        deliver();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        // A day two days ahead is picked and confirmed with OK; the date field changes, and the
        // body carries that day in the server's format.
        picker.onDayOfMonthSelected(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertNotEquals(today, ((TextView) activity.findViewById(R.id.date)).getText().toString());

        tap(1);
        enqueue(200, "stored");
        assertEquals("{\"date\":\"" + serverDate(later) + "\",\"studentAttendances\":[{\"studentId\":102,\"status\":\"Present\"}]}", submit());
    }

    @Test
    public void recreatedWhileLoadingLoadsAgain() throws Exception {
        // The first load gets no answer, so recreation triggers a second load, which the STUDENTS
        // response answers.
        enqueueNoAnswer();
        enqueue(200, BusStudentsListActivityTest.STUDENTS);
        ActivityController<TakeAttendanceActivity> controller = Robolectric.buildActivity(TakeAttendanceActivity.class).setup();
        takeRequest();
        activity = controller.recreate().get();
        takeRequest();
        deliver();
        assertEquals("3 Students", ((TextView) activity.findViewById(R.id.number_of_students)).getText().toString());
    }

    @Test
    public void tryAgainSendsTheSameAttendance() throws Exception {
        tap(2);
        // A 500 on submit brings up the error sheet, and try again posts the same body again.
        enqueue(500, "");
        String body = submit();
        enqueue(200, "stored");
        ShadowDialog.getLatestDialog().findViewById(R.id.try_again_button).performClick();
        assertEquals(body, takeRequest().getBody().readUtf8());
    }
}
