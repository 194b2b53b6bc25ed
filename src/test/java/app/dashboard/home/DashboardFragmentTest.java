package app.dashboard.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.util.Constants;
import app.util.GatewayPrefs;
import app.util.SecureCipher;
import app.util.SolarPrefs;
import app.util.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.database.entity.GatewayLoginEntity;
import com.valvador.conextsolar.gateway_device_list.entity.SiteListVo;
import com.valvador.conextsolar.gateway_device_list.view.CreateUpdateSiteActivity;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import com.welvibex.aachartlib.aachartcreator.AAChartModel;
import dashboard.weather.WeatherViewModel;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.PortalServer;

/** Home and the cloud dashboard of a picked site, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardFragmentTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private PortalServer portal;

  /**
   * Order matters here. Network types are named before the connectivity broadcast, so its
   * receivers see a typed network. The portal session exists before it is stored in the app. Every
   * static is reset before any Home is built.
   */
  @Before public void signIn() throws Exception {
    // Robolectric's network entries have no type name, which a device's always have and the app reads.
    java.lang.reflect.Field typeName = android.net.NetworkInfo.class.getDeclaredField("mTypeName");
    typeName.setAccessible(true);
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) typeName.set(info, "MOBILE");
    // A device tells a new connectivity receiver the current state at once (a sticky broadcast).
    app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    // Delivers the broadcast now, so the connectivity state is in place before the first request.
    shadowOf(Looper.getMainLooper()).idle();
    portal = PortalServer.start();
    // FileProvider keeps the roots of the first test's files directory in a static cache; each test has its own
    java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((java.util.Map<?, ?>) roots.get(null)).clear();
    // What the login stores: the portal session as bearer, the device API token.
    String token = portal.openSession("ana@example.com");
    SolarGatewayApplication.setApName(token);
    SolarGatewayApplication.setServerAddress(token);
    SolarGatewayApplication.isTestMode = false;
    SolarGatewayApplication.isSyncing = false;
    // App-wide singletons of an earlier test hold that test's fragment and database.
    DashboardFragment.instance = null;
    // Tests wait for this to become AVAILABLE or LOCATION_NOT_SET. Starting from HIDDEN makes sure
    // that change comes from this test's Home.
    WeatherViewModel.getInstance().displayState.set(WeatherViewModel.DisplayState.HIDDEN);
    // Without this, getAppDataBase would hand back the database built for an earlier test's
    // application.
    ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
  }

  /**
   * Homes are destroyed while the portal still answers, and only then is the server stopped. The
   * session countdown is a singleton, so it would otherwise run on into the next test.
   */
  @After public void stop() throws Exception {
    for (org.robolectric.android.controller.ActivityController<HomeActivity> c : opened) c.pause().stop().destroy();
    session.SessionTimer.getInstance().stopCountdown();
    portal.stop();
  }

  /**
   * Holds at most one controller, because openSite empties it before adding.
   */
  private final java.util.List<org.robolectric.android.controller.ActivityController<HomeActivity>> opened = new java.util.ArrayList<>();

  /** Picks a site as GatewayDeviceListActivity does and opens Home on it. */
  private HomeActivity openSite(String id) {
    SiteListVo site = new Gson().fromJson(portal.state.getAsJsonObject("sites").get(id), SiteListVo.class);
    // False picks the cloud dashboard. With true, Home holds DashboardFragment2 (see
    // LocalDashboardTest), and dashboard() would fail its cast.
    SolarPrefs.setDalleVelConnected(false);
    GatewayPrefs.saveSiteDetails(site);
    // Uses the first device's gateway id. A site with an empty device list throws here.
    SolarGatewayApplication.setLastActivityName(site.getDeviceList().get(0).getGateWayId());
    SolarGatewayApplication.lastDeviceName = site.getSiteName();
    // One Home at a time, as on a device: the dashboard fragment is shared.
    for (org.robolectric.android.controller.ActivityController<HomeActivity> c : opened) c.pause().stop().destroy();
    opened.clear();
    opened.add(Robolectric.buildActivity(HomeActivity.class).setup());
    return opened.get(0).get();
  }

  private static DashboardFragment dashboard(HomeActivity home) {
    // Throws ClassCastException if the container holds the local DashboardFragment2 instead.
    return (DashboardFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    assertTrue(com.valvador.conextsolar.RunApp.waitFor(15, condition));
  }

  private long served(String path) {
    // Counts every request so far whose path contains the text. Callers compare against a count
    // taken earlier.
    return portal.requests.stream().filter(r -> r.getPath().contains(path)).count();
  }

  private JsonObject flowOf(String id) {
    // This is the live object in the portal's state. Edits to it change what the next powerflow
    // request is answered with.
    return portal.state.getAsJsonObject("dashboard").getAsJsonObject(id).getAsJsonObject("powerFlow");
  }

  @Test public void powerFlowShowsEachSitesComponentsFiguresAndRefreshes() throws Exception {
    // Home Roof: solar, grid, battery and load around the inverter (the four/five component drawing).
    HomeActivity home = openSite("101");
    DashboardFragment dash = dashboard(home);
    // every part of the layout shows until the first flow is drawn: wait for the part it hides
    waitFor(() -> dash.bottomRowLayout.getVisibility() == View.GONE);
    assertEquals(View.VISIBLE, dash.flowComponent5Layout.getVisibility());
    assertEquals("[Battery, Grid, Load, Solar]", dash.componentNames.toString());
    // lifetime savings and CO2 of the site's recorded energy: 203.7 kWh of solar at 0.85 BRL and 0.392 kg per kWh
    assertEquals("173 R$", dash.chipTwoText.getText().toString());
    // 203.7 kWh × 0.392 kg = 79.85 kg, or 0.08 t, shown to one decimal as 0.1.
    assertEquals("0.1 ton", dash.chipFourText.getText().toString());
    assertEquals(app.getString(R.string.txt_just_now), dash.batteryValueText.getText().toString());

    // The refresh broadcast reloads it: the portal now has a new reading.
    flowOf("101").addProperty("loadPower", "3100");
    // Taken before the broadcast, so the wait needs a new request rather than the first load's.
    long before = served("app/mpowerflow");
    app.sendBroadcast(new Intent(Constants.realPowerFlowSuffix));
    // Both conditions are needed, because the request can be counted before its answer is applied.
    waitFor(() -> served("app/mpowerflow") > before && dash.loadPower.intValue() == 3100);

    // Barn: the inverter feeds the load alone (two components).
    HomeActivity barn = openSite("102");
    DashboardFragment barnDash = dashboard(barn);
    waitFor(() -> barnDash.flowComponent5Layout.getVisibility() == View.GONE);
    assertEquals(View.VISIBLE, barnDash.bottomRowLayout.getVisibility());
    assertEquals("[Load, Solar]", barnDash.componentNames.toString());

    // A battery on a charge controller at the barn makes three.
    JsonObject cc = new JsonObject();
    cc.addProperty("solarPanelConnectionExists", true);
    cc.addProperty("batteryConnectionExists", true);
    flowOf("102").add("chargeControllerAssocMapping", cc);
    // Barn reuses Home Roof's charge controller devices, so the battery has a device behind it.
    flowOf("102").add("chargeControllerDevices", flowOf("101").get("chargeControllerDevices"));
    HomeActivity barn3 = openSite("102");
    DashboardFragment barn3Dash = dashboard(barn3);
    // a poll answered before the battery was added may still land: wait for the flow that has it
    waitFor(() -> barn3Dash.bottomRowLayout.getVisibility() == View.GONE
        && barn3Dash.flowComponent5Layout.getVisibility() == View.GONE
        && barn3Dash.componentNames.toString().equals("[Battery, Load, Solar]"));
    assertEquals("[Battery, Load, Solar]", barn3Dash.componentNames.toString());
  }

  /** The figure the layout puts beside an icon of the power flow. */
  static String beside(View icon) {
    android.view.ViewGroup row = (android.view.ViewGroup) icon.getParent();
    // The figure must be the next sibling of the icon in the same row. Any view between them
    // breaks the cast or the match.
    return ((TextView) row.getChildAt(row.indexOfChild(icon) + 1)).getText().toString();
  }

  @Test public void popupsOpenFromTheirIconsWithTheFlowsValues() throws Exception {
    HomeActivity home = openSite("101");
    DashboardFragment dash = dashboard(home);
    // A visible layout is not enough. dataReady above zero means the figures have been set.
    waitFor(() -> dash.flowComponent5Layout.getVisibility() == View.VISIBLE && dash.dataReady != null && dash.dataReady > 0f);
    // each figure beside its part's icon, the solar line and the battery curve drawn to their own icons
    assertEquals("3.2 kW", beside(dash.batteryIcon));
    assertEquals("1.4 kW", beside(dash.batteryIcon2));
    assertEquals("850.0 W", beside(dash.component5RightImage));
    // 2650 W from the load popup below, shown as 2.7 kW.
    assertEquals("2.7 kW", beside(dash.component5BottomImage));
    // (measured before the figures above them were set, which moved the icons a few pixels down)
    assertEquals(dash.batteryIcon.getBottom(), dash.batteryBottom, 20f);
    assertEquals(dash.batteryIcon2.getBottom(), dash.loadBottom, 20f);
    dash.batteryIcon.performClick();
    waitFor(() -> dash.getChildFragmentManager().findFragmentByTag("SolarEnergyDialog") != null);
    SolarEnergyDialog solar = (SolarEnergyDialog) dash.getChildFragmentManager().findFragmentByTag("SolarEnergyDialog");
    assertEquals("3.2 kW", solar.currentPowerView.getText().toString());
    // Spaces are dropped, so the check holds with or without a space before the unit.
    assertEquals("385.2V", solar.voltageView.getText().toString().replace(" ", ""));
    dash.component5RightImage.performClick();
    waitFor(() -> dash.getChildFragmentManager().findFragmentByTag("GridInfoDialog") != null);
    Fragment grid = dash.getChildFragmentManager().findFragmentByTag("GridInfoDialog");
    // The popup receives the raw watts without a unit, unlike the "850.0 W" beside the icon.
    assertEquals("850", grid.getArguments().getString("GridConsumption"));
    assertEquals("59.8Hz", ((TextView) grid.getView().findViewById(R.id.gridFrequencyValue)).getText().toString());
    dash.component5BottomImage.performClick();
    waitFor(() -> dash.getChildFragmentManager().findFragmentByTag("LoadPopupFragment") != null);
    assertEquals("2650", dash.getChildFragmentManager().findFragmentByTag("LoadPopupFragment").getArguments().getString("loadPower"));
    dash.batteryIcon2.performClick();
    waitFor(() -> dash.getChildFragmentManager().findFragmentByTag("BatteryDialogFragment") != null);
    BatteryDialogFragment battery = (BatteryDialogFragment) dash.getChildFragmentManager().findFragmentByTag("BatteryDialogFragment");
    // Lets the battery list inflate its rows before row 0 is read.
    shadowOf(Looper.getMainLooper()).idle();
    View row = battery.batteryContainer.getChildAt(0);
    // the gateway's battery readings, given in mV and 0.01 K
    assertEquals("52.4 V", ((TextView) row.findViewById(R.id.tv_battery_voltage)).getText().toString());
    assertEquals("26.5 °C", ((TextView) row.findViewById(R.id.tv_battery_temp)).getText().toString());
    assertEquals("82%", ((TextView) row.findViewById(R.id.tv_battery_soc)).getText().toString());
  }

  /** The solar series of the dashboard's day chart, as it was last drawn. */
  private String solarSeries(DashboardFragment dash) {
    // This reads the chart model's fields by name. Renaming them in the chart library makes these
    // lookups throw. "none" means no solar series is drawn.
    AAChartModel model = ReflectionHelpers.getField(dash.chartView, "model");
    for (Object s : (Object[]) ReflectionHelpers.getField(model, "series")) {
      if (app.getString(R.string.solar_production).equals(ReflectionHelpers.getField(s, "name"))) {
        return java.util.Arrays.toString((Object[]) ReflectionHelpers.getField(s, "data"));
      }
    }
    return "none";
  }

  @Test public void dailyPowerChartIsBuiltFromTheSitesPowerReadingsOfTheDay() throws Exception {
    // Today the site's gateway recorded what it did on 1 December 2026.
    JsonObject recorded = portal.state.getAsJsonObject("energy").getAsJsonObject("101").getAsJsonObject("days");
    // Today gets a copy of that day's readings, so the test holds on whatever date it runs.
    recorded.add(java.time.LocalDate.now().toString(), recorded.get("2026-12-01"));
    HomeActivity home = openSite("101");
    DashboardFragment dash = dashboard(home);
    waitFor(() -> dash.chartView.getVisibility() == View.VISIBLE);
    // The first chart request is the one for today. Later ones ask for the days below.
    RecordedRequest asked = portal.requests.stream().filter(r -> r.getPath().endsWith("/app/power")).findFirst().get();
    assertEquals("Home Roof", PortalServer.body(asked).get("siteName").getAsString());
    AAChartModel model = ReflectionHelpers.getField(dash.chartView, "model");
    String[] hours = (String[]) ReflectionHelpers.getField(model, "categories");
    assertEquals(24, hours.length);
    // 24 hourly categories starting at 00:00, so index 12 is noon.
    assertEquals("12:00", hours[12]);
    assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.4, 1.19, 2.37, 3.56, 4.35, 4.75, 4.75, 4.35, 3.95, 3.16, 1.98, 0.79, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]",
        solarSeries(dash));

    // Another recorded day gives its own readings; a day without records and a day to come give none.
    String[] expected = {"[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.37, 1.1, 2.21, 3.31, 4.05, 4.41, 4.41, 4.04, 3.68, 2.94, 1.84, 0.74, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]", "[]", "[]"};
    String[] days = {"2026-11-20", "2026-11-25", java.time.LocalDate.now().plusDays(1).toString()};
    for (int i = 0; i < days.length; i++) {
      String day = days[i];
      String wanted = expected[i];
      // Days 2 and 3 both expect "[]". Without drawing today's series first, the wait for the
      // future day would pass at once on the chart still left from 2026-11-25.
      if (i == 2) { // today's readings again in between
        dash.presenter.showChartLoading();
        dash.presenter.loadSiteData();
        waitFor(() -> !solarSeries(dash).equals(wanted));
      }
      // the chart is redrawn with the next power flow
      dash.presenter.api.fetchDailyPowerGraph(new app.util.RequestParamsFactory().buildPowerParams(day, day, app.getString(R.string.hour)));
      dash.presenter.loadSiteData();
      waitFor(() -> solarSeries(dash).equals(wanted));
    }
    // the first chip under the chart, solar production, takes its series out
    ((android.view.ViewGroup) dash.llDynamicChips.getChildAt(0)).getChildAt(0).performClick();
    assertEquals("none", solarSeries(dash));
  }

  @Test public void liveDataLogsInToTheGatewayKeepsTheCredentialsAndSwitchesRealPowerFlow() throws Exception {
    HomeActivity home = openSite("101");
    DashboardFragment dash = dashboard(home);
    // The gateway's firmware streams real power flow, so the live switch is offered.
    waitFor(() -> dash.dailyChartContainer.getVisibility() == View.VISIBLE);
    dash.liveDataSwitch.setChecked(true);
    waitFor(() -> dash.getChildFragmentManager().findFragmentByTag("GatewayLoginFragment") != null);
    GatewayLoginDialogFragment login = (GatewayLoginDialogFragment) dash.getChildFragmentManager().findFragmentByTag("GatewayLoginFragment");
    // A mistyped password: the portal refuses and the dialog stays for another try.
    login.userNameEdit.setText("installer");
    login.passwordEdit.setText("Roof-Gate");
    login.loginButton.performClick();
    waitFor(() -> "Invalid gateway user name or password".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(login.loginButton.isEnabled());
    login.passwordEdit.setText("Roof-Gate7");
    login.loginButton.performClick();
    JsonObject site = portal.state.getAsJsonObject("dashboard").getAsJsonObject("101");
    waitFor(() -> site.get("realPowerFlow").getAsBoolean() && dash.tvTimings.getVisibility() == View.VISIBLE);
    assertNull(dash.getChildFragmentManager().findFragmentByTag("GatewayLoginFragment"));
    // The credentials are kept encrypted in Room under the site's name.
    SecureCipher cipher = SecureCipher.getInstance(app);
    // The row is looked up by encrypting the site name again. This finds it only while encrypt
    // gives the same output for the same input.
    GatewayLoginEntity saved = AppDatabase.Companion.getAppDataBase(app).deviceLoginDao().getGatewayLoginInfo(cipher.encrypt("Home Roof"));
    assertEquals("installer", cipher.decrypt(saved.getUserName()));
    assertEquals("Roof-Gate7", cipher.decrypt(saved.getPassword()));
    // Switching live off disables it on the portal.
    dash.liveDataSwitch.setChecked(false);
    waitFor(() -> !site.get("realPowerFlow").getAsBoolean());
  }

  @Test public void weatherShowsTheSitesForecastOrLeadsToTheSiteEditor() throws Exception {
    HomeActivity home = openSite("101");
    WeatherViewModel weather = WeatherViewModel.getInstance();
    waitFor(() -> weather.displayState.get() == WeatherViewModel.DisplayState.AVAILABLE);
    assertEquals("Sao Paulo", weather.locationName.get());
    assertEquals(" Scattered Clouds", weather.weatherDescription.get());
    assertEquals(24, weather.currentTempDisplay.get());
    assertEquals("Mon", weather.day1Day.get());

    // Barn with its location taken off: no weather, and the widget's hint opens the dialog.
    JsonObject barn = portal.state.getAsJsonObject("sites").getAsJsonObject("102");
    barn.addProperty("latitude", "");
    barn.addProperty("longitude", "");
    HomeActivity barnHome = openSite("102");
    waitFor(() -> weather.displayState.get() == WeatherViewModel.DisplayState.LOCATION_NOT_SET);
    Fragment widget = dashboard(barnHome).getChildFragmentManager().findFragmentById(R.id.weatherWidgetFragment);
    widget.getView().findViewById(R.id.location_lyt).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    WeatherUnavailableDialog dialog = (WeatherUnavailableDialog) widget.getChildFragmentManager().findFragmentByTag("WeatherUnavailableDialog");
    dialog.getView().findViewById(R.id.btn_go_to_edit).performClick();
    Intent edit = shadowOf(barnHome).getNextStartedActivity();
    assertEquals(CreateUpdateSiteActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals("102", edit.getStringExtra("id"));
  }

  @Test public void shareSendsAScreenshotThroughTheFileProvider() throws Exception {
    HomeActivity home = openSite("101");
    DashboardFragment dash = dashboard(home);
    waitFor(() -> dash.flowComponent5Layout.getVisibility() == View.VISIBLE);
    dash.editImage.performClick();
    // Advances the main looper's clock 300 ms, so work posted with up to that delay runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    Intent chooser = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.valvador.conextsolar.fileprovider", uri.getAuthority());
    // The file is found through the provider's path. This relies on the root cache cleared in
    // signIn.
    java.io.File shot = new java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
    assertTrue(shot.length() > 0);
  }

  @Test public void powerIsShownInItsUnitAndSmallFlowsAsIdle() throws Exception {
    assertEquals("950.0 W", ViewUtils.formatPower(new java.math.BigDecimal("950"), app));
    // 1450 W is 1.45 kW, shown as 1.5.
    assertEquals("1.5 kW", ViewUtils.formatPower(new java.math.BigDecimal("1450"), app));
    // The sign is dropped: -2 500 000 W is shown as 2.5 MW.
    assertEquals("2.5 MW", ViewUtils.formatPower(new java.math.BigDecimal("-2500000"), app));
    assertEquals("1.0 GW", ViewUtils.formatPower(new java.math.BigDecimal("1000000000"), app));
    // The grid drawn at Home Roof: 850 W drawn in, then a trickle of 80 W (idle), then nothing (offline).
    HomeActivity home = openSite("101");
    DashboardFragment dash = dashboard(home);
    waitFor(() -> "850.0 W".equals(dash.component5RightText.getText().toString()));
    flowOf("101").addProperty("gridinPower", "80");
    dash.presenter.loadSiteData();
    // 80 W counts as idle and shows 0.0 W. Exactly 0 shows offline.
    waitFor(() -> "0.0 W".equals(dash.component5RightText.getText().toString()));
    flowOf("101").addProperty("gridinPower", "0");
    dash.presenter.loadSiteData();
    waitFor(() -> app.getString(R.string.txt_offline).equals(dash.component5RightText.getText().toString()));
  }

  @Test public void liveSwitchIsOfferedWhereTheGatewayStreamsAndStoredCredentialsAreReplacedWhenChanged() throws Exception {
    // Barn's gateway firmware cannot stream real power flow: no live switch.
    HomeActivity barn = openSite("102");
    DashboardFragment barnDash = dashboard(barn);
    waitFor(() -> served("real-powerflow-fw-check/Barn") > 0 && barnDash.flowComponent5Layout.getVisibility() != View.VISIBLE
        && barnDash.bottomRowLayout.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, barnDash.dailyChartContainer.getVisibility());

    // Home Roof with credentials kept from an earlier login: live starts without asking.
    SecureCipher cipher = SecureCipher.getInstance(app);
    com.valvador.conextsolar.database.dao.DeviceLoginDao dao = AppDatabase.Companion.getAppDataBase(app).deviceLoginDao();
    // The constructor takes the site name, user and password, each stored encrypted.
    dao.insertGatewayLoginData(new GatewayLoginEntity(cipher.encrypt("Home Roof"), cipher.encrypt("installer"), cipher.encrypt("Roof-Gate7")));
    HomeActivity home = openSite("101");
    DashboardFragment dash = dashboard(home);
    waitFor(() -> dash.dailyChartContainer.getVisibility() == View.VISIBLE);
    JsonObject site = portal.state.getAsJsonObject("dashboard").getAsJsonObject("101");
    dash.liveDataSwitch.setChecked(true);
    waitFor(() -> site.get("realPowerFlow").getAsBoolean());
    assertNull(dash.getChildFragmentManager().findFragmentByTag("GatewayLoginFragment"));

    // The installer changed the gateway password: the kept one is refused, the new one replaces it.
    dash.liveDataSwitch.setChecked(false);
    waitFor(() -> !site.get("realPowerFlow").getAsBoolean());
    // The portal now refuses the kept password.
    site.addProperty("gatewayPassword", "Roof-Gate8");
    dash.liveDataSwitch.setChecked(true);
    waitFor(() -> dash.getChildFragmentManager().findFragmentByTag("GatewayLoginFragment") != null);
    GatewayLoginDialogFragment login = (GatewayLoginDialogFragment) dash.getChildFragmentManager().findFragmentByTag("GatewayLoginFragment");
    login.userNameEdit.setText("installer");
    login.passwordEdit.setText("Roof-Gate8");
    login.loginButton.performClick();
    waitFor(() -> site.get("realPowerFlow").getAsBoolean());
    // The new password is saved asynchronously, hence the wait.
    waitFor(() -> "Roof-Gate8".equals(cipher.decrypt(dao.getGatewayLoginInfo(cipher.encrypt("Home Roof")).getPassword())));
    try (android.database.Cursor rows = AppDatabase.Companion.getAppDataBase(app).query("SELECT COUNT(*) FROM GatewayLoginTable", null)) {
      rows.moveToFirst();
      // Exactly one row means the entry was replaced, not added beside the old one.
      assertEquals(1, rows.getInt(0));
    }
  }
}
