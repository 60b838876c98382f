/*
 * Lets a bus driver send road alerts to the server, but only when the locally stored bus status is
 * exactly "ON ROAD". onCreate attaches the shared onClick to six alert rows. For the bus status
 * row onClick opens a single-choice dialog, and for the others a confirmation dialog; if the
 * status check fails it shows a toast instead. Each confirmed choice ends in sendAlert. sendAlert
 * posts the alert type, the date computed once in onCreate, fixed "0.0000" coordinates and the
 * driver's token, then reports the outcome with a snackbar or through HandelErrors. A toolbar menu
 * item opens a separate confirmation that places a phone call.
 */
package jalnofen.com.psconnectbus.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.retrofit.ApiClient;
import jalnofen.com.psconnectbus.retrofit.ApiService;
import jalnofen.com.psconnectbus.retrofit.HandelErrors;
import jalnofen.com.psconnectbus.util.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This activity is used to send Alerts.
 * It has a list of all possible alerts that a bus driver could send. An alert can only be sent while the bus is on road.
 * The alerts to be sent are:
 * 1- Bus Status Alerts
 *      *The bus has left the school
 *      *The bus has reached the school
 * 2- Road works Alert
 * 3- Heavy Traffic Alert
 * 4- Accident Alert
 * 5- Bus's Break Alert
 * 6- CheckPoint Alert
 * Another action found in this activity is to make an alert call, from the call item of the toolbar menu.
 */

