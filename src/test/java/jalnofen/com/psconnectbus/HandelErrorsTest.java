/*
 * Exercises HandelErrors directly, bound to a live login activity and its bottom sheet behavior. A
 * Retrofit call is built in setUp but never executed: the handlers only receive it, and
 * canceledCallShowsNothing cancels it first. The shown sheet is read from the latest dialog, and
 * retries counts how often the retry listener fired.
 */
package jalnofen.com.psconnectbus;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomSheetBehavior;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import jalnofen.com.psconnectbus.activities.BusDriverLoginActivity;
import jalnofen.com.psconnectbus.retrofit.ApiClient;
import jalnofen.com.psconnectbus.retrofit.ApiService;
import jalnofen.com.psconnectbus.retrofit.HandelErrors;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HandelErrorsTest extends AppTestCase {

    private HandelErrors handelErrors;
    private BottomSheetBehavior behavior;
    private Call<?> call;
    private int retries;

    @Before
    public void setUp() {
        BusDriverLoginActivity activity = Robolectric.setupActivity(BusDriverLoginActivity.class);
        // The behavior wraps the activity's bottom_sheet view and is passed to every handler call.
        behavior = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        handelErrors = new HandelErrors(activity);
        handelErrors.setOnRetryButtonClickListener(new HandelErrors.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClicked() {
                retries++;
            }
        });
        // An ApiClient is constructed before the static getClient() is used; the instance itself
        // is not kept.
        new ApiClient(activity);
        call = ApiClient.getClient().create(ApiService.class).getBusDriverProfile("Bearer x");
    }

    private static String sheetText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void statusCodeShowsItsSheetAndTryAgainCallsTheListener() {
        handelErrors.handleStatusCodeErrors(behavior, 401, call, "test", true);
        assertEquals("Unauthorized, Authorization has been denied for this request.", sheetText(R.id.message));

        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.try_again_button).performClick();
        assertEquals(1, retries);
        // One tap both notifies the listener once and dismisses the sheet.
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void offlineShowsTheNoConnectionSheet() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, so both a 500 status and an
        // UnknownHostException show the no-connection title instead of their own messages.
        shadowOf(manager).setActiveNetworkInfo(null);
        handelErrors.handleStatusCodeErrors(behavior, 500, call, "test", true);
        assertEquals(app().getString(R.string.no_internet_connection), sheetText(R.id.title));
        handelErrors.onFailureCall(behavior, call, new UnknownHostException(), "test", true);
        assertEquals(app().getString(R.string.no_internet_connection), sheetText(R.id.title));
    }

    @Test
    public void canceledCallShowsNothing() {
        call.cancel();
        // A canceled call shows no dialog, even though a timeout is reported.
        handelErrors.onFailureCall(behavior, call, new SocketTimeoutException(), "test", true);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
