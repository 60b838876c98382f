/*
 * Shows the stored driver's name and bus, then sends taps on three buttons to their screens. The
 * activity is the click listener for all three. onClick picks the target screen by the tapped
 * view's id and starts it through AppUtil.
 */
package jalnofen.com.psconnectbus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import jalnofen.com.psconnectbus.activities.BusStudentsListActivity;
import jalnofen.com.psconnectbus.activities.SendAlertsActivity;
import jalnofen.com.psconnectbus.activities.SetOnRoadAndGetAttendanceActivity;
import jalnofen.com.psconnectbus.database.entities.BusDriver;
import jalnofen.com.psconnectbus.util.AppUtil;

/**
 * The signed-in driver's home: the driver's name and bus, and the way into the students list, the
 * bus on road with today's attendance, and the alerts.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    BusDriver busDriver;

    TextView driverName, busInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read once, on creation, from the local database. getBusDriver returns null before the
        // first sign-in, and the name is read from the driver on the next lines, so this screen
        // needs a stored driver.
        busDriver = AppUtil.getBusDriver(this);

        driverName = findViewById(R.id.driver_name);
        busInfo = findViewById(R.id.bus_info);
        driverName.setText(busDriver.getDriverName());
        // With bus number 12 and area "North", this reads "Bus 12 - North".
        busInfo.setText("Bus " + busDriver.getBusNo() + " - " + busDriver.getBusArea());

        findViewById(R.id.students).setOnClickListener(this);
        findViewById(R.id.bus_on_road).setOnClickListener(this);
        findViewById(R.id.send_alerts).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id that matches none of the three cases does nothing.
        switch (view.getId()) {
            case R.id.students:
                AppUtil.startActivity(this, BusStudentsListActivity.class);
                break;

            case R.id.bus_on_road:
                AppUtil.startActivity(this, SetOnRoadAndGetAttendanceActivity.class);
                break;

            case R.id.send_alerts:
                AppUtil.startActivity(this, SendAlertsActivity.class);
                break;
        }
    }
}
