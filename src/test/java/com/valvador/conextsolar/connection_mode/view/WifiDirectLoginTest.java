package com.valvador.conextsolar.connection_mode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import app.login.model.LocalDeviceLoginVo;
import app.login.ui.PasswordDialogFragment;
import app.util.SolarPrefs;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import standin.GatewayServer;

/** Wi-Fi direct: the mode screen's choice, joining the gateway's access point, its password dialog and the login. */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectLoginTest {
  /**
   * Cast to the app's own class for its getters such as isWifiConnected, getPreviousPage and
   * getCurrentPage.
   */
  private final SolarGatewayApplication app = (SolarGatewayApplication) RuntimeEnvironment.getApplication();
  /**
   * Set anew by startGateway for each test, and stopped by stopGateway.
   */
  private GatewayServer gateway;

  @Before public void startGateway() throws Exception {
    // each test's app gets its own database, as a fresh install has (the helper is a process-wide singleton)
    com.valvador.conextsolar.RunApp.forgetDatabase();
    // start returns the running server, which the tests inspect for requests and sessions.
    gateway = GatewayServer.start();
  }

  @After public void stopGateway() throws Exception {
    gateway.stop();
  }

  /**
   * Waits up to 15 seconds, polling every 10 ms and idling the main looper in between; the result
   * is dropped, so the assertions that follow are what catch a condition that never held.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  /** The phone joins the gateway's access point: a Wi-Fi network whose DHCP server is the gateway. */
  private void joinGatewayWifi() throws Exception {
    // Makes the active network a connected Wi-Fi entry, so the app's connectivity checks see
    // Wi-Fi.
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    shadowOf(cm).setActiveNetworkInfo(wifi);
    // Robolectric's network entries have no type name, which a device's always have and the app reads
    java.lang.reflect.Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
    typeName.setAccessible(true);
    for (NetworkInfo info : cm.getAllNetworkInfo()) typeName.set(info, info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    // The active entry is named explicitly so its type name is WIFI whether or not
    // getAllNetworkInfo listed it above.
    typeName.set(wifi, "WIFI");
    // The DHCP server address is what marks this network as the gateway's; the WifiManager shadow
    // hands this DhcpInfo to the app.
    DhcpInfo dhcp = new DhcpInfo();
    dhcp.serverAddress = 0x0101A8C0;
    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    // Without this broadcast the app's connectivity receivers would not re-check the network after
    // the change.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Returns once the app itself has marked Wi-Fi as connected, or after the timeout.
    await(app::isWifiConnected);
  }

  /** Mode screen → Wi-Fi direct → Wi-Fi settings → back on the gateway's network: the password dialog. */
  private PasswordDialogFragment passwordDialog(ActivityController<ConnectionModeActivity> controller) throws Exception {
    ConnectionModeActivity mode = controller.get();
    // The AP choice shows a confirmation popup; its OK opens the system Wi-Fi settings, checked by
    // the intent's action.
    mode.findViewById(R.id.btn_Apmode).performClick();
    AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
    popup.findViewById(R.id.btn_ok).performClick();
    assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(mode).getNextStartedActivity().getAction());
    // Stopping the screen stands for the user leaving for Wi-Fi settings; the network is joined
    // while it is stopped.
    controller.pause().stop();
    joinGatewayWifi();
    // Restart and resume stand for coming back from settings, which is when the screen shows the
    // password dialog.
    controller.restart().resume();
    // Lets the fragment transaction commit, so findFragmentByTag can see the dialog.
    shadowOf(Looper.getMainLooper()).idle();
    PasswordDialogFragment dialog = (PasswordDialogFragment) mode.getSupportFragmentManager().findFragmentByTag("LocalGatewayLoginFragment");
    assertNotNull(dialog);
    return dialog;
  }

  private void submit(PasswordDialogFragment dialog, String user, String password) throws InterruptedException {
    ((EditText) dialog.getView().findViewById(R.id.et_local_user)).setText(user);
    ((EditText) dialog.getView().findViewById(R.id.et_local_password)).setText(password);
    // Counted before the click so the final check proves this submit reached the gateway.
    int served = gateway.requests.size();
    dialog.getView().findViewById(R.id.btn_local_login).performClick();
    // Stops on failure, when the login button is re-enabled, or on success, when a session exists
    // and the dialog is gone; && binds before ||.
    await(() -> dialog.loginButton.isEnabled() || gateway.sessions.size() > 0 && !dialog.isAdded());
    assertTrue(gateway.requests.size() > served);
  }

  @Test public void wifiDirectLoginOpensHome() throws Exception {
    ActivityController<ConnectionModeActivity> controller = Robolectric.buildActivity(ConnectionModeActivity.class).setup();
    PasswordDialogFragment dialog = passwordDialog(controller);
    // the identity the app read from the gateway it joined
    assertEquals("GW101A", app.getPreviousPage());
    // Both values come from the gateway the app joined: the previous page holds its serial number
    // and the current page its site name.
    assertEquals("Home Roof", app.getCurrentPage());
    submit(dialog, "admin", "Gate-Way7");
    await(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent home = shadowOf(app).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    // The only session the gateway holds after the one successful login.
    String session = gateway.sessions.keySet().iterator().next();
    // The app keeps the gateway's session key in lastKnownSsid.
    assertEquals(session, SolarGatewayApplication.lastKnownSsid);
    assertTrue(SolarPrefs.getBoolean("is_connected_dallevel"));
    // The login is stored in the database: the user name in its user type and the gateway's serial
    // number.
    LocalDeviceLoginVo stored = DatabaseHelper.getInstance(app).getDalleVelLoginData();
    assertEquals("admin", stored.getUserType());
    assertEquals("GW101A", stored.getSerialNo());
  }

  /**
   * No trip to settings here: joining the network while the mode screen is resumed is enough to
   * show the password dialog.
   */
  @Test public void joiningTheGatewayWhileTheModeScreenIsOpenAsksForItsPassword() throws Exception {
    ConnectionModeActivity mode = Robolectric.buildActivity(ConnectionModeActivity.class).setup().get();
    joinGatewayWifi();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(mode.getSupportFragmentManager().findFragmentByTag("LocalGatewayLoginFragment"));
  }

  @Test public void wrongPasswordsKeepTheDialogUntilTheGatewayLocks() throws Exception {
    ActivityController<ConnectionModeActivity> controller = Robolectric.buildActivity(ConnectionModeActivity.class).setup();
    PasswordDialogFragment dialog = passwordDialog(controller);
    // Wrong case in the password counts as a failed attempt.
    submit(dialog, "admin", "gate-way7");
    assertEquals(app.getString(R.string.error_connect_to_local_ap), ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isAdded());
    // After a failure the dialog stays and its password field is cleared.
    assertEquals("", dialog.passwordField.getText().toString());
    // A wrong user with the right password is the second failed attempt.
    submit(dialog, "guest", "Gate-Way7");
    assertEquals(app.getString(R.string.error_connect_to_local_ap), ShadowToast.getTextOfLatestToast());
    // the third failure locks the gateway: the app shows the wait that the gateway names
    submit(dialog, "admin", "nope");
    // The toast carries the gateway's own text, wait time included.
    assertEquals("Too many attempts. Please try again after 60 seconds", ShadowToast.getTextOfLatestToast());
    // While locked, even the right password is refused, with the app's too-many-attempts message.
    submit(dialog, "admin", "Gate-Way7");
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.error_too_many_attempt)));
    // No session, no next screen and the dialog still up: the lock stopped the whole login.
    assertTrue(gateway.sessions.isEmpty());
    assertNull(shadowOf(app).getNextStartedActivity());
    assertTrue(dialog.isAdded());
  }
}
