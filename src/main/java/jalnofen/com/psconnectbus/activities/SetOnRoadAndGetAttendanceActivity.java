/*
 * Chooses, from the stored bus status, whether the driver must first set the bus on road or can go
 * straight to fetching today's attendance. Setting on road sends the status to the server. On
 * success it saves the status in the local database and then starts the attendance request. A
 * non-empty attendance list is filtered to "Present" entries, which are passed to the map screen
 * that replaces this one; an empty list reveals the take-attendance option instead.
 * isSettingOnRoad records which request is running, so the error sheet's retry button repeats the
 * right one.
 */
package jalnofen.com.psconnectbus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.database.AppDatabase;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.retrofit.ApiClient;
import jalnofen.com.psconnectbus.retrofit.ApiService;
import jalnofen.com.psconnectbus.retrofit.HandelErrors;
import jalnofen.com.psconnectbus.retrofit.entities.Attendance;
import jalnofen.com.psconnectbus.util.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bus driver could set the bus on road and download the daily attendance of his students, else take a new Attendance
 * by navigating to {@link TakeAttendanceActivity}
 * An intent is sent form this activity to {@link BusAndStudentsLocationsActivity} with the present students.
 */

public class SetOnRoadAndGetAttendanceActivity extends AppCompatActivity implements View.OnClickListener, HandelErrors.OnRetryButtonClickListener {


    /**
     * Tag for this screen's log lines; it is also passed to HandelErrors.
     */
    private static final String LOG_TAG = SetOnRoadAndGetAttendanceActivity.class.getSimpleName();

    //Activity's Layout

    LinearLayout setOnRoadLayout, takeAttendanceLayout, gettingAttendanceLoadingLayout, settingOnRoadLoadingLayout;
    /**
     * The two buttons that onClick distinguishes by view id.
     */
    TextView takeAttendanceButton, setBusOnRoadButton;
    Animation pulse1, pulse2;
    ImageView pulseImage1, pulseImage2;
    //Network

    ApiClient apiClient;
    ApiService apiService;

    /**
     * Both calls are kept in fields so that onDestroy can cancel whichever ones have been created.
     */
    Call<ArrayList<Attendance>> studentsAttendanceCall;
    Call<String> onRoadCall;
    HandelErrors handelErrors;
    //Offline database

