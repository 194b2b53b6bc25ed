/*
 * Robolectric tests for SessionRenewer, ApiErrorHandler and SessionTimer against a PortalServer.
 * signIn goes through LoginPresenter so the tokens land in DatabaseHelper and in static fields of
 * SolarGatewayApplication; a test then drops the session from portal.sessions so the next
 * user-management call is refused with 401. Renewal either stores fresh tokens and retries the
 * call, or, when the portal no longer holds the refresh tokens, clears the account and starts
 * ConnectionModeActivity. The error-handler and timer tests advance the main looper's clock to run
 * delayed retries and countdown ticks.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.base.view.BaseView;
import app.base.view.ContextView;
import app.network.model.ValueHolder;
import app.util.Constants;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.login.entity.LoginVo;
import com.valvador.conextsolar.login.view.LoginActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import session.SessionTimer;
import standin.PortalServer;

/** Session renewal and the token and error-handling rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SessionRenewalTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private PortalServer portal;
  private DatabaseHelper db;

  @Before public void setUp() throws Exception {
    // As a device: the manifest's providers (Firebase) are created and the networks have type names.
    com.valvador.conextsolar.RunApp.startOnline(app);
    db = DatabaseHelper.getInstance(app);
    // A static flag that outlives each test; reset so every test starts with no renewal marked as
    // running.
    SessionRenewer.renewInProgress = false;
    portal = PortalServer.start();
  }

  @After public void tearDown() throws Exception {
    portal.stop();
  }

  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  /** Ana signs in as the app does (presenter, database, tokens in the application). */
  private LoginVo signIn() throws Exception {
    app.solar.core.login.presenter.LoginPresenter presenter = new app.solar.core.login.presenter.LoginPresenter(
        Robolectric.buildActivity(LoginActivity.class).create().get());
    app.dashboard.home.CredentialEncryptor encryptor = new app.dashboard.home.CredentialEncryptor();
    presenter.showError("ana@example.com");
    // The presenter is given the email and password in the encrypted form CredentialEncryptor
    // produces.
    presenter.saveCredentials(encryptor.encrypt("ana@example.com"), encryptor.encrypt("Sunny-Day1"));
    // Sign-in is done once serverAddress is set and the portal holds it as a session.
    waitFor(() -> SolarGatewayApplication.serverAddress != null && portal.sessions.containsKey(SolarGatewayApplication.serverAddress));
    return db.getLoginData().blockingFirst();
  }

  @Test public void expiredTokenIsRenewedWithTheRefreshTokenAndTheCallRetried() throws Exception {
    LoginVo first = signIn();
    // With its access token gone from the portal's sessions, the next call is refused and has to
    // renew.
    portal.sessions.remove(first.getAccessToken());
    // The answer carries an id token the portal maps back to the account, showing the retried call
    // ran with a valid session.
    String idToken = GatewayApiService.getInstance(app, ApiScope.USER_MANAGEMENT).callDBOSToken().blockingFirst().getIdToken();
    assertEquals("ana@example.com", portal.sessions.get(idToken));
    LoginVo renewed = db.getLoginData().blockingFirst();
    // Both tokens are replaced in the database, and the new access token is also copied to apName.
    assertNotEquals(first.getAccessToken(), renewed.getAccessToken());
    assertNotEquals(first.getRefreshToken(), renewed.getRefreshToken());
    assertEquals("ana@example.com", renewed.getEmailId());
    assertEquals(renewed.getAccessToken(), SolarGatewayApplication.apName);
    // The absent client id and secret of app_info.txt go out empty.
    com.google.gson.JsonObject renewal = PortalServer.body(portal.requests.stream()
        .filter(r -> r.getPath().equals("/ci2/api/v1/renew")).findFirst().get());
    assertEquals("", renewal.get("clientId").getAsString());
    // The renewal sends the refresh token stored at sign-in.
    assertEquals(first.getRefreshToken(), renewal.get("refreshToken").getAsString());
  }

  @Test public void failedRenewalClearsTheAccountAndReturnsToTheModeScreen() throws Exception {
    LoginVo first = signIn();
    // Drains the activity starts left by sign-in, so the next one read belongs to the failure.
    while (shadowOf(app).getNextStartedActivity() != null) { }
    portal.sessions.remove(first.getAccessToken());
    // Without the stored refresh tokens the portal refuses the renewal itself.
    portal.state.remove("accountRefreshTokens");
    try {
      GatewayApiService.getInstance(app, ApiScope.USER_MANAGEMENT).callDBOSToken().blockingFirst();
      throw new AssertionError("the call went through");
    } catch (HttpException e) {
      // After the failed renewal the 401 reaches the caller as an HttpException.
      assertEquals(401, e.code());
    }
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(ConnectionModeActivity.class.getName(), next.getComponent().getClassName());
    // CLEAR_TASK means the mode screen starts with no earlier screens behind it.
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    // onErrorReturnItem turns an errored read into an empty LoginVo, so the access token is null
    // whether the row is gone or the read fails.
    assertNull(db.getLoginData().onErrorReturnItem(new LoginVo()).blockingFirst().getAccessToken());
  }

  /** A screen of the app as ApiErrorHandler and SessionRenewer see it. */
  private static class Screen implements BaseView, ContextView {
    final Context context;
    /**
     * Progress and dialog calls in the order the handler makes them.
     */
    final List<String> events = new ArrayList<>();
    Screen(Context context) { this.context = context; }
    @Override public Context getContext() { return context; }
    @Override public ContextView getPresenter() { return this; }
    @Override public void release() { }
    @Override public void showProgress() { events.add("showProgress"); }
    @Override public void hideProgress() { events.add("hideProgress"); }
    @Override public void dismissDialog() { events.add("dismissDialog"); }
  }

  /**
   * Wraps a raw JSON answer the way ApiErrorHandler receives one.
   */
  private static ValueHolder answer(String json) {
    ValueHolder holder = new ValueHolder();
    holder.setValue(json);
    return holder;
  }

  @Test public void errorHandlerRenewsTheGatewaySessionOnA401AndSortsTheOtherCodes() throws Exception {
    signIn();
    // Home Roof's gateway as the live-data login stored it: the portal checks these for the gateway session
    db.insertDeviceLoginData("urn:dev:opm:000054-Combox-0A1B2C3D4E01", "Roof-Gate7", "installer", "ana@example.com", "Home Roof");
    Screen screen = new Screen(app);
    List<String> calls = new ArrayList<>();
    ApiErrorHandler.ApiCallback callback = new ApiErrorHandler.ApiCallback() {
      @Override public void onSuccess() { calls.add("success"); }
      @Override public void retry() { calls.add("retry"); }
      @Override public void onError(String errorMsg) { calls.add("error:" + errorMsg); }
    };
    // A 401 in the header of a CONFIGURATION answer reports an empty error at once and renews the
    // gateway session in the background, hiding progress first and showing it once renewal starts.
    ApiErrorHandler.retryApiCall(answer("{\"header\":{\"response\":\"401\"}}"), screen, callback, ApiErrorHandler.ApiType.CONFIGURATION);
    assertEquals("error:", calls.get(0));
    waitFor(() -> screen.events.contains("showProgress"));
    assertEquals("hideProgress", screen.events.get(0));
    // The new gateway session is stored with the command results, known to the portal as this
    // account's, and copied to currentDeviceName; the device's urn goes to lastActivityName.
    String session = db.getCommandResultData().blockingFirst().getSession();
    assertEquals("ana@example.com", portal.sessions.get(session));
    assertEquals(session, SolarGatewayApplication.currentDeviceName);
    assertEquals("urn:dev:opm:000054-Combox-0A1B2C3D4E01", SolarGatewayApplication.lastActivityName);
    // The flag is cleared once renewal ends.
    assertFalse(SessionRenewer.renewInProgress);

    calls.clear();
    // 423 maps to the failed-attempts message, 429 to the user-limit message, and a 200 with a
    // non-empty payload to success.
    ApiErrorHandler.retryApiCall(answer("{\"response\":\"423\"}"), screen, callback, ApiErrorHandler.ApiType.CONFIGURATION);
    ApiErrorHandler.retryApiCall(answer("{\"response\":\"429\"}"), screen, callback, ApiErrorHandler.ApiType.CONFIGURATION);
    ApiErrorHandler.retryApiCall(answer("{\"response\":\"200\",\"payload\":[1]}"), screen, callback, ApiErrorHandler.ApiType.DASHBOARD);
    assertEquals("error:" + app.getString(R.string.str_too_many_failed_login_attempts), calls.get(0));
    assertEquals("error:" + app.getString(R.string.str_max_no_of_allowed_user_reached), calls.get(1));
    assertEquals("success", calls.get(2));
    // An empty dashboard payload is retried a second later, up to the third call; then it is an error.
    ApiErrorHandler.commonTypeRetryCountMap.clear();
    // The first three empty answers each schedule a retry and add nothing yet; the fourth adds
    // "error:" at once, making four entries.
    for (int i = 0; i < 4; i++) {
      ApiErrorHandler.retryApiCall(answer("{\"response\":\"200\",\"payload\":[]}"), screen, callback, ApiErrorHandler.ApiType.DEV_LIST);
    }
    assertEquals(4, calls.size());
    assertEquals("error:", calls.get(3));
    // One second later the three scheduled retries run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(List.of("retry", "retry", "retry"), calls.subList(4, 7));
  }

  @Test public void timerCountsDownTwoMinutesThenEndsTestModeAndTellsTheApp() {
    SessionTimer timer = SessionTimer.getInstance();
    // After one second test mode is on and the text reads "01:59 min"; below a minute the suffix
    // becomes "sec".
    timer.startCountdown();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    assertTrue(SolarGatewayApplication.isTestMode);
    assertEquals("01:59 min", timer.timerText.get());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
    // 66 seconds in, 120 − 66 = 54 seconds are left, shown as "00:54 sec".
    assertEquals("00:54 sec", timer.timerText.get());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    // At 126 seconds the two minutes are over: test mode ends and the last broadcast sent has the
    // realPowerFlowSuffix action.
    assertFalse(SolarGatewayApplication.isTestMode);
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    assertEquals(Constants.realPowerFlowSuffix, sent.get(sent.size() - 1).getAction());
    timer.startCountdown();
    // Stopping right after a start empties the text and leaves test mode off.
    timer.stopCountdown();
    assertEquals("", timer.timerText.get());
    assertFalse(SolarGatewayApplication.isTestMode);
  }
}
