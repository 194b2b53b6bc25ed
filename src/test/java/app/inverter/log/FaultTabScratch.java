package app.inverter.log;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.ble.BleConnection;
import app.ble.BleScanner;
import app.ble.DeviceStatus;
import app.ble.ViewIds;
import app.ui.fragments.TabsFragment;
import com.solrivex.view.activities.SolarHomeBleActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.InverterStandIn;

@RunWith(RobolectricTestRunner.class)
public class FaultTabScratch {
  @Test public void open() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    BleConnection.instance = null; BleScanner.instance = null; DeviceStatus.instance = null;
    InverterStandIn.inRange(app);
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    SolarHomeBleActivity home = Robolectric.buildActivity(SolarHomeBleActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    home.findViewById(ViewIds.nav_tabs).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    TabsFragment tabs = (TabsFragment) home.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
    tabs.selectTab(1);
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("OPENED " + tabs.tabFragments[1].getView());
  }
}