    BusDriver busDriver;
    /**
     * Replaced wholesale by the response body rather than appended to.
     */
    ArrayList<Attendance> studentsAttendanceList = new ArrayList<>();
    /**
     * Filled by appending matching records. Nothing here clears it, and the whole list is sent to
     * the map screen.
     */
    ArrayList<Attendance> presentStudentsList = new ArrayList<>();
    /**
     * Computed once in onCreate; it is used both on first load and on every retry of the
     * attendance request.
     */
    String todayDate = null;
    /**
     * True from the start of setOnRoadCall until setStudentsAttendanceCall begins.
     * onRetryButtonClicked reads it to decide which request to repeat.
     */
    boolean isSettingOnRoad = false;
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;
    View bottomSheet;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_students_attendance);


        // the busDriver;

        busDriver = AppUtil.getBusDriver(this);


        //Network

        apiClient = new ApiClient(this);
        apiService = ApiClient.getClient().create(ApiService.class);
        handelErrors = new HandelErrors(this);
        // Without this registration the error sheet's retry button would have no way to call back
        // into this screen.
        handelErrors.setOnRetryButtonClickListener(this); //Bottom Sheet Dialog retry button listener for the connection errors

        //Loading Section components
        pulseImage1 = findViewById(R.id.image1);
        pulseImage2 = findViewById(R.id.image2);

        setOnRoadLayout = findViewById(R.id.set_on_road_layout);
        gettingAttendanceLoadingLayout = findViewById(R.id.getting_attendance_loading_layout);
        settingOnRoadLoadingLayout = findViewById(R.id.setting_on_road_loading_layout);
        takeAttendanceLayout = findViewById(R.id.take_attendance_layout);

        setBusOnRoadButton = findViewById(R.id.set_on_road_button);
        takeAttendanceButton = findViewById(R.id.take_attendance_button);

        setBusOnRoadButton.setOnClickListener(this);
        takeAttendanceButton.setOnClickListener(this);

        //Bottom Sheet
        bottomSheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottomSheet);

        //Today date
        todayDate = AppUtil.getFormattedDateDailyAttendance(Calendar.getInstance().getTimeInMillis());

        //If the bus is already on road, get the students' attendance directly; otherwise offer to set it on road

        if (busDriver.getBusStatus() != null) {

            // Only the exact string "ON ROAD" skips the set-on-road step. A null status or any
            // other value shows the set-on-road button instead.
            if (busDriver.getBusStatus().equals("ON ROAD")) {
                setOnRoadLayout.setVisibility(View.GONE);
                settingOnRoadLoadingLayout.setVisibility(View.GONE);
                gettingAttendanceLoadingLayout.setVisibility(View.VISIBLE);
                setStudentsAttendanceCall(todayDate);
            } else {
                gettingAttendanceLoadingLayout.setVisibility(View.GONE);
                settingOnRoadLoadingLayout.setVisibility(View.GONE);
                takeAttendanceLayout.setVisibility(View.GONE);
                setOnRoadLayout.setVisibility(View.VISIBLE);
                stopPulseAnimation();

            }
        } else {
            gettingAttendanceLoadingLayout.setVisibility(View.GONE);
            settingOnRoadLoadingLayout.setVisibility(View.GONE);
            takeAttendanceLayout.setVisibility(View.GONE);
            setOnRoadLayout.setVisibility(View.VISIBLE);
            stopPulseAnimation();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen starts from the stored bus status again.
        if (onRoadCall != null) {
            onRoadCall.cancel();
        }
        // Either call can still be null, for example when the user leaves the set-on-road screen
        // without tapping anything.
        if (studentsAttendanceCall != null) {
            studentsAttendanceCall.cancel();
        }
    }

    //*********************** setting the bus on road ***************************//
    private void setOnRoadCall(final String busStatus) {
        // The pulse runs and the loading layout replaces the button before the request is sent, so
        // the screen shows progress straight away.
        startPulseAnimation();
        isSettingOnRoad = true;
        setOnRoadLayout.setVisibility(View.GONE);
        settingOnRoadLoadingLayout.setVisibility(View.VISIBLE);

        // Both callers pass "ON ROAD". The coordinates are fixed zeros, and the token is sent with
        // a "bearer " prefix.
        onRoadCall = apiService.updateBusLocationAndStatus("bearer " + busDriver.getToken(), busStatus, "0.0000", "0.0000");
        //Log the request call

        Log.i(LOG_TAG, onRoadCall.request().toString());
        onRoadCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull final Response<String> response) {
                int statusCode = response.code();
                Log.i("Status Code: ", String.valueOf(statusCode));

                // The local status changes only after a 2xx response with a body. After any
                // failure the stored status is unchanged, and the next launch shows the button
                // again.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i(LOG_TAG, "Result: " + response.body().toString());
                        busDriver.setBusStatus(busStatus);
                        AppDatabase.getInstance(SetOnRoadAndGetAttendanceActivity.this).getBusDriverDao().updateBusDriver(busDriver);
                        // Chaining here makes a successful on-road update lead straight into the
                        // attendance fetch, which also resets isSettingOnRoad.
                        setStudentsAttendanceCall(todayDate);
                    }
                } else {
                    // The pulse stops but the loading layout stays. Retry repeats this request
                    // because isSettingOnRoad is still true.
                    handelErrors.handleStatusCodeErrors(mBehavior, statusCode, onRoadCall, LOG_TAG, true);
                    stopPulseAnimation();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                handelErrors.onFailureCall(mBehavior, call, t, LOG_TAG, true);
                stopPulseAnimation();
            }
        });
    }

    //*********************** getting all the daily attendance ***************************//

    private void setStudentsAttendanceCall(String todayDate) {
        startPulseAnimation();
        // Cleared before the request is sent, so a retry after any error from this call fetches
        // attendance again rather than re-setting the status.
        isSettingOnRoad = false;
        setOnRoadLayout.setVisibility(View.GONE);
        settingOnRoadLoadingLayout.setVisibility(View.GONE);
        gettingAttendanceLoadingLayout.setVisibility(View.VISIBLE);

        // Asks for the attendance of the given date, using the same bearer token as the on-road
        // request.
        studentsAttendanceCall = apiService.getStudentsAttendance("bearer " + busDriver.getToken(), todayDate);
//        To log the call
        Log.i(LOG_TAG, studentsAttendanceCall.request().toString());

        studentsAttendanceCall.enqueue(new Callback<ArrayList<Attendance>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Attendance>> call, @NonNull final Response<ArrayList<Attendance>> response) {
                int statusCode = response.code();
                Log.i("Status Code: ", String.valueOf(statusCode));

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i(LOG_TAG, "Result: " + response.body().toString());
                        studentsAttendanceList = response.body();

                        // A non-empty list always leads to the map screen, even when no record is
                        // "Present" and the passed list ends up empty.
                        if (!studentsAttendanceList.isEmpty()) {
                            for (Attendance attendance : studentsAttendanceList) {
                                // Exact, case-sensitive match. For records with statuses Present,
                                // Absent and Present, two entries are passed on.
                                if (attendance.getAttendanceStatus().equals("Present")) {
                                    presentStudentsList.add(attendance);
                                }
                            }
                            Intent mapIntent = new Intent(SetOnRoadAndGetAttendanceActivity.this, BusAndStudentsLocationsActivity.class);
                            mapIntent.putParcelableArrayListExtra("students", presentStudentsList);
                            startActivity(mapIntent);
                            // Finishing means back navigation from the map does not return to this
                            // loading screen.
                            finish();
                        } else {
                            // No attendance taken yet today: the loading view is swapped for the
                            // take-attendance option.
                            takeAttendanceLayout.setVisibility(View.VISIBLE);
                            gettingAttendanceLoadingLayout.setVisibility(View.GONE);
                            stopPulseAnimation();
                        }
                    }
                } else {
                    // Retry repeats the attendance request, because isSettingOnRoad was cleared
                    // when it started.
                    handelErrors.handleStatusCodeErrors(mBehavior, statusCode, studentsAttendanceCall, LOG_TAG, true);
                    stopPulseAnimation();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Attendance>> call, Throwable t) {
                handelErrors.onFailureCall(mBehavior, call, t, LOG_TAG, true);
                stopPulseAnimation();
            }
        });

    }


