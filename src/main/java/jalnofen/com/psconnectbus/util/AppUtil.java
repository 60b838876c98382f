/*
 * Static helpers shared by the screens; the only per-instance state is the Context behind the
 * no-argument isNetworkAvailable. The progress dialog is one static field. Showing a new one first
 * dismisses any that is open, and hideProgressDialog closes whichever is current, from any screen.
 * getBusDriver reads the driver from the Room database on the calling thread.
 */
package jalnofen.com.psconnectbus.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jalnofen.com.psconnectbus.database.AppDatabase;
import jalnofen.com.psconnectbus.database.entities.BusDriver;

/**
 * Helpers shared by the screens: the stored driver, dates, dialogs, toasts, calls and the network
 * state.
 */
public class AppUtil {

    /**
     * At most one progress dialog exists at a time. It holds the Context it was built with until
     * it is hidden.
     */
    private static ProgressDialog progressDialog;

    private Context context;

    public AppUtil(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, and then this reports
        // false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isEmpty(EditText editText) {
        // trim makes text of only spaces count as empty.
        return editText.getText().toString().trim().isEmpty();
    }

    public static void showProgressDialog(Context context, String message) {
        // The old dialog is closed first, so two overlapping requests can't leave one open with no
        // reference left to close it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so Back can't dismiss it; it closes only through hideProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared in every case, so a dialog that was dismissed some other way isn't kept.
        progressDialog = null;
    }

    /**
     * The one stored driver, or null before the first sign-in.
     */
    public static BusDriver getBusDriver(Context context) {
        // Loads every row and takes the first; any further rows are ignored.
        List<BusDriver> busDrivers = AppDatabase.getInstance(context).getBusDriverDao().loadBusDrivers();
        return busDrivers.isEmpty() ? null : busDrivers.get(0);
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * Starts the given screen as the only one of a new task, so Back leaves the app.
     */
    public static void restartApp(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // CLEAR_TASK takes effect only together with NEW_TASK, and it finishes every activity in
        // the task before the new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The date as the server takes it, e.g. 2026-12-18.
     */
    public static String getFormattedDateDailyAttendance(long millis) {
        // Locale.US keeps the digits ASCII whatever the device language. A new SimpleDateFormat is
        // made per call because that class isn't thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * The date as the screens show it, e.g. Fri, 18 Dec 2026.
     */
    public static String getFormattedDateSimple(long millis) {
        // Uses the device locale, so the day and month names follow the phone's language.
        return new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    public static void displaySuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void displayInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isDeviceCallSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Calls the number when the call permission is granted; else asks for it and opens the dialer
     * with the number.
     */
    public static void phoneCall(Activity activity, String number) {
        String action = Intent.ACTION_CALL;
        // Without the permission, the request is sent with request code 0. This tap then opens the
        // dialer, which needs no permission, rather than waiting for the answer.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 0);
            action = Intent.ACTION_DIAL;
        }
        // The number is appended as given, with no reformatting, e.g. tel:0791234567.
        activity.startActivity(new Intent(action, Uri.parse("tel:" + number)));
    }

    public static void setSystemBarColor(Activity activity, int colorRes) {
        // setStatusBarColor exists from Lollipop (API 21); older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window draws the status bar color only with this flag set and translucent status
            // cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
