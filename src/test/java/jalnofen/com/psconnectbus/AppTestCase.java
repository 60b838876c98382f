package jalnofen.com.psconnectbus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jalnofen.com.psconnectbus.database.AppDatabase;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.util.AppUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh database, with the app pointed at a mock school server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        AppDatabase.destroyInstance();
        server = new MockWebServer();
        server.start();
        System.setProperty("psconnectbus.base_url", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        AppUtil.hideProgressDialog();
        AppDatabase.getInstance(app()).close();
        AppDatabase.destroyInstance();
        System.clearProperty("psconnectbus.base_url");
        server.shutdown();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a signed-in driver with the given bus status and returns it. */
    protected static BusDriver storeDriver(String busStatus) {
        BusDriver driver = new BusDriver();
        driver.setToken("token-1");
        driver.setDriverName("Sami Haddad");
        driver.setBusNo(7);
        driver.setBusArea("Hamra");
        driver.setBusStatus(busStatus);
        AppDatabase.getInstance(app()).getBusDriverDao().insertBusDriver(driver);
        return AppUtil.getBusDriver(app());
    }

    protected void enqueue(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    /** A request that is never answered, so it stays loading. */
    protected void enqueueNoAnswer() {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
    }

    /** Waits for the next request the app sends. */
    protected RecordedRequest takeRequest() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request was sent");
        }
        return request;
    }

    /** Lets the callback of the answered request reach the main thread, then runs it. */
    protected static void deliver() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Presses a button of the dialog on screen; its listener runs through the looper. */
    protected static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The date as the server takes it, e.g. 2026-12-18. */
    protected static String serverDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    protected static String today() {
        return serverDate(Calendar.getInstance());
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static Class<?> startedClass(Activity activity) throws ClassNotFoundException {
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