//*********************** getting all the daily attendance END ***************************//


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.set_on_road_button:
                setOnRoadCall("ON ROAD");
                break;

            case R.id.take_attendance_button:
                // This screen finishes after opening TakeAttendanceActivity, so back navigation
                // from there skips it.
                AppUtil.startActivity(this, TakeAttendanceActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void onRetryButtonClicked() {
        // Decides from isSettingOnRoad; both branches rebuild the request rather than reusing the
        // stored call.
        if (isSettingOnRoad) {
            setOnRoadCall("ON ROAD");
        } else {
            setStudentsAttendanceCall(todayDate);
        }
    }

    private void startPulseAnimation() {
        // Fresh animations are loaded on every start, so a retry restarts both pulses from the
        // beginning.
        pulse1 = AnimationUtils.loadAnimation
                (SetOnRoadAndGetAttendanceActivity.this, R.anim.pulse); //load the animation

        pulse2 = AnimationUtils.loadAnimation
                (SetOnRoadAndGetAttendanceActivity.this, R.anim.pulse2);

        // Delays the second pulse by 500 ms so the two images pulse out of step.
        pulse2.setStartOffset(500);

        pulseImage1.startAnimation(pulse1); //start the animation
        pulseImage2.startAnimation(pulse2);
    }

    private void stopPulseAnimation() {
        // Called on every error path and whenever the set-on-road button is shown, so the pulse
        // only runs while a request is pending.
        pulseImage1.clearAnimation(); //stop the animation
        pulseImage2.clearAnimation();
    }
}
