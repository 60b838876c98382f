/*
 * Loads the bus students for the stored driver from the API, lists them, and lets the driver
 * select the present ones in an action mode before submitting them for a chosen date. onCreate
 * either restores a saved list or calls getBusStudentsList, whose callback replaces studentsList
 * and calls setBusStudentsData to build the adapter. A row tap or "mark all present" starts the
 * action mode, and its submit item turns the selected positions into a BusAttendance for
 * sendDailyAttendance. The isGettingStudents and sentAttendance fields tell the shared retry
 * callback which of the two requests to repeat.
 */
package jalnofen.com.psconnectbus.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.adapters.StudentsAttendanceListAdapter;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.fragments.DialogStudentProfileFragment;
import jalnofen.com.psconnectbus.retrofit.ApiClient;
import jalnofen.com.psconnectbus.retrofit.ApiService;
import jalnofen.com.psconnectbus.retrofit.HandelErrors;
import jalnofen.com.psconnectbus.retrofit.entities.BusAttendance;
import jalnofen.com.psconnectbus.retrofit.entities.Student;
import jalnofen.com.psconnectbus.retrofit.entities.StudentAttendance;
import jalnofen.com.psconnectbus.util.AppUtil;
import jalnofen.com.psconnectbus.util.ViewAnimation;
import jalnofen.com.psconnectbus.views.LineItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three listener roles, so adapter rows, the date and mark-all layouts, and the error
 * handler's retry button all call back into this activity.
 */
