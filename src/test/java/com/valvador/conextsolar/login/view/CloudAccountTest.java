/*
 * Drives the account screens through Robolectric the way a user would: terms, connection mode,
 * login, demo, sign-up and forgot password. A PortalServer started for each test answers the app's
 * network calls. Each test builds activities, types into fields and clicks views. It then checks
 * the next started intent, toasts, dialogs, the local database and static fields of
 * SolarGatewayApplication. Assertions also read the portal's recorded requests, its sessions map
 * and its JSON state, which shows both what the app sent and what the server kept.
 */
package com.valvador.conextsolar.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import app.navigation.ScreenNavigator;
import app.util.SolarPrefs;
import com.google.gson.JsonObject;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeInformationActivity;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo;
import com.valvador.conextsolar.gateway_device_list.view.GatewayDeviceListActivity;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo;
import com.valvador.conextsolar.login.entity.LoginVo;
import com.valvador.conextsolar.sign_up.entity.CountriesModel;
import com.valvador.conextsolar.sign_up.view.SignUpActivity;
import com.valvador.conextsolar.splash_screen.SplashActivity;
import com.valvador.conextsolar.splash_screen.TermsAndConditionsActivity;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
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

/** The cloud account tasks as a new user meets them, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
  /**
   * Used for string lookups, resource ids, the database helper and intents that start from the
   * application context.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * A new server for each test. It is assigned in setUp and stopped in tearDown, so tests never
   * share its requests, sessions or state.
   */
  private PortalServer portal;

  @Before public void setUp() throws Exception {
    com.valvador.conextsolar.RunApp.startOnline(app);
    // Static fields can keep values from an earlier test. Clearing apName here means the later
    // checks that it equals the access token show that this test's login set it.
    SolarGatewayApplication.apName = null;
    SolarGatewayApplication.ssid = null;
    // Started after the app is set up. loginChecksItsFieldsBeforeAsking and the demo test rely on
    // its request list starting empty.
    portal = PortalServer.start();
  }

  @After public void tearDown() throws Exception {
    // Stops the server from setUp, so each server lives only for its own test.
    portal.stop();
  }

  /**
   * Delegates to RunApp.waitFor with a limit of 15. It is used wherever the result comes from a
   * background network call rather than from the click itself.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  static Intent nextStarted(Activity activity) throws InterruptedException {
    // A one-element array because a lambda may only capture effectively final locals.
    // getNextStartedActivity takes the intent off Robolectric's queue, so the lambda must keep
    // what it found rather than poll a second time.
    Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
    // Turns a timeout into a readable failure instead of a NullPointerException in the caller.
    assertNotNull("no screen was started", next[0]);
    return next[0];
  }

  /**
   * Throws ClassCastException if the id is not an EditText.
   */
  private static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  private static String dialogText(int id) {
    // Reads from the most recent dialog, so a dialog must already be showing. With none, the call
    // fails on null.
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
  }

  /** Logs in on the login screen; returns the screen. */
  static LoginActivity logIn(String user, String password) {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    type(login, R.id.et_login_id, user);
    type(login, R.id.et_password, password);
    // Returns right after the click without waiting. Callers wait for the toast, dialog or next
    // screen themselves.
    login.findViewById(R.id.btn_login).performClick();
    return login;
  }

  @Test public void acceptingTheTermsSetsTheFlagAndGoesBackToTheStart() {
    // The flag must start unset, so that the later true shows that the accept click set it.
    assertFalse(SolarPrefs.getFlag("tc_accepted"));
    TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class,
        new Intent(app, TermsAndConditionsActivity.class).putExtra("from", "splash")).setup().get();
    assertEquals(app.getString(R.string.cloudscreens_terms_title), ((TextView) terms.findViewById(R.id.tv_page_title)).getText().toString());
    terms.findViewById(R.id.btn_page_action).performClick();
    assertTrue(SolarPrefs.getFlag("tc_accepted"));
    // Read with no wait: the test expects the accept click to start the next screen within the
    // click itself.
    Intent next = shadowOf(terms).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    // The "from" extra given to the terms screen must be passed on unchanged to SplashActivity.
    assertEquals("splash", next.getStringExtra("from"));
    assertTrue(terms.isFinishing());
  }

  @Test public void internetModeLeadsToLoginOrToTheSavedAccountsSitesOrHome() throws Exception {
    ConnectionModeActivity mode = Robolectric.buildActivity(ConnectionModeActivity.class).setup().get();
    mode.findViewById(R.id.btn_gatewaymode).performClick();
    Dialog popup = ShadowDialog.getLatestDialog();
    // Opening the first help header must make its link row visible before that row can be clicked.
    popup.findViewById(R.id.int_h1).performClick();
    assertEquals(View.VISIBLE, popup.findViewById(R.id.int_p2).getVisibility());
    popup.findViewById(R.id.int_p2).performClick();
    Intent guide = shadowOf(mode).getNextStartedActivity();
    // The started intent carries the page-viewing intent under Intent.EXTRA_INTENT, so the PDF
    // address is read from the inner intent.
    Intent page = guide.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(page.getData().toString().endsWith("gateway-owners-guide.pdf"));
    popup.findViewById(R.id.btn_ok).performClick();
    // With nothing saved in the database, OK on the popup leads to the login screen.
    assertEquals(LoginActivity.class.getName(), nextStarted(mode).getComponent().getClassName());

    mode.findViewById(R.id.lyt_need_help).performClick();
    Intent info = shadowOf(mode).getNextStartedActivity();
    assertEquals(ConnectionModeInformationActivity.class.getName(), info.getComponent().getClassName());
    // Built from the same intent the help row started, so any extras it carries reach the info
    // screen.
    ConnectionModeInformationActivity infoScreen = Robolectric.buildActivity(ConnectionModeInformationActivity.class, info).setup().get();
    assertEquals(app.getString(R.string.cloudscreens_mode_info_title), ((TextView) infoScreen.findViewById(R.id.tv_page_title)).getText().toString());

    // A saved login (tokens and DBOS token) goes straight on to the account's sites.
    DatabaseHelper db = DatabaseHelper.getInstance(app);
    LoginVo saved = new LoginVo();
    // Both tokens are opened as live sessions on the portal for the same email, so the app's calls
    // with them are accepted.
    saved.setAccessToken(portal.openSession("ana@example.com"));
    saved.setRefreshToken("r1");
    saved.setEmailId("ana@example.com");
    db.updateLoginData(saved);
    DBOSAuthenticationVo dbos = new DBOSAuthenticationVo();
    dbos.setIdToken(portal.openSession("ana@example.com"));
    db.insertDBOSAuthenticationData(dbos);
    ScreenNavigator.getInstance().openConnectionMode(app);
    // openConnectionMode starts from the application context, so its intent is read from the
    // application's shadow, not from an activity's.
    ConnectionModeActivity again = Robolectric.buildActivity(ConnectionModeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    again.findViewById(R.id.btn_gatewaymode).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    assertEquals(GatewayDeviceListActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    // The test expects apName to hold the saved access token once the saved login is taken up.
    assertEquals(saved.getAccessToken(), SolarGatewayApplication.apName);
    assertTrue(again.isFinishing());

    // With a gateway of the account logged in too (its session saved), it goes on to home.
    db.insertDeviceLoginData("urn:GW101A", "gw-pass", "owner", "ana@example.com", "Home Roof");
    db.updateDeviceCoRelationId("c-7");
    CommandResultVo gatewaySession = new CommandResultVo();
    gatewaySession.setSession("s-9");
    db.insertCommandResultData(gatewaySession);
    ConnectionModeActivity third = Robolectric.buildActivity(ConnectionModeActivity.class).setup().get();
    third.findViewById(R.id.btn_gatewaymode).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    assertEquals(HomeActivity.class.getName(), nextStarted(third).getComponent().getClassName());
    // lastActivityName is expected to hold the gateway id and currentDeviceName the saved session.
    assertEquals("urn:GW101A", SolarGatewayApplication.lastActivityName);
    assertEquals("s-9", SolarGatewayApplication.currentDeviceName);
  }

  @Test public void goodLoginIsSavedAndOpensTheSitesWrongOneShowsTheError() throws Exception {
    LoginActivity wrong = logIn("ana@example.com", "Rainy-Day1");
    // The refusal arrives from the portal asynchronously, so the test waits for a dialog before
    // reading it.
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    // the portal's refusal in words, under the dialog's own title, with its one button
    assertEquals(java.util.List.of(app.getString(R.string.error), "Invalid username or password", app.getString(R.string.txt_ok)),
        com.valvador.conextsolar.RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    // A refused login keeps the screen open so the user can try again.
    assertFalse(wrong.isFinishing());

    LoginActivity login = logIn("ana@example.com", "Sunny-Day1");
    assertEquals(GatewayDeviceListActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    assertTrue(login.isFinishing());
    // The authenticate call is expected second to last, with one later request after it. If the
    // app's order of calls changes, this index must change too.
    RecordedRequest sent = portal.requests.get(portal.requests.size() - 2);
    JsonObject body = PortalServer.body(sent);
    assertEquals("/ci2/api/v1/app/authenticate", sent.getPath());
    assertEquals("Sunny-Day1", body.get("password").getAsString());
    // blockingFirst reads the stored row synchronously from the database's stream.
    LoginVo stored = DatabaseHelper.getInstance(app).getLoginData().blockingFirst();
    assertEquals("ana@example.com", stored.getEmailId());
    assertEquals("ana@example.com", portal.sessions.get(stored.getAccessToken()));
    assertEquals(stored.getAccessToken(), SolarGatewayApplication.apName);
    String idToken = DatabaseHelper.getInstance(app).getDBOSAuthenticationData().blockingFirst().getIdToken();
    assertEquals("ana@example.com", portal.sessions.get(idToken));
    // serverAddress is expected to hold the id token stored for the account.
    assertEquals(idToken, SolarGatewayApplication.serverAddress);
  }

  @Test public void loginChecksItsFieldsBeforeAsking() {
    // Each row holds a username, a password and the name of the toast string expected. A single
    // space counts as no username, an address without a domain suffix as a wrong one, and blank
    // spaces as no password.
    String[][] cases = {{" ", "x", "str_enter_username"}, {"ana@example", "x", "str_enter_correct_username"},
        {"ana@example.com", "  ", "str_enter_password"}};
    for (String[] c : cases) {
      logIn(c[0], c[1]);
      // Resolves the string name at run time so the table can hold names. An unknown name gives 0,
      // and getString then throws Resources.NotFoundException.
      int id = app.getResources().getIdentifier(c[2], "string", app.getPackageName());
      assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }
    // Shows that every rejected case stopped before any request reached the portal.
    assertTrue(portal.requests.isEmpty());
  }

  @Test public void demoEntryOpensTheDemoSites() throws Exception {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.findViewById(R.id.btn_demo).performClick();
    assertTrue(SolarGatewayApplication.isSyncing);
    Intent next = shadowOf(login).getNextStartedActivity();
    GatewayDeviceListActivity sites = Robolectric.buildActivity(GatewayDeviceListActivity.class, next).setup().get();
    // The site list fills asynchronously after the screen is created.
    waitFor(() -> !sites.siteList.isEmpty());
    assertEquals("Demo Site", ((com.valvador.conextsolar.gateway_device_list.entity.SiteListVo) sites.siteList.get(0)).getSiteName());
    // Demo sites come without any call to the portal.
    assertTrue(portal.requests.isEmpty());
  }

  @Test public void signUpRegistersANewAccountThatCanThenLogIn() throws Exception {
    SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    Spinner countries = signUp.findViewById(R.id.countrySpinner);
    // The list holds more than 200 countries plus the prompt entry at position 0.
    assertTrue(countries.getCount() > 200);
    assertEquals(app.getString(R.string.str_choose_your_country), ((CountriesModel) countries.getItemAtPosition(0)).getName());
    int brazil = 0;
    while (!((CountriesModel) countries.getItemAtPosition(brazil)).getId().equals("BR")) brazil++;
    countries.setSelection(brazil);
    type(signUp, R.id.firstNameInput, "Carla");
    type(signUp, R.id.lastNameInput, "Souza");
    type(signUp, R.id.cityInput, "Recife");
    type(signUp, R.id.zipcodeInput, "50000-000");
    type(signUp, R.id.addressInput, "Rua do Sol 12");
    type(signUp, R.id.passwordInput, "Bright-Noon3");
    type(signUp, R.id.emailInput, "carla@example.com");
    ((android.widget.CheckBox) signUp.findViewById(R.id.termsCheckBox)).setChecked(true);
    signUp.findViewById(R.id.btn_SignUp).performClick();
    // Sign-up completes asynchronously, and the screen finishes once the portal accepts the
    // account.
    waitFor(signUp::isFinishing);
    assertEquals("Your account has been created", ShadowToast.getTextOfLatestToast());
    // The portal keeps accounts in its state keyed by email, with the submitted fields.
    JsonObject account = portal.state.getAsJsonObject("accounts").getAsJsonObject("carla@example.com");
    assertEquals("BR", account.get("country").getAsString());
    assertEquals("Souza", account.get("lastName").getAsString());

    // The new account must log in with the password it was created with.
    LoginActivity login = logIn("carla@example.com", "Bright-Noon3");
    assertEquals(GatewayDeviceListActivity.class.getName(), nextStarted(login).getComponent().getClassName());
  }

  @Test public void signUpRefusesATakenOrBadEmailAndUntickedTerms() throws Exception {
    SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    type(signUp, R.id.passwordInput, "Bright-Noon3");
    String[][] cases = {{"", "email_required"}, {"dave@", "invalid_email_format"},
        {"dave@example.com", "reCaptcha_not_clicked"}, {"ben@example.com", "cloudscreens_user_exists"}};
    for (String[] c : cases) {
      // Clears the previous case's toast, so waitFor sees only this case's message.
      ShadowToast.reset();
      type(signUp, R.id.emailInput, c[0]);
      signUp.findViewById(R.id.btn_SignUp).performClick();
      waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
      int id = app.getResources().getIdentifier(c[1], "string", app.getPackageName());
      assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
      if (c[1].equals("reCaptcha_not_clicked")) {
        ((android.widget.CheckBox) signUp.findViewById(R.id.termsCheckBox)).setChecked(true);
      }
    }
    assertFalse(signUp.isFinishing());
    // No rejected case created an account on the portal.
    assertFalse(portal.state.getAsJsonObject("accounts").has("dave@example.com"));
  }

  @Test public void forgotPasswordAnswersForAKnownAndAnUnknownEmail() throws Exception {
    ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
    type(forgot, R.id.emailField, "ben@");
    forgot.findViewById(R.id.btn_send).performClick();
    // A bad format is caught on the screen, so the toast is there with no wait.
    assertEquals(app.getString(R.string.invalid_email_format), ShadowToast.getTextOfLatestToast());

    type(forgot, R.id.emailField, "nobody@example.com");
    forgot.findViewById(R.id.btn_send).performClick();
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    // An unknown email gets a dialog titled "failure", and OK on it keeps the screen open.
    assertEquals("failure", dialogText(R.id.title_text));
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    assertFalse(forgot.isFinishing());
    // the back arrow leaves the screen
    ForgotPasswordActivity again = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
    again.findViewById(R.id.iv_btn_left).performClick();
    assertTrue(again.isFinishing());

    // Clears the earlier failure dialog, so waitFor waits for the new answer.
    ShadowDialog.reset();
    type(forgot, R.id.emailField, "ben@example.com");
    forgot.findViewById(R.id.btn_send).performClick();
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    // title, message, then the OK button
    assertEquals(java.util.List.of("success", app.getString(R.string.forgot_pass_success_mess), app.getString(R.string.cloudbind_label_btn_ok)),
        com.valvador.conextsolar.RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    // The portal records a reset mail for the known account.
    assertTrue(portal.state.getAsJsonObject("accountResetMails").has("ben@example.com"));
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    // OK on the success dialog closes the screen, unlike OK after a failure.
    assertTrue(forgot.isFinishing());
  }
}
