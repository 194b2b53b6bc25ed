/*
 * Drives the app's first screens under Robolectric along the paths the app itself takes: the
 * package manager's launch intent, the navigator's call that opens the connection-mode screen, and
 * clicks on that screen's controls. Each step builds the next activity from the intent the
 * previous step started, read off a shadow's started-activity queue, so a test fails if navigation
 * starts a different class. The launcher test expects the splash screen to finish with the
 * invalid-APK toast and start nothing. The other three tests reach the mode screen through
 * modeScreen.
 */
package com.valvador.conextsolar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.app.AlertDialog;
import app.navigation.ScreenNavigator;
import com.solrivex.view.activities.LoginBleActivity;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity;
import com.valvador.conextsolar.login.view.NeedHelpForLoginActivity;
import com.valvador.conextsolar.splash_screen.SplashActivity;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start as the app joins it: launcher, signature check, mode screen, its help page and its Bluetooth choice. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  /**
   * The Robolectric application; its shadow records activities started from the application
   * context, which is where the navigator's start lands in modeScreen.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  private ConnectionModeActivity modeScreen() {
    // The navigator is given the application, not an activity, so the started intent is read from
    // the application's shadow on the next line.
    ScreenNavigator.getInstance().openConnectionMode(app);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(ConnectionModeActivity.class.getName(), intent.getComponent().getClassName());
    // setup runs create, start, postCreate, resume and visible, so the layout exists before any
    // findViewById.
    return Robolectric.buildActivity(ConnectionModeActivity.class, intent).setup().get();
  }

  @Test public void launcherRefusesAnAppNotSignedByItsMaker() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    // Runs tasks posted to the main looper during setup, so work the splash screen defers has run
    // before finishing and the toast are checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(splash.isFinishing());
    assertEquals(app.getString(R.string.str_invalid_apk), ShadowToast.getTextOfLatestToast());
    // Null here means the splash started no further screen: the refusal ends the start.
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test public void modeScreenOffersItsThreeConnections() {
    ConnectionModeActivity mode = modeScreen();
    int[] choices = {R.id.btn_gatewaymode, R.id.btn_Apmode, R.id.btn_Blemode};
    for (int id : choices) assertEquals(View.VISIBLE, mode.findViewById(id).getVisibility());
    // The gateway button is a ViewGroup whose first child is its label; the casts fail if the
    // layout changes that order or type.
    assertEquals("Internet", ((TextView) ((android.view.ViewGroup) mode.findViewById(R.id.btn_gatewaymode)).getChildAt(0)).getText().toString());
  }

  @Test public void helpPageLoadsItsBundledPage() throws Exception {
    ConnectionModeActivity mode = modeScreen();
    mode.onNeedHelp();
    Intent help = shadowOf(mode).getNextStartedActivity();
    NeedHelpForLoginActivity page = Robolectric.buildActivity(NeedHelpForLoginActivity.class, help).setup().get();
    assertEquals(app.getString(R.string.str_need_help_for_login), ((TextView) page.findViewById(R.id.tv_header_name)).getText().toString());
    WebView web = page.findViewById(R.id.webViewer);
    // getLastLoadedUrl only reports the URL passed to the WebView, so the bundled asset's presence
    // and content are checked separately below.
    assertEquals("file:///android_asset/need_help_for_login_web.html", shadowOf(web).getLastLoadedUrl());
    try (InputStream in = app.getAssets().open("need_help_for_login_web.html")) {
      assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<body>"));
    }
    // The header's left button finishes the page, acting as back.
    page.findViewById(R.id.iv_btn_left).performClick();
    assertTrue(page.isFinishing());
  }

  @Test public void bluetoothChoiceOpensTheInverterLogin() {
    ConnectionModeActivity mode = modeScreen();
    mode.findViewById(R.id.btn_Blemode).performClick();
    // The Bluetooth choice first shows a confirmation AlertDialog; btn_ok is looked up in that
    // dialog's own layout, and only its click starts the login screen.
    AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
    assertNotNull(popup);
    popup.findViewById(R.id.btn_ok).performClick();
    Intent next = shadowOf(mode).getNextStartedActivity();
    assertEquals(LoginBleActivity.class.getName(), next.getComponent().getClassName());
    LoginBleActivity login = Robolectric.buildActivity(LoginBleActivity.class, next).setup().get();
    // The Bluetooth login screen must stay open once set up, not finish straight away.
    assertTrue(!login.isFinishing());
  }
}