public class TakeAttendanceActivity extends AppCompatActivity
        implements StudentsAttendanceListAdapter.OnItemClickListener,
        View.OnClickListener, HandelErrors.OnRetryButtonClickListener {

    private static final String LOG_TAG = TakeAttendanceActivity.class.getSimpleName();

    Toolbar toolbar;
    View bottomSheet;
    BusDriver busDriver;
    ApiClient apiClient;
    ApiService apiService;
    TextView numberOfStudents;
    LinearLayout headerLayout;
    LinearLayout todayDateLayout;
    LinearLayout markAllPresentLayout;
    HandelErrors handelErrors;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private StudentsAttendanceListAdapter studentsAttendanceListAdapter;

    /**
     * Handed to every HandelErrors call for both requests.
     */
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;
    ShimmerFrameLayout mShimmerViewContainerForBusStudentsList;
    private TextView dateText;

    /**
     * Starts empty and is replaced by the response body or by the restored bundle; adapter
     * positions index into this list, which getAllPresentStudents relies on.
     */
    private ArrayList<Student> studentsList = new ArrayList<>();

    /**
     * Kept in a field so onDestroy can cancel it and the error handler receives the same call
     * object.
     */
    Call<ArrayList<Student>> busStudentsListCall;
    Call<String> takeAttendanceCall;
    /**
     * The formatted date sent with the attendance; set to today in onCreate and replaced by the
     * date picker.
     */
    String todayDate = null;
    /**
     * True while the last request made was the student list load; sendDailyAttendance sets it back
     * to false, and onRetryButtonClicked reads it to pick which request to repeat.
     */
    boolean isGettingStudents = false;
    /**
     * The attendance last submitted; a retry sends it again, as the selection is gone by then.
     */
    BusAttendance sentAttendance;

    // cab menu in action mode
    private ActionModeCallback actionModeCallback;
    /**
     * Null whenever no action mode is shown; set by enableActionMode or mark-all, and reset to
     * null in onDestroyActionMode.
     */
    private ActionMode actionMode;

    /**
     * Bundle key for the student list saved across recreation.
     */
    private static final String DATA_STATE = "data_state";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_attendance);

        //initializing toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            AppUtil.setSystemBarColor(this, R.color.colorPrimaryDark);
        }

        // get stored bus driver credentials
        busDriver = AppUtil.getBusDriver(this);

        apiClient = new ApiClient(this);
        // Every request on this service passes the stored driver token as a bearer authorization
        // value.
        apiService = ApiClient.getClient().create(ApiService.class);
        handelErrors = new HandelErrors(TakeAttendanceActivity.this);
        // Retries from the error UI come back through onRetryButtonClicked.
        handelErrors.setOnRetryButtonClickListener(this);

        bottomSheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottomSheet);

        numberOfStudents = findViewById(R.id.number_of_students);
        headerLayout = findViewById(R.id.header_layout);
        mShimmerViewContainerForBusStudentsList = findViewById(R.id.shimmer_view_bus_students_list);

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LineItemDecoration(TakeAttendanceActivity.this, LinearLayout.VERTICAL));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        dateText = findViewById(R.id.date);
        todayDateLayout = findViewById(R.id.today_date);
        markAllPresentLayout = findViewById(R.id.mark_all_present);

        todayDateLayout.setOnClickListener(TakeAttendanceActivity.this);
        markAllPresentLayout.setOnClickListener(TakeAttendanceActivity.this);

        Calendar calendar = Calendar.getInstance();
        // The same instant is formatted twice: once as display text for the header and once in the
        // form sent to the API.
        long millis = calendar.getTimeInMillis();
        dateText.setText(AppUtil.getFormattedDateSimple(millis));
        todayDate = AppUtil.getFormattedDateDailyAttendance(millis);

        // A saved non-empty list is shown as it is and no request is made; an empty one was still
        // loading, so it is loaded again.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(DATA_STATE) != null
                && !savedInstanceState.getParcelableArrayList(DATA_STATE).isEmpty()) {
            studentsList = savedInstanceState.getParcelableArrayList(DATA_STATE);
            // show the restored list
            setBusStudentsData();
        } else {
            getBusStudentsList();
        }

        actionModeCallback = new ActionModeCallback();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // An empty list is saved too; onCreate treats it as not loaded yet and requests it again.
        savedInstanceState.putParcelableArrayList(DATA_STATE, studentsList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reload starts again in the new screen after recreation.
        if (busStudentsListCall != null) {
            busStudentsListCall.cancel();
        }
    }

    /**
     * Hides the header and shows the shimmer only when no list is loaded yet, so a retry after a
     * load keeps the old rows visible. A 2xx response with a body replaces the list and rebuilds
     * the screen. Other status codes and transport failures go to the shared error handler.
     */
    private void getBusStudentsList() {
        headerLayout.setVisibility(View.INVISIBLE);
        isGettingStudents = true;
        if (studentsList.isEmpty()) {
            mShimmerViewContainerForBusStudentsList.setVisibility(View.VISIBLE);
            mShimmerViewContainerForBusStudentsList.startShimmerAnimation();
        }
        // The authorization value is "bearer " followed by the token stored for the driver.
        busStudentsListCall = apiService.getBusStudents("bearer " + busDriver.getToken());
        busStudentsListCall.enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Student>> call, @NonNull Response<ArrayList<Student>> response) {
                int statusCode = response.code();
                Log.i("Status Code: ", String.valueOf(statusCode));

                //Check response status is successful
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i(LOG_TAG, "Result: " + response.body().toString());
                        studentsList = response.body();
                        setBusStudentsData();
                    }
                } else {
                    handelErrors.handleStatusCodeErrors(mBehavior, statusCode, busStudentsListCall, LOG_TAG, true);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                handelErrors.onFailureCall(mBehavior, call, t, LOG_TAG, true);
            }
        });
    }

    /**
     * Stops the shimmer, reveals the header and builds a new adapter over studentsList, so any
     * earlier selection state is dropped. The count label is plain concatenation: 12 students give
     * "12 Students", and 1 gives "1 Students".
     */
    private void setBusStudentsData() {
        mShimmerViewContainerForBusStudentsList.stopShimmerAnimation();
        mShimmerViewContainerForBusStudentsList.setVisibility(View.GONE);
        ViewAnimation.fadeIn(headerLayout);
        headerLayout.setVisibility(View.VISIBLE);

        studentsAttendanceListAdapter = new StudentsAttendanceListAdapter(TakeAttendanceActivity.this, studentsList);
        recyclerView.setAdapter(studentsAttendanceListAdapter);

        // Slide-in animation for the list items
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(TakeAttendanceActivity.this, R.anim.layout_animation_slide_in_left);
        // Set after the adapter, so the slide-in runs when the new rows are laid out.
        recyclerView.setLayoutAnimation(controller);

        studentsAttendanceListAdapter.setOnItemClickListener(TakeAttendanceActivity.this);
        numberOfStudents.setText(studentsList.size() + " Students");
    }

    /**
     * Clears isGettingStudents and stores the attendance before sending, so a retry resends this
     * same object even though the action mode has already cleared the selection. The progress
     * dialog is hidden first in both callbacks, before any toast or error handling.
     */
    private void sendDailyAttendance(BusAttendance busAttendance) {
        isGettingStudents = false;
        sentAttendance = busAttendance;

        AppUtil.showProgressDialog(TakeAttendanceActivity.this, "taking attendance");
        takeAttendanceCall = apiService.takeBusAttendance("bearer " + busDriver.getToken(), busAttendance);
        takeAttendanceCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                int statusCode = response.code();
                Log.i("Status Code: ", String.valueOf(statusCode));
                AppUtil.hideProgressDialog();

                //Check response status is successful
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i(LOG_TAG, "Result: " + response.body().toString());
                        // The toast appears only for a 2xx response with a non-null body.
                        AppUtil.displaySuccessToast(TakeAttendanceActivity.this, "Attendance added successfully!");
                    }
                } else {
                    handelErrors.handleStatusCodeErrors(mBehavior, statusCode, takeAttendanceCall, LOG_TAG, true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppUtil.hideProgressDialog();
                handelErrors.onFailureCall(mBehavior, call, t, LOG_TAG, true);
            }
        });
    }

    /**
     * Starts the action mode only when none is showing, then toggles the tapped row. This
     * guarantees actionMode is non-null inside toggleSelection.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        studentsAttendanceListAdapter.toggleSelection(position);
        int count = studentsAttendanceListAdapter.getSelectedItemCount();

        // When the last selection is removed, finishing the mode runs onDestroyActionMode, which
        // clears the adapter and resets actionMode to null.
        if (count == 0) {
            actionMode.finish();
        } else {
            // The title is just the count, for example "3" with three rows selected.
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    @Override
    public void onRetryButtonClicked() {
        // Repeats the student list load when that was the last request, otherwise resends the
        // stored attendance.
        if (isGettingStudents) {
            getBusStudentsList();
        } else {
            sendDailyAttendance(sentAttendance);
        }
    }

    /**
     * Builds the attendance for todayDate from the selected positions. For example, with positions
     * [0, 2] selected it adds two entries, holding the ids of the first and third students, each
     * marked "Present". Unselected students are not sent at all, and no selection gives an empty
     * list.
     */
    private BusAttendance getAllPresentStudents() {

        BusAttendance busAttendance = new BusAttendance();
        busAttendance.setDate(todayDate);

        //Get list of all presents
        List<Integer> selectedItemPositions = studentsAttendanceListAdapter.getSelectedItems();

        //Add each present student to a list
        Student student;
        List<StudentAttendance> studentAttendances = new ArrayList<>();
        for (int i = 0; i < selectedItemPositions.size(); i++) {
            // Positions map straight into studentsList because the adapter was built from this
            // same list.
            student = studentsList.get(selectedItemPositions.get(i));
            studentAttendances.add(new StudentAttendance(student.getStudentId(), "Present"));
        }

        //Add student list to the bus attendance object
        busAttendance.setStudentAttendances(studentAttendances);

        Log.i(LOG_TAG, busAttendance.toString());
        return busAttendance;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attendance_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home finishes the screen, and the item is still passed on to super afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, Student student, int position) {
        // Both a tap and a long press toggle that row and open the action mode if needed.
        enableActionMode(position);
    }

    @Override
    public void onItemLongClick(View view, Student student, int position) {
        enableActionMode(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.today_date:
                dialogDatePicker();
                break;

            case R.id.mark_all_present:
                // the list is not loaded yet, or has no students to mark
                if (studentsAttendanceListAdapter == null || studentsList.isEmpty()) {
                    break;
                }
                if (actionMode == null) {
                    actionMode = startSupportActionMode(actionModeCallback);
                }
                // Adds a selection for every index, so all rows are selected whatever was selected
                // before; the title then shows the full count, for example "20" for twenty
                // students.
                for (int i = 0; i < studentsList.size();i++) {
                    studentsAttendanceListAdapter.addSelection(i);
                }
                actionMode.setTitle(String.valueOf(studentsAttendanceListAdapter.getSelectedItemCount()));
                break;
        }
    }

    /**
     * Opens on today, and setMinDate with the same calendar blocks earlier days. A chosen date
     * only updates the displayed text and todayDate; the student list is not reloaded.
     */
    private void dialogDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // A fresh calendar keeps the current time of day, so only the date fields
                        // change. monthOfYear is zero-based, the same as Calendar.MONTH.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        long millis = calendar.getTimeInMillis();

                        dateText.setText(AppUtil.getFormattedDateSimple(millis));
                        todayDate = AppUtil.getFormattedDateDailyAttendance(millis);
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        datePickerDialog.setMinDate(calendar);
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Adds the profile fragment over the activity content with the student as its argument. The
     * back stack entry lets Back remove it.
     */
    private void showFullscreenDialog(Student student) {
        DialogStudentProfileFragment studentProfileFragment = new DialogStudentProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("student", student);
        studentProfileFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, studentProfileFragment).addToBackStack(null).commit();

    }


    /**
     * Action mode methods
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Greys the status bar while rows are selected; onDestroyActionMode restores the
            // primary dark colour.
            AppUtil.setSystemBarColor(TakeAttendanceActivity.this, R.color.darkGrey);
            mode.getMenuInflater().inflate(R.menu.attendance_submit_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false signals that the menu was not changed on refresh.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_submit:
                    // Order matters: finishing the mode clears the selections that
                    // getAllPresentStudents reads.
                    sendDailyAttendance(getAllPresentStudents());
                    // Finishing here ends the mode after the attendance has already been built and
                    // sent.
                    mode.finish();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends (submit, Back or the count reaching zero), so every path
            // clears the selections. Nulling actionMode lets the next tap start a new mode.
            studentsAttendanceListAdapter.clearSelections();
            actionMode = null;
            AppUtil.setSystemBarColor(TakeAttendanceActivity.this, R.color.colorPrimaryDark);
        }
    }
}
