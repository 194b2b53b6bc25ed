/*
 * Robolectric tests cover the reset-password and about screens on an inverter that InverterStandIn
 * has already logged in. The password test submits the form through fill, first with inputs
 * refused locally and with a wrong old password, and then with a valid change. It checks the
 * result in the text InverterStandIn holds and then through a new login from a scan. The about
 * test waits until the screen's texts appear in its view tree.
 */
package com.solrivex.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.ble.BleConnection;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.ble.ViewIds;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.InverterStandIn;

/** The account screens against the stand-in inverter: a new password written, the about page's versions. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordBleActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before public void inverters() throws Exception {
    InverterStandIn.inRange(app);
  }

  /**
   * Reads the toast's text from its own message view, the same way
   * LoginBleActivityTest.latestToast does, or gives null when no toast exists.
   */
  private static String toast() {
    android.widget.Toast toast = ShadowToast.getLatestToast();
    return toast == null ? null : ((TextView) toast.getView().findViewById(ViewIds.toast_message)).getText().toString();
  }

  /**
   * Depth-first search for the first TextView whose characters equal the text, or null when none
   * matches.
   */
  private static TextView find(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static boolean shows(View view, String text) {
    return find(view, text) != null;
  }

  private ResetPasswordBleActivity resetFor(String role) {
    // The role passed under "user_name" picks the account whose password the screen changes.
    Intent intent = new Intent(app, ResetPasswordBleActivity.class).putExtra("user_name", role);
    return Robolectric.buildActivity(ResetPasswordBleActivity.class, intent).setup().get();
  }

  private static void fill(ResetPasswordBleActivity reset, String old, String password, String confirm) {
    reset.resetPasswordLayout.oldPasswordEditText.setText(old);
    reset.resetPasswordLayout.newPasswordEditText.setText(password);
    reset.resetPasswordLayout.confirmPasswordEditText.setText(confirm);
    reset.resetPasswordLayout.submitButton.performClick();
    // Runs the work posted by the submit click, so toasts raised by the local checks exist by the
    // time fill returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test public void aNewPasswordIsWrittenAndTheOldOneNoLongerLogsIn() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240388", "User");
    ResetPasswordBleActivity reset = resetFor("User");
    assertEquals(app.getString(StringResIds.reset_password_title), ((TextView) reset.findViewById(ViewIds.toolbar_title)).getText().toString());

    // refused before anything is sent: a new password under 8 characters, a confirmation that differs
    fill(reset, "Barn-Roof7", "Short1", "Short1");
    // "Short1" has 6 characters, under the 8 the check needs.
    assertEquals("New password is invalid. Please check the length.", toast());
    fill(reset, "Barn-Roof7", "Hay-Loft42", "Hay-Loft43");
    // The two entries differ only in their last character, which is enough to be refused.
    assertEquals(app.getString(StringResIds._PWD_DIFF_ENTER_AGAIN), toast());
    // a wrong old password is checked against the inverter and cleared
    fill(reset, "Barn-Roof8", "Hay-Loft42", "Hay-Loft42");
    // The old password is checked against the inverter, so the answer arrives asynchronously and
    // is polled for.
    LoginBleActivityTest.waitFor(() -> "The old password you have entered is incorrect.".equals(toast()));
    assertEquals("", reset.resetPasswordLayout.oldPasswordEditText.getText().toString());
    // The text InverterStandIn holds at 36039 is still the old password, so nothing was written.
    assertEquals("Barn-Roof7", inverter.holding.text(36039, 10));

    fill(reset, "Barn-Roof7", "Hay-Loft42", "Hay-Loft42");
    LoginBleActivityTest.waitFor(reset::isFinishing);
    assertEquals(app.getString(StringResIds.password_reset_successful_str), toast());
    assertEquals("Hay-Loft42", inverter.holding.text(36039, 10));
    assertEquals(LoginBleActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

    // back at the login: the old password is refused, the new one logs in
    BleConnection.instance = null;
    DeviceStatus.instance = null;
    LoginBleActivity login = Robolectric.buildActivity(LoginBleActivity.class).setup().get();
    // Waits for the serial among the options rather than a count, since only this inverter's row
    // is clicked.
    LoginBleActivityTest.waitFor(() -> login.devicePicker != null && login.devicePicker.isShowing() && login.devicePicker.options.contains("SN-240388"));
    find(login.devicePicker.getWindow().getDecorView(), "SN-240388").performClick();
    login.viewModel.requestingData = true;
    LoginBleActivityTest.waitFor(() -> DeviceStatus.getInstance().connected.get());
    login.viewModel.readDeviceInfo();
    LoginBleActivityTest.waitFor(() -> "SN-240388".equals(login.viewModel.getStatusText().get()));
    login.binding.inputField.setText("User");
    login.binding.input.setText("Barn-Roof7");
    login.binding.confirmButton.performClick();
    LoginBleActivityTest.waitFor(() -> app.getString(StringResIds.ble_wrong_password).equals(toast()));
    // The old password is refused and the login screen stays open.
    assertFalse(login.isFinishing());
    login.binding.input.setText("Hay-Loft42");
    login.binding.confirmButton.performClick();
    LoginBleActivityTest.waitFor(login::isFinishing);
  }

  @Test public void aboutShowsTheInvertersAndTheAppsVersions() throws Exception {
    InverterStandIn.connectBehindExchange(app, "SN-240117", "Admin");
    AboutBleActivity about = Robolectric.buildActivity(AboutBleActivity.class).setup().get();
    View screen = about.getWindow().getDecorView();
    // Only the firmware text is awaited because the device info arrives over the link. The other
    // texts are checked right after it.
    LoginBleActivityTest.waitFor(() -> shows(screen, "V100R001C00SPC124"));
    assertTrue(shows(screen, "SRX-5KTL-M1"));
    assertTrue(shows(screen, "SN-240117"));
    assertTrue(shows(screen, "HMI-V2.0.3"));
    String appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    assertEquals(appVersion, ((TextView) about.findViewById(ViewIds.version_text)).getText().toString());
    // Shows the role given to connectBehindExchange.
    assertEquals("Admin", ((TextView) about.findViewById(ViewIds.device_name_text)).getText().toString());
  }
}
