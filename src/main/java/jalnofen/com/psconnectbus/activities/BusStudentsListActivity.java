/*
 * Shows the students list fetched from the API with the signed-in driver's stored token, with a
 * count line, and opens a profile fragment when a student is tapped. onCreate either restores the
 * list from saved state or calls getBusStudentsList, which shows a shimmer placeholder while the
 * list is still empty. On success the response replaces studentsList and setBusStudentsData
 * rebuilds the adapter and count. Pull-to-refresh and the HandelErrors retry button both repeat
 * the same request. studentsList is shared state: saved in onSaveInstanceState, handed to the
 * adapter, and replaced by each successful response.
 */
package jalnofen.com.psconnectbus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

import java.util.ArrayList;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.adapters.BusStudentsListAdapter;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.fragments.DialogStudentProfileFragment;
import jalnofen.com.psconnectbus.retrofit.ApiClient;
import jalnofen.com.psconnectbus.retrofit.ApiService;
import jalnofen.com.psconnectbus.retrofit.HandelErrors;
import jalnofen.com.psconnectbus.retrofit.entities.Student;
import jalnofen.com.psconnectbus.util.AppUtil;
import jalnofen.com.psconnectbus.views.LineItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusStudentsListActivity extends AppCompatActivity implements BusStudentsListAdapter.OnItemClickListener,
        HandelErrors.OnRetryButtonClickListener {

    private static final String LOG_TAG = BusStudentsListActivity.class.getSimpleName();

    ApiClient apiClient;

    ApiService apiService;

    HandelErrors handelErrors;

    Toolbar toolbar;

    ShimmerFrameLayout mShimmerViewContainerForBusStudentsList;

    TextView numberOfStudents;

    RecyclerView recyclerView;

    private BusStudentsListAdapter busStudentsListAdapter;

    LinearLayoutManager layoutManager;

    /**
     * Starts empty, so state saved before the first response holds an empty list, which onCreate
     * treats as "load again".
     */
    private ArrayList<Student> studentsList = new ArrayList<>();

    private static final String DATA_STATE = "data_state";

    /**
     * Stored driver row read once in onCreate; its token authorises every list request.
     */
    BusDriver busDriver;

    Call<ArrayList<Student>> busStudentsListCall;

    View bottomSheet;

    private BottomSheetBehavior mBehavior;

    private BottomSheetDialog mBottomSheetDialog;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_students);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Must be read before the initial load below, which needs the token.
        busDriver = AppUtil.getBusDriver(this);

        apiClient = new ApiClient(this);

        apiService = ApiClient.getClient().create(ApiService.class);

        handelErrors = new HandelErrors(this);
        handelErrors.setOnRetryButtonClickListener(this);

        bottomSheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottomSheet);

        numberOfStudents = findViewById(R.id.number_of_students);

        mShimmerViewContainerForBusStudentsList = findViewById(R.id.shimmer_view_bus_students_list);

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LineItemDecoration(this, LinearLayout.VERTICAL));

        // After recreation a saved non-empty list is taken from the bundle, and no request is
        // made; an empty one was still loading, so it is loaded again.
        if (savedInstanceState != null && !savedInstanceState.getParcelableArrayList(DATA_STATE).isEmpty()) {
            studentsList = savedInstanceState.getParcelableArrayList(DATA_STATE);
            setBusStudentsData();
        } else {
            getBusStudentsList();
        }

        // Assigned after the initial load starts; that is fine because the callback touching it
        // only runs later, after onCreate returns.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Spinner is set explicitly and only cleared when the request answers or
                        // fails.
                        swipeRefreshLayout.setRefreshing(true);
                        getBusStudentsList();
                    }
                }
        );

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);
        // Saves whatever is loaded, possibly an empty list, which onCreate checks on recreation.
        savedInstance.putParcelableArrayList(DATA_STATE, studentsList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reload starts again in the new screen after recreation.
        if (busStudentsListCall != null) {
            // A cancelled call still reaches onFailure, which stops the refresh spinner and calls
            // HandelErrors.
            busStudentsListCall.cancel();
        }
    }

    private void getBusStudentsList() {

        // The shimmer appears only on the first load; a refresh with rows already shown keeps them
        // and shows just the swipe spinner.
        if (studentsList.isEmpty()) {
            mShimmerViewContainerForBusStudentsList.setVisibility(View.VISIBLE);
            mShimmerViewContainerForBusStudentsList.startShimmerAnimation();
        }

        busStudentsListCall = apiService.getBusStudents("bearer "+ busDriver.getToken());
        busStudentsListCall.enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Student>> call, @NonNull Response<ArrayList<Student>> response) {

                int statusCode = response.code();
                Log.i("Status Code: ", String.valueOf(statusCode));

                // The spinner is stopped for every response, successful or not.
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {

                    // A successful response with no body leaves the current list and views as they
                    // are.
                    if (response.body() != null) {

                        Log.i(LOG_TAG, "Result: " + response.body().toString());

                        // The old list object is emptied, then studentsList is pointed at the
                        // response's own list.
                        studentsList.clear();
                        studentsList = response.body();

                        setBusStudentsData();
                    }
                } else {

                    // HandelErrors receives the failed call; its retry button comes back through
                    // onRetryButtonClicked.
                    handelErrors.handleStatusCodeErrors(mBehavior, statusCode, busStudentsListCall, LOG_TAG, true);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {

                swipeRefreshLayout.setRefreshing(false);

                handelErrors.onFailureCall(mBehavior, call, t, LOG_TAG, true);
            }
        });
    }

    private void setBusStudentsData() {

        // Stops the shimmer whether the data came from the network or from saved state.
        mShimmerViewContainerForBusStudentsList.stopShimmerAnimation();
        mShimmerViewContainerForBusStudentsList.setVisibility(View.GONE);

        // A new adapter is built on every load rather than updating the existing one, and the
        // slide-in layout animation is set for it.
        busStudentsListAdapter = new BusStudentsListAdapter(this, studentsList);
        recyclerView.setAdapter(busStudentsListAdapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                this, R.anim.layout_animation_slide_in_left
        );

        recyclerView.setLayoutAnimation(controller);

        busStudentsListAdapter.setOnItemClickListener(this);

        // Count follows the list size, e.g. 12 students gives "12 Students".
        numberOfStudents.setText(studentsList.size() + " Students");
    }

    @Override
    public void onItemClick(View view, Student obj, int position) {
        showFullscreenDialog(obj);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.students_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The attendance item replaces this screen with TakeAttendanceActivity; every item,
        // including home-up, still falls through to the superclass.
        if (item.getItemId() == R.id.action_attendance) {
            startActivity(new Intent(BusStudentsListActivity.this, TakeAttendanceActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFullscreenDialog(Student student) {

        DialogStudentProfileFragment studentProfileFragment = new DialogStudentProfileFragment();

        Bundle args = new Bundle();
        // The tapped student is passed as a Parcelable under the key "student".
        args.putParcelable("student", student);
        studentProfileFragment.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added over the whole content view and put on the back stack, so Back removes the profile
        // and returns to the list.
        ft.add(android.R.id.content, studentProfileFragment).addToBackStack(null).commit();
    }

    @Override
    public void onRetryButtonClicked() {
        // Retry repeats the same list request; the shimmer shows again only if the list is still
        // empty.
        getBusStudentsList();
    }
}
