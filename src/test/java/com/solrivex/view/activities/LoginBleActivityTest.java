/*
 * Robolectric tests drive the Bluetooth login screen and the home screen against InverterStandIn,
 * whose setup in inverters() runs before each test. The scan test goes from the device picker
 * through connecting, reading device info and a refused then accepted password, and ends on the
 * next screen. The other screen tests start from InverterStandIn.connectBehindExchange, which
 * leaves a logged-in link open, and build SolarHomeBleActivity on it. The inactivity test starts
 * InactivityRun in a child JVM and judges it only by that process's output and exit code.
 */
package com.solrivex.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ble.BleConnection;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.ui.fragments.BleSettingsFragment;
import app.ui.fragments.DashboardBleFragment;
import app.ui.fragments.RunInfoBleFragment;
import app.ui.fragments.TabbedSettingsFragment;
import app.ui.fragments.TabsFragment;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.InverterStandIn;

/** The Bluetooth half against the stand-in inverters: scan, connect and log in; the home tabs; losing the link. */
@RunWith(RobolectricTestRunner.class)
public class LoginBleActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before public void inverters() throws Exception {
    InverterStandIn.inRange(app);
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Fails the calling test with "waited too long" whenever RunApp.waitFor gives up, so each wait
    // either holds or stops the test here.
    assertTrue("waited too long", com.valvador.conextsolar.RunApp.waitFor(20, condition));
  }

  /**
   * Depth-first search that returns the first TextView whose text equals the given string, or null
   * when none matches; contentEquals compares the characters whatever CharSequence type the view
   * holds.
   */
  private static TextView findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = findText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The app's toasts carry their text in a view of their own. */
  static String latestToast() {
    android.widget.Toast toast = ShadowToast.getLatestToast();
    // Null when no toast has been shown yet, so waits that compare against this simply keep
    // polling.
    return toast == null ? null : ((TextView) toast.getView().findViewById(ViewIds.toast_message)).getText().toString();
  }

  @Test public void scanListsTheInvertersInRangeConnectsToThePickedOneAndLogsIn() throws Exception {
    LoginBleActivity login = Robolectric.buildActivity(LoginBleActivity.class).setup().get();
    // Both conditions are needed: the count shows the scan has finished filtering, and the picker
    // must exist and be showing before its rows can be clicked.
    waitFor(() -> login.viewModel.getScannedDevices().size() == 2 && login.devicePicker != null && login.devicePicker.isShowing());
    // the speaker and the nameless device are in range too, but only the inverters are listed
    assertEquals(new HashSet<>(List.of("SN-240117", "SN-240388")), new HashSet<>(login.devicePicker.options));

    // The picker lists names, not addresses, so the row is found by its text in the dialog's own
    // window.
    findText(login.devicePicker.getWindow().getDecorView(), "SN-240388").performClick();
    // the run starts behind the key exchange (native-lib): the session key is held, so the exchange is left out
    login.viewModel.requestingData = true;
    waitFor(() -> DeviceStatus.getInstance().connected.get());
    // Proves the connection went to the picked device and not to the other inverter in range.
    assertEquals("C4:7F:51:0A:38:88", BleConnection.getInstance().gatt.getDevice().getAddress());
    login.viewModel.readDeviceInfo();
    // The status text turns into the serial only once the device info has been read back over the
    // link.
    waitFor(() -> "SN-240388".equals(login.viewModel.getStatusText().get()));

    login.binding.inputField.setText("User");
    login.binding.input.setText("Sol4r-User");
    login.binding.confirmButton.performClick();
    String wrong = app.getString(StringResIds.ble_wrong_password);
    waitFor(() -> wrong.equals(latestToast()));
    // A refused password clears the field, and the assertion after it checks that no screen was
    // started.
    assertEquals("", login.binding.input.getText().toString());
    assertTrue(shadowOf(login).getNextStartedActivity() == null);

    login.binding.input.setText("Barn-Roof7");
    login.binding.confirmButton.performClick();
    // The right password ends the login screen, and only then is the next started activity
    // checked.
    waitFor(login::isFinishing);
    // this inverter's quick settings were never written, so the country comes first
    assertEquals(CountrySelectionBleActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void homeOpensItsFiveTabsFromTheBottomNavigation() throws Exception {
    InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    SolarHomeBleActivity home = Robolectric.buildActivity(SolarHomeBleActivity.class).setup().get();
    // Lets work the home screen posted during setup run before the navigation items are clicked.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    // The three arrays are parallel: entry i of each gives the navigation item, the fragment class
    // it must show and its title resource.
    int[] items = {ViewIds.nav_tabbed_settings, ViewIds.nav_run_info, ViewIds.nav_tabs, ViewIds.nav_settings, ViewIds.nav_dashboard};
    Class<?>[] tabs = {TabbedSettingsFragment.class, RunInfoBleFragment.class, TabsFragment.class, BleSettingsFragment.class, DashboardBleFragment.class};
    int[] titles = {StringResIds.tabbed_settings_title, StringResIds.run_info_title, StringResIds.tabs_title, StringResIds.settings_title, StringResIds.dashboard_title};
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < items.length; i++) {
      home.findViewById(items[i]).performClick();
      // Idling the main looper lets the fragment transaction started by the click commit before
      // the container is inspected.
      shadowOf(Looper.getMainLooper()).idle();
      Fragment tab = home.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
      assertEquals(tabs[i], tab.getClass());
      assertTrue(tab.isResumed());
      shown.add(((TextView) home.findViewById(ViewIds.title)).getText().toString());
      assertEquals(app.getString(titles[i]), shown.get(i));
    }
    // Switching through all five tabs must not close the home screen.
    assertFalse(home.isFinishing());
  }

  @Test public void losingTheConnectionShowsTheDialogAndReturnsToTheLogin() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "Admin");
    SolarHomeBleActivity home = Robolectric.buildActivity(SolarHomeBleActivity.class).setup().get();
    inverter.drop();
    // The dialog comes from the dropped link asynchronously, so the test polls until it exists and
    // is showing.
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(StringResIds.connection_lost_title), shadowOf(lost).getTitle().toString());
    lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the work posted by the button click, after which the home screen is finishing and has
    // started the login.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(home.isFinishing());
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(LoginBleActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test public void inactivityEndsTheSessionAfterTheIdleTime() throws Exception {
    // InactivityTimer ends the process, so the screen runs in a JVM of its own (InactivityRun)
    Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        "-Drobolectric.usePreinstrumentedJars=false", "org.junit.runner.JUnitCore", InactivityRun.class.getName())
        .redirectErrorStream(true).start();
    // Reading to the end of the merged output blocks until the child closes its streams, so the
    // bounded wait that follows covers only the exit itself.
    String output = new String(run.getInputStream().readAllBytes());
    assertTrue(run.waitFor(5, java.util.concurrent.TimeUnit.MINUTES));
    assertTrue(output, output.contains("still running 8 s before the idle time"));
    // JUnitCore also exits with 1 when its test fails, so the absence of FAILURES!!! is what
    // separates a failed run from the process being ended by the timer.
    assertFalse(output, output.contains("survived the idle time") || output.contains("FAILURES!!!"));
    assertEquals(output, 1, run.exitValue());
  }
}
