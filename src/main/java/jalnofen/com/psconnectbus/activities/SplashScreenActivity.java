/*
 * Shows a full-screen splash layout for one second, then opens the main screen when a stored bus
 * driver with a token exists, or the login screen otherwise, and finishes itself. The driver is
 * read once in onCreate, and the delayed runnable only checks that snapshot.
 */
package jalnofen.com.psconnectbus.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import jalnofen.com.psconnectbus.MainActivity;
import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.util.AppUtil;

public class SplashScreenActivity extends Activity {

    /**
     * The delay in milliseconds before routing: 1000 gives one second on screen.
     */
    private static long SPLASH_MILLIS = 1000;

    BusDriver busDriver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is added, so this call has to stay
        // ahead of addContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.
                from(this).inflate(R.layout.activity_splash_screen, null, false);

        addContentView(mainLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Read before the delay, so a driver stored during the one-second wait is not seen by the
        // runnable.
        busDriver = AppUtil.getBusDriver(SplashScreenActivity.this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //Start main activity if a token is stored, otherwise login activity
                if (busDriver != null) {
                    if (busDriver.getToken() != null) {
                        AppUtil.startActivity(SplashScreenActivity.this, MainActivity.class);
                    } else {
                        AppUtil.startActivity(SplashScreenActivity.this, BusDriverLoginActivity.class);
                    }
                } else {
                    AppUtil.startActivity(SplashScreenActivity.this, BusDriverLoginActivity.class);
                }

                // Finishing removes the splash from the back stack, so Back on the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
