/*
 * Lists the present students handed in by the caller, each with name and location, and lets the
 * driver report that the bus reached one. A tap opens a confirm dialog, and Send calls
 * sendStudentReached. That method shows a progress dialog and posts the student's id with today's
 * date, using the stored driver's token. Its callback runs on the main thread, through ApiClient's
 * executor, so it can touch views: it hides the dialog, then either shows a success toast or hands
 * the status code or failure to HandelErrors. Only the latest Call is kept in a field; each send
 * replaces it.
 */
package jalnofen.com.psconnectbus.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.retrofit.ApiClient;
import jalnofen.com.psconnectbus.retrofit.ApiService;
import jalnofen.com.psconnectbus.retrofit.HandelErrors;
import jalnofen.com.psconnectbus.retrofit.entities.Attendance;
import jalnofen.com.psconnectbus.retrofit.entities.StudentsReaches;
import jalnofen.com.psconnectbus.util.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows today's present students, handed in as "students", with their locations. Tapping one
 * reports, once confirmed, that the bus reached that student.
 */
public class BusAndStudentsLocationsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Passed as the tag on each error path handed to HandelErrors.
     */
    private static final String LOG_TAG = BusAndStudentsLocationsActivity.class.getSimpleName();

    ApiClient apiClient;
    ApiService apiService;
    HandelErrors handelErrors;
    BusDriver busDriver;
    ArrayList<Attendance> presentStudentsList;
    Call<String> studentsReachesCall;
    /**
     * Set once in onCreate, in the server's yyyy-MM-dd form. Every report from this screen carries
     * the date the screen was opened, even if it stays open past midnight.
     */
    String todayDate = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_and_students_locations);

        busDriver = AppUtil.getBusDriver(this);
        // Constructing ApiClient sets the base URL, and drops a Retrofit built for another URL,
        // before getClient builds from it. Swapping these two lines would make getClient build
        // without a base URL on first use.
        apiClient = new ApiClient(this);
        apiService = ApiClient.getClient().create(ApiService.class);
        handelErrors = new HandelErrors(this);
        todayDate = AppUtil.getFormattedDateDailyAttendance(Calendar.getInstance().getTimeInMillis());

        // The adapter and onItemClick both index into this same list from the intent's "students"
        // extra, so list positions match.
        presentStudentsList = getIntent().getParcelableArrayListExtra("students");

        ListView listView = findViewById(R.id.students_list);
        // simple_list_item_2 has two text views. Passing text1 makes the base adapter fill it with
        // toString, which getView then overwrites with the name; text2 gets the location.
        listView.setAdapter(new ArrayAdapter<Attendance>(this, android.R.layout.simple_list_item_2, android.R.id.text1, presentStudentsList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getStudentName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getLocation());
                return view;
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // final so the dialog's Send listener uses the student picked at tap time.
        final Attendance student = presentStudentsList.get(position);
        new AlertDialog.Builder(this)
                .setTitle(student.getStudentName())
                .setMessage("Has the bus reached " + student.getStudentName() + "?")
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendStudentReached(student);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void sendStudentReached(final Attendance student) {
        AppUtil.showProgressDialog(this, "sending");
        // The stored token is sent with a "bearer " prefix. The body pairs the student's id with
        // todayDate.
        studentsReachesCall = apiService.updateStudentsReaches("bearer " + busDriver.getToken(),
                new StudentsReaches(student.getStudentId(), todayDate));
        studentsReachesCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.i("Status Code: ", String.valueOf(response.code()));
                // Hidden before the branch, so the dialog closes on both success and error
                // answers; onFailure does the same when no answer arrives.
                AppUtil.hideProgressDialog();
                // isSuccessful means a 2xx code. Any other code, e.g. 401, goes to
                // handleStatusCodeErrors together with the call and the tag.
                if (response.isSuccessful()) {
                    AppUtil.displaySuccessToast(BusAndStudentsLocationsActivity.this,
                            "The bus reached " + student.getStudentName() + "!");
                } else {
                    handelErrors.handleStatusCodeErrors(BusAndStudentsLocationsActivity.this, response.code(), call, LOG_TAG);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                AppUtil.hideProgressDialog();
                handelErrors.onFailureCall(call, t, LOG_TAG);
            }
        });
    }
}
