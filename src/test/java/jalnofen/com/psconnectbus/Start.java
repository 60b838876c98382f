package jalnofen.com.psconnectbus;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the launcher activity as a launcher would, lets the splash pass and
 * prints which screen opened. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println("Opened: " + screen.getClass().getSimpleName());
    }
}
