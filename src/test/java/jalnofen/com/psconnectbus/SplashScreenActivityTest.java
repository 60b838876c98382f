/*
 * Checks where the splash screen routes: to login when nothing is stored, and to home once a
 * driver with a token is stored. routeAfterSplash idles the main looper for one second so the
 * splash's delayed hand-off runs, then requires that the splash has finished itself.
 */
package jalnofen.com.psconnectbus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import jalnofen.com.psconnectbus.activities.BusDriverLoginActivity;
import jalnofen.com.psconnectbus.activities.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashScreenActivityTest extends AppTestCase {

    private String routeAfterSplash() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensLoginWithNothingStored() {
        assertEquals(BusDriverLoginActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void opensHomeWithAStoredToken() {
        storeDriver(null);
        assertEquals(MainActivity.class.getName(), routeAfterSplash());
    }
}
