/*
 * Robolectric tests that drive the home screen's settings tab against a PortalServer on which
 * setUp opens a session. Each test builds a fresh HomeActivity through openSettings, finds the
 * SettingsFragment by its tab-id tag and clicks its rows. It then checks the next started
 * activity, the latest dialog or toast, or the language saved through LocaleManager. setUp must
 * start the app online before the portal and its session exist. tearDown stops the portal and
 * resets the static session name and the default locale that the tests change. The language tests
 * go through openLanguageDialog, which lays out the dialog's list so that its rows exist and can
 * be clicked.
 */
package app.settings.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.profile.SettingsViewModel;
import app.util.LocaleManager;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity;
import com.valvador.conextsolar.gateway_device_list.view.GatewayDeviceListActivity;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import com.valvador.conextsolar.home_screen.settings.view.CallSupportActivity;
import com.valvador.conextsolar.home_screen.settings.view.TechSupportActivity;
import com.valvador.conextsolar.push_notification.services.FirebaseService;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.PortalServer;

/** The settings tab (site list, support, logout, language), signed in as Ana on "Home Roof". */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Started anew for each test in setUp and stopped in tearDown; tests read its recorded sections
   * and requests to see what the app sent.
   */
  private PortalServer portal;

  @Before public void setUp() throws Exception {
    // The app is put online first, so the portal session and the settings calls made later take
    // the online path.
    com.valvador.conextsolar.RunApp.startOnline(app);
    portal = PortalServer.start();
    // The session name returned by the portal becomes the app's static session name, which the
    // settings calls then send.
    SolarGatewayApplication.setApName(portal.openSession("ana@example.com"));
    SolarGatewayApplication.lastDeviceName = "Home Roof";
  }

  @After public void tearDown() throws Exception {
    portal.stop();
    // setUp sets this static name, so it is cleared here and the next test starts signed out until
    // its own setUp runs.
    SolarGatewayApplication.apName = null;
    // The language test changes the default locale, so it is put back to US English for the next
    // test.
    Locale.setDefault(Locale.US);
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // The result of RunApp.waitFor is dropped, so every wait in this class is followed by an
    // assertion on the same condition, which fails if the wait ran out.
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  /** Home with its settings tab chosen, as the user taps it (home coming back with a saved state: no dashboard built first). */
  private HomeActivity openSettings() {
    // Passing a Bundle to setup makes the activity start as if it were restoring a saved state.
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup(new Bundle()).get();
    home.tabs.setSelectedItemId(R.id.home_tab_settings);
    // Idling the main looper runs the fragment transaction started by the tab change, so the
    // settings fragment and its views exist when this returns.
    shadowOf(Looper.getMainLooper()).idle();
    return home;
  }

  private static SettingsFragment settingsOf(HomeActivity home) {
    // The fragment is found by a tag made from the settings tab's id, so it is only found once
    // that tab has been shown.
    return (SettingsFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home_tab_settings));
  }

  private static String next(Activity activity) {
    // getNextStartedActivity removes the intent it returns, so successive calls report the started
    // screens in order and return null when none is left.
    Intent next = shadowOf(activity).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  @Test public void settingsShowTheUserAndLeadToSitesSupportAndLogout() throws Exception {
    // a device registered for notifications while signed in
    FirebaseService fcm = Robolectric.buildService(FirebaseService.class).create().get();
    // A new token delivered while signed in is sent to the portal together with the signed-in
    // user's email.
    fcm.onNewToken("fcm-token-1");
    // The registration arrives asynchronously, so the test polls the portal's record instead of
    // idling the looper.
    waitFor(() -> portal.section("notificationDevices").has("fcm-token-1"));
    assertEquals("ana@example.com", portal.section("notificationDevices").get("fcm-token-1").getAsString());

    HomeActivity home = openSettings();
    SettingsFragment settings = settingsOf(home);
    // A ViewModelProvider on the fragment returns the model already held by that fragment, so its
    // user name is the one the screen binds.
    SettingsViewModel model = new ViewModelProvider(settings).get(SettingsViewModel.class);
    waitFor(() -> "Ana Lima".equals(model.getUserName().get()));
    assertEquals("Ana Lima", model.getUserName().get());

    home.findViewById(R.id.rl_SiteList).performClick();
    assertEquals(GatewayDeviceListActivity.class.getName(), next(home));
    home.findViewById(R.id.rlCallSupport).performClick();
    assertEquals(CallSupportActivity.class.getName(), next(home));
    home.findViewById(R.id.rlMailSupport).performClick();
    assertEquals(TechSupportActivity.class.getName(), next(home));

    home.findViewById(R.id.img_logout).performClick();
    // The logout dialog must show its title, its message, then Cancel and OK, in the order
    // RunApp.shownTexts collects them from the dialog's views.
    assertEquals(java.util.List.of(app.getString(R.string.txt_app_logout), app.getString(R.string.str_logout), "Cancel", "OK"),
        com.valvador.conextsolar.RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    // A one-element array lets the lambda keep the class name it saw. next() consumes the intent,
    // so calling it again after the wait would not see that class name.
    String[] opened = new String[1];
    waitFor(() -> (opened[0] = next(home)) != null);
    assertEquals(ConnectionModeActivity.class.getName(), opened[0]);
    // Logging out removes the device's token from the portal, which the test waits for and then
    // asserts.
    waitFor(() -> !portal.section("notificationDevices").has("fcm-token-1"));
    assertFalse(portal.section("notificationDevices").has("fcm-token-1"));
    // Any recorded request whose path ends in the logout endpoint counts.
    assertTrue(portal.requests.stream().anyMatch(r -> r.getPath().endsWith("/ci2/api/v1/logout")));
  }

  @Test public void siteListNeedsTheNetwork() {
    HomeActivity home = openSettings();
    ((SolarGatewayApplication) app).setConnected(false);
    // The connection is dropped only after the tab is open, so only the click meets the offline
    // state: no screen starts and a toast is shown.
    home.findViewById(R.id.rl_SiteList).performClick();
    assertNull(next(home));
    assertEquals(app.getString(R.string.str_offline), ShadowToast.getTextOfLatestToast());
  }

  @Test public void choosingALanguageSavesItAndRecreatesTheScreensInIt() {
    HomeActivity home = openSettings();
    assertEquals("Language", languageLabel(home));
    LanguageDialogFragment dialog = openLanguageDialog(home);
    RecyclerView list = dialog.getView().findViewById(R.id.rv_language);
    // The dialog's list holds six languages.
    assertEquals(6, list.getAdapter().getItemCount());
    list.getChildAt(4).performClick(); // German
    dialog.getView().findViewById(R.id.btn_confirm).performClick();
    // Confirming saves the language and recreates the screens, and that work runs when the main
    // looper is idled.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("de", LocaleManager.getLanguage2(app));
    // A newly built home must take the saved German locale into its own configuration and show it
    // on the language row.
    HomeActivity again = openSettings();
    assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    assertEquals(again.getString(R.string.german_lang), ((TextView) again.findViewById(R.id.tvLanguage)).getText().toString());
    // the screen's own texts read in German
    assertEquals("Sprache", languageLabel(again));
  }

  @Test public void confirmingWithoutChoosingKeepsTheLanguage() {
    // French is saved before the screen opens, so the dialog starts with French as the current
    // language.
    LocaleManager.INSTANCE.saveLanguage(app, "fr");
    HomeActivity home = openSettings();
    LanguageDialogFragment dialog = openLanguageDialog(home);
    RecyclerView list = dialog.getView().findViewById(R.id.rv_language);
    // the saved language is the ticked row
    assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_tick_language).getVisibility());
    // Only the saved language's row shows the tick; the first row stays hidden.
    assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_tick_language).getVisibility());
    // Confirming without choosing a row keeps the saved language unchanged.
    dialog.getView().findViewById(R.id.btn_confirm).performClick();
    assertEquals("fr", LocaleManager.getLanguage2(app));
  }

  /** The label of the language row. */
  private static String languageLabel(HomeActivity home) {
    // The row's first child holds its label text, which follows the screen's locale.
    return ((TextView) ((ViewGroup) home.findViewById(R.id.rlLanguage)).getChildAt(0)).getText().toString();
  }

  private static LanguageDialogFragment openLanguageDialog(HomeActivity home) {
    // The click shows the dialog as a child fragment, and idling commits it so that it can be
    // found by its tag.
    home.findViewById(R.id.rlLanguage).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    LanguageDialogFragment dialog = (LanguageDialogFragment) settingsOf(home).getChildFragmentManager()
        .findFragmentByTag("LanguageDialogFragment");
    assertNotNull(dialog);
    RecyclerView list = dialog.getView().findViewById(R.id.rv_language);
    // Robolectric does not lay out views by itself, and without a measure and layout pass the
    // RecyclerView creates no rows, so getChildAt would return null.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 3000);
    return dialog;
  }
}
