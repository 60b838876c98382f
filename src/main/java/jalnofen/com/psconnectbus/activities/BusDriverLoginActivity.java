/*
 * Signs a bus driver in with email and password, then fetches the driver's profile and stores both
 * in the local database before handing off to AppUtil.restartApp with MainActivity. The sign-in
 * button, or the Done key on either field, runs getBusDriverLoginData, which checks both fields
 * and starts setBusDriverLoginCall. On success that call saves a new BusDriver row holding the
 * token and expiry, then chains getBusDriverProfile, which sends that token and copies the profile
 * fields onto the stored row. Failures from either call go to HandelErrors, whose retry button
 * restarts from the login call with the last entered credentials.
 */
package jalnofen.com.psconnectbus.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import jalnofen.com.psconnectbus.MainActivity;
import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.database.AppDatabase;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.retrofit.ApiClient;
import jalnofen.com.psconnectbus.retrofit.ApiService;
import jalnofen.com.psconnectbus.retrofit.HandelErrors;
import jalnofen.com.psconnectbus.retrofit.entities.Account;
import jalnofen.com.psconnectbus.util.AppUtil;

import retrofit2.Call;
import retrofit2.Response;

public class BusDriverLoginActivity extends AppCompatActivity implements View.OnClickListener,
        HandelErrors.OnRetryButtonClickListener {

    private final String LOG_TAG = BusDriverLoginActivity.class.getSimpleName();

    ApiClient apiClient;

    ApiService apiService;

    HandelErrors handelErrors;

    EditText emailEditText, passwordEditText;

    TextView signInButton, forgotPasswordButton;

    /**
     * Database row built from the login response; getBusDriverProfile reads its token, so it must
     * be set before the profile call starts.
     */
    BusDriver busDriver;

    View bottomSheet;

    private BottomSheetBehavior mBehavior;

    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Last submitted credentials, kept so onRetryButtonClicked can resend them without reading the
     * fields again.
     */
    String email, password;

    /**
     * Both pending calls are kept so onStop can cancel them and HandelErrors can be given the call
     * that failed.
     */
    Call<Account> accountCall;

    /**
     * Fully qualified because the imported BusDriver is the database entity, while this is the
     * profile shape returned by the API.
     */
    Call<jalnofen.com.psconnectbus.retrofit.entities.BusDriver> busDriverCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_driver_login);

        apiClient = new ApiClient(this);

        apiService = ApiClient.getClient().create(ApiService.class);

        handelErrors = new HandelErrors(this);
        handelErrors.setOnRetryButtonClickListener(this);

        emailEditText = findViewById(R.id.email_edit_text);

        passwordEditText = findViewById(R.id.password_edit_text);

        signInButton = findViewById(R.id.sign_in);
        signInButton.setOnClickListener(this);

        forgotPasswordButton = findViewById(R.id.forgot_password);
        forgotPasswordButton.setOnClickListener(this);

        bottomSheet = findViewById(R.id.bottom_sheet);
        // mBehavior is the handle passed to every HandelErrors call below.
        mBehavior = BottomSheetBehavior.from(bottomSheet);

        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the Done action submits; any other action returns false so the field's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    // The login check is posted to run 100 ms after the keyboard hide request, on
                    // this thread's looper, instead of running at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getBusDriverLoginData();
                        }
                    }, 100);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Same handling as the email field, so Done on either field submits the form.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getBusDriverLoginData();
                        }
                    }, 100);
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Uses the focused view's window token; when nothing has focus the keyboard is left alone.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the sign-in button starts a login.
        if (view.getId() == R.id.sign_in) {
            getBusDriverLoginData();
        }
    }

    private void getBusDriverLoginData() {
        boolean isEmailEmpty = AppUtil.isEmpty(emailEditText);
        boolean isPasswordEmpty = AppUtil.isEmpty(passwordEditText);

        // Email is checked first: with both fields empty, only the email error shows and the
        // password error is cleared, so at most one field shows an error.
        if (isEmailEmpty) {
            emailEditText.setError("Enter your Email!");
            passwordEditText.setError(null);
        } else if (isPasswordEmpty) {
            passwordEditText.setError("Enter your Password!");
            emailEditText.setError(null);
        } else {

            emailEditText.setError(null);
            passwordEditText.setError(null);

            email     = emailEditText.getText().toString().trim();
            password  = passwordEditText.getText().toString().trim();

            setBusDriverLoginCall(email, password);
        }
    }

    /**
     * The progress dialog opened here stays up until the profile step finishes or either call
     * fails.
     */
    private void setBusDriverLoginCall(String email, String password) {
        // The dialog stays open on success, because the profile step is chained below and closes
        // it.
        AppUtil.showProgressDialog(BusDriverLoginActivity.this, "signing in progress");
        accountCall = apiService.busDriverLogin("password", email, password);
        accountCall.enqueue(new retrofit2.Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {

                int statusCode = response.code();
                Log.i("Status Code: ", String.valueOf(statusCode));

                if (response.isSuccessful()) {

                    busDriver = new BusDriver();
                    busDriver.setToken(response.body().getAccessToken());
                    busDriver.setExpiresDate(response.body().getExpires());

                    // Clearing the table before inserting leaves only this login's row, which the
                    // profile step later reads back and updates.
                    AppDatabase.getInstance(BusDriverLoginActivity.this).getBusDriverDao().deleteTable();
                    AppDatabase.getInstance(BusDriverLoginActivity.this).getBusDriverDao().insertBusDriver(busDriver);

                    Log.i(LOG_TAG, "Bus Driver Account: " + response.body().toString());

                    // Runs only after the token is saved, since the profile request needs it for
                    // its Authorization value.
                    getBusDriverProfile();

                } else {

                    // The dialog is closed before HandelErrors takes over, so its retry path can
                    // open a new one.
                    AppUtil.hideProgressDialog();

                    handelErrors.handleStatusCodeErrors(mBehavior, statusCode, accountCall, LOG_TAG, true);
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {

                AppUtil.hideProgressDialog();

                handelErrors.onFailureCall(mBehavior, call, t, LOG_TAG, true);
            }
        });
    }

    private void getBusDriverProfile() {
        // The token comes from the row built in the login step, sent as "Bearer " followed by the
        // token.
        busDriverCall = apiService.getBusDriverProfile("Bearer "+ busDriver.getToken());
        busDriverCall.enqueue(new retrofit2.Callback<jalnofen.com.psconnectbus.retrofit.entities.BusDriver>() {
            @Override
            public void onResponse(Call<jalnofen.com.psconnectbus.retrofit.entities.BusDriver> call, Response<jalnofen.com.psconnectbus.retrofit.entities.BusDriver> response) {

                int statusCode = response.code();
                Log.i("Status Code: ", String.valueOf(statusCode));

                if (response.isSuccessful()) {

                    AppUtil.hideProgressDialog();

                    // Profile values are copied onto the row read back through
                    // AppUtil.getBusDriver and written with updateBusDriver, not inserted as a new
                    // row.
                    BusDriver busResult = AppUtil.getBusDriver(BusDriverLoginActivity.this);

                    busResult.setDriverId(response.body().getId());
                    busResult.setDriverName(response.body().getDriverName());
                    busResult.setBusArea(response.body().getBusArea());
                    busResult.setBusNo(response.body().getBusNo());
                    busResult.setPhone(response.body().getPhoneNumber());
                    busResult.setEmail(response.body().getDriverEmail());
                    busResult.setNumberOfStudents(response.body().getNumberOfStudents());

                    AppDatabase.getInstance(BusDriverLoginActivity.this).getBusDriverDao().updateBusDriver(busResult);

                    Log.i(LOG_TAG, "Bus Driver Result: " + busResult.toString());

                    // Reached only when both the login and profile calls have succeeded.
                    AppUtil.restartApp(BusDriverLoginActivity.this, MainActivity.class);

                } else {

                    AppUtil.hideProgressDialog();

                    handelErrors.handleStatusCodeErrors(mBehavior , statusCode, busDriverCall, LOG_TAG, true);
                }
            }

            @Override
            public void onFailure(Call<jalnofen.com.psconnectbus.retrofit.entities.BusDriver> call, Throwable t) {

                AppUtil.hideProgressDialog();

                handelErrors.onFailureCall(mBehavior, call, t, LOG_TAG, true);
            }
        });
    }

    /**
     * A cancelled Retrofit call still reports through onFailure, so the dialog is closed and
     * HandelErrors is called there as well.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (accountCall != null) {
            accountCall.cancel();
        }

        if (busDriverCall != null) {
            busDriverCall.cancel();
        }
    }

    /**
     * Always restarts from the login call, even when the profile step failed; e.g. a failed
     * profile fetch retries as a full new login with the saved email and password.
     */
    @Override
    public void onRetryButtonClicked() {
        setBusDriverLoginCall(email, password);
    }
}