public class SendAlertsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag for this screen's log lines; it is also passed to HandelErrors on both error paths of
     * sendAlert.
     */
    private static final String LOG_TAG = SendAlertsActivity.class.getSimpleName();

    //Alerts Section
    private final String[] BUS_STATUS = {"Leaves the School", "Reaches the School"};
    /**
     * The six tappable alert rows. Each one gets this activity as its click listener in onCreate,
     * and onClick tells them apart only by view id.
     */
    RelativeLayout busStatusAlert, roadWorksAlert, heavyTrafficAlert, accidentAlert, busBreakAlert, checkPointAlert;
    /**
     * Set back to index 0 each time the status dialog opens, so it matches the item the dialog
     * shows checked. Pressing Send without tapping a choice sends "Leaves the School".
     */
    String busStatus = BUS_STATUS[0];
    /**
     * Formatted once in onCreate and reused by every send, so every alert from one visit carries
     * the date the screen was opened.
     */
    String todayDate = null;
    //Toolbar section
    Toolbar toolbar;

    //Network Section
    ApiClient apiClient;
    ApiService apiService;
    /**
     * Holds the most recently created send call. It is the object handed to HandelErrors when a
     * response has a non-success status.
     */
    Call<String> sendAlertCall;
    HandelErrors handelErrors;

    //Offline database section (user data section)
    BusDriver busDriver;

    //Bottom sheet section
    View bottomSheet;
    /**
     * Bottom sheet behavior that HandelErrors receives on every error path of sendAlert.
     */
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * The window's content root, used only as the anchor view for the success snackbar.
     */
    private View parentView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_send_alerts);

        //set the Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //add back arrow to toolbar
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and up-arrow setup only runs when a
        // bar exists.
        if (supportActionBar != null) {
            // no title
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // the busDriver
        busDriver = AppUtil.getBusDriver(this);


        // Network
        apiClient = new ApiClient(this);
        // Retrofit service built from the shared client; sendAlert creates every alert call from
        // it.
        apiService = ApiClient.getClient().create(ApiService.class);
        handelErrors = new HandelErrors(this);

        //Bottom sheet
        bottomSheet = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws if the bottom_sheet view does not carry a bottom sheet
        // behavior inside a CoordinatorLayout.
        mBehavior = BottomSheetBehavior.from(bottomSheet);
        parentView = findViewById(android.R.id.content);

        //Alert options
        busStatusAlert = findViewById(R.id.bus_status);
        roadWorksAlert = findViewById(R.id.road_works);
        heavyTrafficAlert = findViewById(R.id.heavy_traffic);
        accidentAlert = findViewById(R.id.accident);
        busBreakAlert = findViewById(R.id.bus_break);
        checkPointAlert = findViewById(R.id.chechpoint);

        // All six rows share this one listener, so adding a row needs both a registration here and
        // a matching case in onClick.
        busStatusAlert.setOnClickListener(this);
        roadWorksAlert.setOnClickListener(this);
        heavyTrafficAlert.setOnClickListener(this);
        accidentAlert.setOnClickListener(this);
        busBreakAlert.setOnClickListener(this);
        checkPointAlert.setOnClickListener(this);

        // Today's date in the format produced by AppUtil, taken from the current system time.
        todayDate = AppUtil.getFormattedDateDailyAttendance(Calendar.getInstance().getTimeInMillis());

    }

    @Override
    public void onClick(View view) {
        /**On clicking each option, confirmation dialogue appears to make sure of sending the right alert.
         */
        switch (view.getId()) {
            // Every case runs the same three checks in order: driver not null, status not null,
            // status equal to "ON ROAD". Any failed check shows the same toast. equals is
            // case-sensitive, so a stored "on road" is rejected.
            case R.id.accident:
                if(busDriver!=null){
                if (busDriver.getBusStatus() != null) {
                    if (busDriver.getBusStatus().equals("ON ROAD")) {
                        // The dialog title doubles as the alert type sent to the server, so the
                        // API receives "Accident!" including the exclamation mark.
                        showConfirmDialog("Accident!", "Are you sure you want to send a Accident Alert?");
                    } else {
                        AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                    }
                } else {
                    AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                }
                }else {
                    AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                }
                break;

            case R.id.bus_break:
                if(busDriver!=null) {
                    if (busDriver.getBusStatus() != null) {
                        if (busDriver.getBusStatus().equals("ON ROAD")) {
                            showConfirmDialog("Bus Break!", "Are you sure you want to send a Bus Break Alert?");
                        } else {
                            AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                        }
                    } else {
                        AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                    }
                }else {
                    AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                }
                break;

            // The only case that opens the two-choice dialog; here the chosen label becomes the
            // alert type, not a title.
            case R.id.bus_status:
                if(busDriver!=null) {
                    if (busDriver.getBusStatus() != null) {
                        if (busDriver.getBusStatus().equals("ON ROAD")) {
                            showBusStatusOptionsDialog();
                        } else {
                            AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                        }
                    } else {
                        AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                    }
                }else {
                    AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                }
                break;

            // The view id is matched exactly as it is spelled in the layout resources.
            case R.id.chechpoint:
                if(busDriver!=null) {
                    if (busDriver.getBusStatus() != null) {
                        if (busDriver.getBusStatus().equals("ON ROAD")) {
                            showConfirmDialog("CheckPoint!", "Are you sure you want to send a CheckPoint Alert?");
                        } else {
                            AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                        }
                    } else {
                        AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                    }
                }else {
                    AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                }
                break;

            case R.id.heavy_traffic:
                if(busDriver!=null) {
                    if (busDriver.getBusStatus() != null) {
                        if (busDriver.getBusStatus().equals("ON ROAD")) {
                            showConfirmDialog("Heavy Traffic!", "Are you sure you want to send a Heavy Traffic Alert?");
                        } else {
                            AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                        }
                    } else {
                        AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                    }
                }else {
                    AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                }
                break;

            case R.id.road_works:
                if(busDriver!=null) {
                    if (busDriver.getBusStatus() != null) {
                        if (busDriver.getBusStatus().equals("ON ROAD")) {
                            showConfirmDialog("Road Works!", "Are you sure you want to send a Roadworks Alert?");
                        } else {
                            AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                        }
                    } else {
                        AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                    }
                }else {
                    AppUtil.displayInfoToast(SendAlertsActivity.this, "The bus has to be on road first!");
                }
                break;
        }
    }

    /**
     * Builds a single-choice dialog over BUS_STATUS with item 0 checked. Tapping an item only
     * records it in busStatus; Send posts whatever was recorded last.
     */
    private void showBusStatusOptionsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("The bus has:");
        busStatus = BUS_STATUS[0];

        builder.setSingleChoiceItems(BUS_STATUS, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // i is the tapped item's index, 0 or 1 for this two-element array, so the lookup
                // stays in range.
                busStatus = BUS_STATUS[i];
            }
        });

        // add Send and Cancel buttons
        builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts the label itself as the alert type, for example "Reaches the School",
                // together with the fixed zero coordinates.
                sendAlert(busStatus, todayDate, "0.0000", "0.0000");
            }
        });
        // A null listener means Cancel only dismisses the dialog and nothing is sent.
        builder.setNegativeButton(R.string.cancel, null);

        // create and show the alert dialog
        builder.show();
    }


    /**
     * title is final because the anonymous Send listener captures it. It becomes the alert type,
     * while message is only displayed.
     */
    private void showConfirmDialog(final String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads todayDate when Send is pressed, not when the dialog is built; the value is
                // the same either way, since only onCreate assigns it.
                sendAlert(title, todayDate, "0.0000", "0.0000");
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Unlike the alert dialogs, this one is reached without any on-road check. Call dials only
     * when AppUtil reports that the device supports calls, and otherwise does nothing.
     */
    private void showConfirmForPhoneAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AppUtil.isDeviceCallSupported(SendAlertsActivity.this)) {
                    AppUtil.phoneCall(SendAlertsActivity.this, "+961000000");
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated alerts menu, including the call item, appear in the
        // toolbar.
        getMenuInflater().inflate(R.menu.alerts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the call item asks for confirmation before making an alert phone call

        if (item.getItemId() == R.id.action_call) {
            String title = "Alert Call!";
            String message = "Are you sure you want to make an Alert Call?";
            showConfirmForPhoneAlertDialog(title, message);
        }
        // Every item, including the call item and the up arrow, is still passed on to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    //*********************** sending all the alerts section ***********//

    private void sendAlert(String alertType, String date, String latitude, String longitude) {
        //show the progress dialog
        AppUtil.showProgressDialog(SendAlertsActivity.this, "sending alert");

        // The token goes in with a "bearer " prefix, and the other four arguments pass through
        // unchanged. The progress dialog shown just before stays up until one of the callbacks
        // hides it.
        sendAlertCall = apiService.sendAlert("bearer " + busDriver.getToken(), alertType, date, latitude, longitude);

        // enqueue returns at once and the callbacks run later. Each send replaces
        // sendAlertCall, so the error handler gets the most recent call.
        sendAlertCall.enqueue(new Callback<String>() {

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull final Response<String> response) {

                int statusCode = response.code();
                Log.i("Status Code: ", String.valueOf(statusCode));
                // Hidden on every response, successful or not, before the result is examined.
                AppUtil.hideProgressDialog();

                // isSuccessful covers status codes 200 to 299. A success with a null body hides
                // the dialog but shows neither a snackbar nor an error.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i(LOG_TAG, "Result: " + response.body().toString());
                        String message = "Alert Sent!";
                        // Set up and display snackbar for success message
                        Snackbar snackbar = Snackbar.make(parentView, message,
                                Snackbar.LENGTH_SHORT);
                        snackbar.show();

                    }
                } else {
                    // Codes outside 2xx, for example 401 or 500, go to HandelErrors along with the
                    // bottom sheet and the stored call, with false as the final argument.
                    handelErrors.handleStatusCodeErrors(mBehavior, statusCode, sendAlertCall, LOG_TAG, false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached when no HTTP response arrives at all; the dialog is hidden first so the
                // error display is not covered.
                AppUtil.hideProgressDialog();
                handelErrors.onFailureCall(mBehavior, call, t, LOG_TAG, false);
            }
        });
    }
}
