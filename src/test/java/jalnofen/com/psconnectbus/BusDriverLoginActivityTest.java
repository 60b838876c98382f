/*
 * Tests the driver sign-in screen against queued mock server responses. Each test queues replies,
 * fills and submits the form through signIn, then takes the recorded requests in the order they
 * were sent. The requests are chained, so a later one is taken only after deliver() has let the
 * earlier reply reach the activity. Outcomes are read back through AppUtil, from the next started
 * activity and from the error sheet dialog.
 */
package jalnofen.com.psconnectbus;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jalnofen.com.psconnectbus.activities.BusDriverLoginActivity;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.util.AppUtil;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BusDriverLoginActivityTest extends AppTestCase {

    private BusDriverLoginActivity activity;

    private void signIn(String email, String password) {
        activity = Robolectric.setupActivity(BusDriverLoginActivity.class);
        ((EditText) activity.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
    }

    @Test
    public void signInStoresTokenAndProfileThenRestartsIntoHome() throws Exception {
        // Replies are served in queue order: the first answers the token request, the second the
        // profile request that follows it.
        enqueue(200, "{\"access_token\":\"abc\",\".expires\":\"Sat, 19 Dec 2026 12:00:00 GMT\"}");
        enqueue(200, "{\"id\":4,\"driverName\":\"Sami Haddad\",\"driverEmail\":\"sami@school.test\","
                + "\"phoneNumber\":\"+961 1\",\"busNo\":7,\"busArea\":\"Hamra\",\"numberOfStudents\":\"3\"}");
        signIn(" sami@school.test ", "bus123");

        // The padded email arrives trimmed, with its at sign form-encoded as %40, and the password
        // is sent under the key Password with a capital P.
        assertEquals("grant_type=password&username=sami%40school.test&Password=bus123", takeRequest().getBody().readUtf8());
        deliver();
        // The profile request only exists once the token reply has been delivered, so deliver()
        // must come before this second take.
        RecordedRequest profile = takeRequest();
        assertEquals("/api/bus/get", profile.getPath());
        assertEquals("Bearer abc", profile.getHeader("Authorization"));
        deliver();

        // The stored driver merges both replies: the token and expiry come from the first, and the
        // id, name, bus and student count come from the profile, with the count kept as the string
        // it was given.
        BusDriver stored = AppUtil.getBusDriver(app());
        assertEquals("abc", stored.getToken());
        assertEquals("Sat, 19 Dec 2026 12:00:00 GMT", stored.getExpiresDate());
        assertEquals(4, stored.getDriverId());
        assertEquals("Sami Haddad", stored.getDriverName());
        assertEquals(7, stored.getBusNo());
        assertEquals("3", stored.getNumberOfStudents());
        Intent home = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Because of the clear-task flag, the login screen is not left underneath the home screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        signIn("", "");
        // With both fields empty, the email error is the one shown.
        assertEquals("Enter your Email!", ((EditText) activity.findViewById(R.id.email_edit_text)).getError());

        EditText email = activity.findViewById(R.id.email_edit_text);
        EditText password = activity.findViewById(R.id.password_edit_text);
        email.setText("sami@school.test");
        // The keyboard's done action on the password field also submits, and the looper is idled
        // so posted work runs before the checks.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Enter your Password!", password.getError());
        assertNull(email.getError());
        // No validation failure reaches the network.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedSignInShowsTheSheetAndTryAgainRepeatsIt() throws Exception {
        // The second 400 is queued for the retry request.
        enqueue(400, "{\"error\":\"invalid_grant\"}");
        enqueue(400, "{\"error\":\"invalid_grant\"}");
        signIn("sami@school.test", "wrong");
        String body = takeRequest().getBody().readUtf8();
        deliver();

        assertEquals("Your data you sent is incorrect!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertNull(AppUtil.getBusDriver(app()));
        ShadowDialog.getLatestDialog().findViewById(R.id.try_again_button).performClick();
        // Try again resends a byte-identical body.
        assertEquals(body, takeRequest().getBody().readUtf8());
    }
}
