package app.dashboard.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import app.auth.ApiScope;
import app.auth.GatewayApiService;
import app.gateway.request.ScreenCommand;
import app.history.graph.HistoryViewModel;
import app.util.DashboardDataMapper;
import app.util.SolarPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDashboardModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import energy.model.EnergyFlow;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;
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
import standin.GatewayServer;

/** The dashboard over the gateway's access point, once logged in to it, and the vars exchange it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LocalDashboardTest {
  private final SolarGatewayApplication app = (SolarGatewayApplication) RuntimeEnvironment.getApplication();
  private GatewayServer gateway;

  @Before public void loggedInOverWifiDirect() throws Exception {
    // each test's app gets its own database, as a fresh install has (the helper is a process-wide singleton)
    com.valvador.conextsolar.RunApp.forgetDatabase();
    // the home screen shares one local dashboard (the process-wide instance its popups are handed)
    DashboardFragment2.instance = null;
    gateway = GatewayServer.start();
    // what the app keeps after its local login (DeviceIdentityLoader, DalleVelLoginPresenter, LoginPresenter.showError)
    String session = "s-" + System.nanoTime();
    gateway.sessions.put(session, "admin");
    app.setPreviousPage("GW101A");
    // These stored credentials are the ones the app logs in with again when the gateway drops the
    // session.
    DatabaseHelper.getInstance(app).insertDalleVelLoginData(session, "Gate-Way7", "admin", "GW101A");
    // Sent as the authToken header on every vars request.
    SolarGatewayApplication.lastKnownSsid = session;
    // True makes Home hold DashboardFragment2.
    SolarPrefs.setDalleVelConnected(true);
    // Robolectric's network entries have no type name, which a device's always have and the app reads
    com.valvador.conextsolar.RunApp.nameNetworks(app);
  }

  @After public void stopGateway() throws Exception {
    gateway.stop();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  private long served(String start) {
    // Matches the path, a space, then the body. Cloning lets the body be read again on every count
    // without draining the recorded request.
    return gateway.requests.stream().filter(r -> (r.getPath() + " " + r.getBody().clone().readUtf8()).startsWith(start)).count();
  }

  private static String text(HomeActivity home, int id) {
    TextView view = home.findViewById(id);
    // Returns empty for a view not yet inflated, so waits can poll before a tab is built.
    return view == null ? "" : view.getText().toString();
  }

  /** The figure the layout puts beside an icon of the power flow. */
  private static String beside(HomeActivity home, int icon) {
    return DashboardFragmentTest.beside(home.findViewById(icon));
  }

  /** A place of the power flow is tapped: the popups it opens, closed again. */
  private static String popupOf(HomeActivity home, DashboardFragment2 dashboard, int place) {
    home.findViewById(place).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    StringBuilder tags = new StringBuilder();
    for (androidx.fragment.app.Fragment popup : dashboard.getChildFragmentManager().getFragments()) {
      TextView since = popup.getView() == null ? null : popup.getView().findViewById(R.id.tv_generator_running_since);
      tags.append(popup.getTag()).append(since == null ? "" : " " + since.getText());
      ((androidx.fragment.app.DialogFragment) popup).dismissAllowingStateLoss();
    }
    // Lets the dismissals finish, so the next tap's list does not include this popup again.
    shadowOf(Looper.getMainLooper()).idle();
    return tags.toString();
  }

  @Test public void dashboardShowsTheGatewaysPowerFlowPollsAndLogsOut() throws Exception {
    // today the gateway recorded what it did on 12 December 2026
    JsonObject days = gateway.state.getAsJsonObject("days");
    days.add(LocalDate.now().toString(), days.get("2026-12-12"));
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof DashboardFragment2);
    DashboardFragment2 dashboard = (DashboardFragment2) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    await(() -> !text(home, R.id.tv_comp5_top).isEmpty() && served("/vars name=[1]/BATTMON/") > 0
        && dashboard.presenter.solarValues != null && !dashboard.presenter.solarValues.isEmpty());
    // the device list (XW, MPPT, battery monitor) gives the four nodes; the values are the gateway's
    assertEquals(View.VISIBLE, home.findViewById(R.id.powerFlow_component5).getVisibility());
    // each figure beside its part's icon: solar at the top, battery left, grid right, load at the bottom
    assertEquals("3.2 kW", beside(home, R.id.img_comp5_top));
    assertEquals("700.0 W", beside(home, R.id.img_comp5_left));
    assertEquals("1.1 kW", beside(home, R.id.img_comp5_right));
    assertEquals("1.4 kW", beside(home, R.id.img_comp5_bottom));
    assertTrue(served("/vars name=[2]/MPPT/LPHD/FGA") > 0);
    assertTrue(served("/vars name=[1]/BATTMON/") > 0);
    // today's power chart, per minute
    LocalDate today = LocalDate.now();
    // The month and day go into the path unpadded, e.g. 12 and 1.
    assertTrue(served("/chartdata/system/0/years/" + today.getYear() + "/months/" + today.getMonthValue() + "/days/" + today.getDayOfMonth() + "/minutes") > 0);
    assertEquals(View.VISIBLE, home.findViewById(R.id.line_chart).getVisibility());
    // one point an hour: the mean solar power of each hour the gateway recorded
    JsonArray solar = days.getAsJsonObject("2026-12-12").getAsJsonArray("/SYS/PV_TOTAL/ENERGY");
    assertEquals(24, dashboard.presenter.solarValues.size());
    for (int hour = 0; hour < 24; hour++) assertEquals(solar.get(hour).getAsFloat(), dashboard.presenter.solarValues.get(hour).getY(), 0.01f);
    // each place opens its own popup: solar at the top, battery left, grid right, load at the bottom
    assertEquals("SolarEnergyDialog", popupOf(home, dashboard, R.id.img_comp5_top));
    assertEquals("BatteryDialogFragment", popupOf(home, dashboard, R.id.img_comp5_left));
    assertEquals("GridInfoDialog", popupOf(home, dashboard, R.id.img_comp5_right));
    assertEquals("LoadPopupFragment", popupOf(home, dashboard, R.id.img_comp5_bottom));

    // a poll that fails (the phone off the network a moment: the app's own store has no figures) leaves the polling on
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // While disconnected, the figures come from the app's store and the chart still asks the
    // gateway.
    for (NetworkInfo info : cm.getAllNetworkInfo()) shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    // Baselines, so the waits below need new requests.
    long polls = served("/vars name=/SYS/PV_TOTAL/P"), charts = served("/chartdata");
    // the next poll: the chart still asks the gateway, the figures come from the store
    await(() -> {
      // Each check advances a second of looper time, so the poll timer can fire.
      shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
      return served("/chartdata") > charts;
    });
    for (NetworkInfo info : cm.getAllNetworkInfo()) shadowOf(info).setConnectionStatus(NetworkInfo.State.CONNECTED);
    // polled again 30 s after the failed answer, showing what the gateway now reports: the grid idle, the generator running
    gateway.variables().add("/SYS/LOAD/P", new JsonPrimitive(2000));
    gateway.variables().add("/SYS/GRID_NET/P", new JsonPrimitive(0));
    gateway.variables().add("/SYS/GEN/P", new JsonPrimitive(2500));
    await(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
      return served("/vars name=/SYS/PV_TOTAL/P") > polls && beside(home, R.id.img_comp5_bottom).equals("2.0 kW");
    });
    assertEquals("2.0 kW", beside(home, R.id.img_comp5_bottom));
    // the generator takes the grid's place, and its popup, with the running time the gateway recorded (5400, read as a decimal)
    assertEquals("2.5 kW", text(home, R.id.tv_comp5_right));
    assertEquals("GeneratorDialogFragment 5400.0", popupOf(home, dashboard, R.id.img_comp5_right));

    // logout from the settings tab: the gateway ends the session, the mode screen opens
    home.tabs.setSelectedItemId(R.id.home_tab_settings);
    shadowOf(Looper.getMainLooper()).idle();
    home.findViewById(R.id.img_logout).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    await(() -> gateway.sessions.isEmpty() && shadowOf(app).peekNextStartedActivity() != null);
    assertTrue(gateway.sessions.isEmpty());
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(ConnectionModeActivity.class.getName(), next.getComponent().getClassName());
    assertFalse(SolarPrefs.getBoolean("is_connected_dallevel"));
  }

  @Test public void historyAndEventsTabsReadTheGateway() throws Exception {
    LocalDate today = LocalDate.now();
    // today the gateway recorded what it did on 12 December 2026
    JsonObject days = gateway.state.getAsJsonObject("days");
    days.add(today.toString(), days.get("2026-12-12"));
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.tabs.setSelectedItemId(R.id.home_tab_history);
    await(() -> text(home, R.id.txtHistoryDailyDate1Value).endsWith("Wh"));
    assertTrue(served("/chartdata/system/0/years/" + today.getYear() + "/months/" + today.getMonthValue() + "/days/" + today.getDayOfMonth() + "/hours") > 0);
    // the day's solar energy: the sum of the gateway's hourly values
    assertEquals("31.2 kWh", text(home, R.id.txtHistoryDailyDate1Value));
    // another recorded day has its own
    home.findViewById(R.id.rlHistoryDate1PickerLayout).performClick();
    android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months count from zero: 11 is December, so this picks 2026-12-01.
    picker.updateDate(2026, 11, 1);
    picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    await(() -> text(home, R.id.txtHistoryDailyDate1Value).equals("35.6 kWh"));
    assertEquals("35.6 kWh", text(home, R.id.txtHistoryDailyDate1Value));
    // compared with a day whose battery charged at most 620 Wh: both days drawn in the kWh the larger picks
    home.findViewById(R.id.rlHistoryDate2PickerLayout).performClick();
    android.app.DatePickerDialog second = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
    // Month 5 is June: 2025-06-14.
    second.updateDate(2025, 5, 14);
    second.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    await(() -> text(home, R.id.txtHistoryDailyDate2Value).equals("14.2 kWh"));
    HistoryViewModel history = new ViewModelProvider(home.getSupportFragmentManager().findFragmentById(R.id.home_container)).get(HistoryViewModel.class);
    JsonArray series = new Gson().toJsonTree(history.buildComparisonSeries("01-12-2026", "14-06-2025", EnergyFlow.BATTERY_CHARGE)).getAsJsonArray();
    assertEquals(" kWh", series.get(1).getAsJsonObject().getAsJsonObject("tooltip").get("valueSuffix").getAsString());
    // Index 1 is the second day. 620 Wh is drawn as 0.62 in kWh, the unit the larger day needs.
    assertEquals(0.62, series.get(1).getAsJsonObject().getAsJsonArray("data").get(10).getAsDouble(), 0.001);
    home.tabs.setSelectedItemId(R.id.home_tab_events);
    await(() -> home.findViewById(R.id.rv_alarms) != null && ((android.view.ViewGroup) home.findViewById(R.id.rv_alarms)).getChildCount() > 0);
    assertTrue(served("/vars regex=(/FLT/LIST|/WRN/LIST)$") > 0);
    assertTrue(((android.view.ViewGroup) home.findViewById(R.id.rv_alarms)).getChildCount() > 0);
  }

  private static androidx.fragment.app.Fragment analyzeTab(HomeActivity home) {
    return home.getSupportFragmentManager().findFragmentById(R.id.home_container).getChildFragmentManager()
        .findFragmentById(R.id.graph_frame_lyt);
  }

  @Test public void analyzeTabReadsTheGatewaysDailyMonthlyYearlyAndLifetimeFigures() throws Exception {
    LocalDate today = LocalDate.now();
    // and one dated tomorrow
    gateway.state.getAsJsonObject("days").add(today.plusDays(1).toString(), recordTodayAndAYearAgo());
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.tabs.setSelectedItemId(R.id.home_tab_analyze);
    shadowOf(Looper.getMainLooper()).idle();
    // the day, the tab it opens on: the gateway's device list, its hour levels, then its ENERGY_DAY figures as the pie
    await(() -> analyzeTab(home).getView().findViewById(R.id.tvGraphText).getVisibility() == View.GONE);
    assertTrue(served("/chartdata/system/0/years/" + today.getYear() + "/months/" + today.getMonthValue() + "/days/" + today.getDayOfMonth() + "/hours") > 0);
    assertTrue(served("/vars name=/SYS/PV_TOTAL/ENERGY_DAY") > 0);
    assertEquals(View.VISIBLE, analyzeTab(home).getView().findViewById(R.id.aa_chart_view).getVisibility());
    // the month: the gateway's day levels for the chart, its ENERGY_MONTH variables for the figures
    home.findViewById(R.id.llMonthly).performClick();
    await(() -> !text(home, R.id.tvSolarValue).isEmpty());
    assertTrue(served("/chartdata/system/0/years/" + today.getYear() + "/months/" + today.getMonthValue() + "/days/") > 0);
    // this month's solar energy: today's, what is dated tomorrow is still to come
    assertEquals("31.20 kWh", text(home, R.id.tvSolarValue));
    assertEquals(View.GONE, home.findViewById(R.id.tvNoData).getVisibility());
    // its consumption: the load's and the battery's ENERGY_MONTH, their pie with the total in the middle
    home.findViewById(R.id.ll_energy_consumption).performClick();
    // 18.10 kWh for the load plus 9.05 kWh for the battery gives 27.15 kWh.
    await(() -> text(home, R.id.tvCenter).equals("Total\n27.15 kWh"));
    assertEquals("Total\n27.15 kWh", text(home, R.id.tvCenter));
    assertEquals(View.VISIBLE, home.findViewById(R.id.tvCenter).getVisibility());
    assertEquals("18.10 kWh 9.05 kWh", text(home, R.id.tvLoadValue) + " " + text(home, R.id.tvBatteryValue));
    // the year: the gateway's month levels, then its ENERGY_YEAR figures drawn as the pie
    long figures = served("/vars name=/SYS/PV_TOTAL/ENERGY_DAY");
    home.findViewById(R.id.llYearly).performClick();
    await(() -> served("/vars name=/SYS/PV_TOTAL/ENERGY_DAY") > figures && home.findViewById(R.id.tvGraphText).getVisibility() == View.GONE);
    // The trailing space ends the path at "months/", so per-day requests under a month are not
    // counted.
    assertTrue(served("/chartdata/system/0/years/" + today.getYear() + "/months/ ") > 0);
    assertEquals(View.VISIBLE, home.findViewById(R.id.aa_chart_view).getVisibility());
    // the lifetime: trees and CO2 from the gateway's lifetime export, 13980 + 3950 Wh
    home.findViewById(R.id.llLifeTime).performClick();
    await(() -> text(home, R.id.tvCo2AvoidedValue).equals("7 t"));
    // Year and lifetime each asked once more.
    assertTrue(served("/vars name=/SYS/PV_TOTAL/ENERGY_DAY") > figures + 1);
    assertEquals("7 t", text(home, R.id.tvCo2AvoidedValue));
  }

  /** The gateway's records: today as on 12 December 2026 and a year ago as on 14 June 2025; returns today's. */
  private JsonElement recordTodayAndAYearAgo() {
    JsonObject days = gateway.state.getAsJsonObject("days");
    JsonElement december = days.get("2026-12-12");
    JsonElement june = days.get("2025-06-14");
    // The two records are kept by reference before all days are cleared, so only these two dates
    // remain.
    days.entrySet().clear();
    days.add(LocalDate.now().toString(), december);
    days.add(LocalDate.now().minusYears(1).toString(), june);
    return december;
  }

  @Test public void analyzeTabsOfAGatewayWithAnInverterAloneShowTheLoadItFeeds() throws Exception {
    recordTodayAndAYearAgo();
    // fewer than three items: the inverter (its AC output to the load) and nothing else
    gateway.state.add("devices", com.google.gson.JsonParser.parseString("[{\"name\": \"CL\", \"instance\": 1, \"attributes\": {}}]"));
    gateway.variables().addProperty("[1]/CL/ASSOC/CFG_AC_OUTPUT", "1");
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.tabs.setSelectedItemId(R.id.home_tab_analyze);
    shadowOf(Looper.getMainLooper()).idle();
    await(() -> analyzeTab(home).getView().findViewById(R.id.tvGraphText).getVisibility() == View.GONE);
    // the day's lists take the load too
    assertTrue(com.valvador.conextsolar.RunApp.waitFor(15, () -> new androidx.lifecycle.ViewModelProvider(analyzeTab(home)).get(app.analyze.viewmodel.AnalyzeDailyViewModel.class).getConsumptionTypes().contains("Load")));
    // the month: solar and the load the gateway's association names; the no-data text for the incoming block
    home.findViewById(R.id.llMonthly).performClick();
    await(() -> text(home, R.id.tvLoadValue).equals("18.10 kWh"));
    assertEquals("18.10 kWh", text(home, R.id.tvLoadValue));
    assertTrue(served("/vars name=[1]/CL/ASSOC/CFG_AC_OUTPUT") > 0);
    assertEquals("31.20 kWh", text(home, R.id.tvSolarValue));
    assertEquals(View.VISIBLE, analyzeTab(home).getView().findViewById(R.id.tvNoData).getVisibility());
    assertEquals(View.GONE, analyzeTab(home).getView().findViewById(R.id.tvGraphText).getVisibility());
    // the lifetime: its figures with the load's
    home.findViewById(R.id.llLifeTime).performClick();
    await(() -> text(home, R.id.tvLoadValue).equals("34.10 kWh"));
    assertEquals("34.10 kWh", text(home, R.id.tvLoadValue));
    assertEquals("45.40 kWh", text(home, R.id.tvSolarValue));
    assertEquals(View.GONE, analyzeTab(home).getView().findViewById(R.id.tvGraphText).getVisibility());
  }

  @Test public void varsRequestAndResponseMapping() throws Exception {
    DalleVelDashboardModel answer = (DalleVelDashboardModel) GatewayApiService.getInstance(app, ApiScope.LOCAL_API)
        .getDataForDalleVel(ScreenCommand.VAR_LOCAL_AP_DASHBOARD, "name=/SYS/PV_TOTAL/P,/SYS/BATT2/V,/SCB/LPHD/NAME,DEVLIST").blockingFirst();
    RecordedRequest sent = gateway.requests.get(0);
    assertEquals("POST /vars", sent.getMethod() + " " + sent.getPath());
    assertEquals(SolarGatewayApplication.lastKnownSsid, sent.getHeader("authToken"));
    DashboardDataMapper mapper = new DashboardDataMapper();
    // numbers become payloads; the text value and the device list are left out, an absent battery too
    List<DashboardPayloadVo> payloads = mapper.parseDashboardPayloads(answer);
    assertEquals(1, payloads.size());
    assertEquals("/SYS/PV_TOTAL/P", payloads.get(0).getName());
    // compareTo ignores scale, so 3200 and 3200.0 are both accepted, unlike equals.
    assertEquals(0, payloads.get(0).getValue().compareTo(new java.math.BigDecimal(3200)));
    List<ValuesValueVo> devices = mapper.parseDevListValues(answer);
    // The list keeps the gateway's order.
    assertEquals("XW 1, MPPT 2, BATTMON 1", devices.stream().map(d -> d.getName() + " " + d.getInstance()).reduce((a, b) -> a + ", " + b).get());
    List<ValuesValueVo> batteries = mapper.filterBatteryEntries(devices);
    assertEquals(1, batteries.size());
    assertEquals("BATTMON", batteries.get(0).getName());

    // an expired gateway session: the app logs in again with the stored credentials and the call goes through
    String old = SolarGatewayApplication.lastKnownSsid;
    // With no sessions left, the stored session is refused.
    gateway.sessions.clear();
    DalleVelDashboardModel again = (DalleVelDashboardModel) GatewayApiService.getInstance(app, ApiScope.LOCAL_API)
        .getDataForDalleVel(ScreenCommand.VAR_LOCAL_AP_DASHBOARD, "name=/SYS/LOAD/P").blockingFirst();
    assertEquals("/SYS/LOAD/P", again.getValues().get(0).getName());
    // The new session replaces the old one as the token sent on later calls.
    assertNotEquals(old, SolarGatewayApplication.lastKnownSsid);
    assertTrue(gateway.sessions.containsKey(SolarGatewayApplication.lastKnownSsid));
  }
}
