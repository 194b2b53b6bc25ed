/*
 * Drives the home screen's history tab under Robolectric against a PortalServer. Each test checks
 * the request bodies the portal records through portal.sent(path), the texts the screen shows, and
 * the rows cached in HistoryDao. signIn runs before every test: it opens a portal session, names
 * the device "Home Roof", delivers a connectivity broadcast and empties the AppDatabase, so no
 * cached graph carries over between tests. The online tests start from openHistory, which builds
 * HomeActivity, selects the history tab and waits until both the comparison and the gauge
 * endpoints have been called. The offline test disconnects every network instead, and destroys its
 * activity itself so that no retry survives into the next test.
 */
package app.history.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import app.solar.gateway.screens.history.daily.HistoryDailyFragment;
import app.util.SolarPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import energy.model.EnergyFlow;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import standin.PortalServer;

/** The history graphs of a site's home screen against the stand-in portal: days compared, the HistoryDao cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryViewModelTest {
  /**
   * Started fresh for each test in signIn and stopped in stop. sent(path) lists the bodies posted
   * to that path, and its state JSON is edited directly to change what the portal answers.
   */
  private PortalServer portal;
  private Context ctx;

  /**
   * The session and device name are set before any activity exists, so the screens built later
   * read them. The history cache keys below include lastDeviceName.
   */
  @Before public void signIn() throws Exception {
    ctx = RuntimeEnvironment.getApplication();
    com.valvador.conextsolar.RunApp.nameNetworks(ctx);
    portal = PortalServer.start();
    SolarGatewayApplication.setApName(portal.openSession("ana@example.com"));
    SolarPrefs.setDalleVelConnected(false);
    SolarGatewayApplication.lastDeviceName = "Home Roof";
    // The connectivity broadcast a device sends when the app registers for it.
    ctx.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    // Idling runs the broadcast work queued on the main looper before the tables are cleared.
    shadowOf(Looper.getMainLooper()).idle();
    // Clearing every table means the HistoryDao rows the tests wait for can only come from
    // requests made in that test.
    AppDatabase.Companion.getAppDataBase(ctx).clearAllTables();
  }

  @After public void stop() throws Exception {
    portal.stop();
  }

  /**
   * Polls for up to 15 seconds through RunApp.waitFor. Unlike the helper in InverterLogTest, it
   * ignores the result, so a timeout only shows up at the next assertion.
   */
  private void await(BooleanSupplier condition) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, condition);
  }

  private HomeActivity openHistory() throws InterruptedException {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create(new Bundle()).start().resume().visible().get();
    home.tabs.setSelectedItemId(R.id.home_tab_history);
    // Both endpoints must have been hit, because callers read sent("energy/comparison").get(0)
    // right away, and that would throw on an empty list.
    await(() -> !portal.sent("energy/comparison").isEmpty() && !portal.sent("energygauge").isEmpty());
    return home;
  }

  /**
   * Reads the current text of a TextView by id. A missing id or a view of another type throws
   * rather than returning a value.
   */
  private static String text(HomeActivity home, int id) {
    return ((TextView) home.findViewById(id)).getText().toString();
  }

  @Test public void dailyHistoryComparesTwoPickedDaysAndRefusesDaysToCome() throws Exception {
    HomeActivity home = openHistory();
    // The %1$t conversions format the same Calendar as four-digit year, two-digit month and
    // two-digit day, joined by dashes, which is the form the portal bodies use for dates.
    String today = String.format("%1$tY-%1$tm-%1$td", Calendar.getInstance());
    // The body itself is the failure message, so a failed check prints what was actually sent.
    assertTrue(portal.sent("energy/comparison").get(0), portal.sent("energy/comparison").get(0).contains("\"fromDate\":\"" + today + "\""));
    assertTrue(portal.sent("energy/comparison").get(0).contains("\"intervalType\":\"hour\""));
    // Waiting for the kWh suffix ensures the first day's total is drawn before the picker is
    // opened.
    await(() -> text(home, R.id.txtHistoryDailyDate1Value).endsWith("kWh"));

    // First date: 14 Jun 2025 from the date picker, whose last day is today.
    home.findViewById(R.id.rlHistoryDate1PickerLayout).performClick();
    // After the click, the latest dialog is the picker that the date-1 layout just opened.
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    Calendar last = Calendar.getInstance();
    last.setTimeInMillis(picker.getDatePicker().getMaxDate());
    // %1$tF prints only the ISO date, so the picker's maximum is compared with today by day,
    // whatever its time of day.
    assertEquals(String.format("%1$tF", Calendar.getInstance()), String.format("%1$tF", last));
    // DatePickerDialog months are zero-based, so 5 selects the sixth month.
    picker.updateDate(2025, 5, 14);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The expected text has two decimals and a unit, so this checks both the portal value and its
    // formatting.
    await(() -> text(home, R.id.txtHistoryDailyDate1Value).equals("14.20 kWh"));
    assertEquals("14.20 kWh", text(home, R.id.txtHistoryDailyDate1Value));
    // A single-day query sends the same day as both fromDate and toDate.
    assertTrue(portal.sent("energygauge").stream().anyMatch(b -> b.contains("\"fromDate\":\"2025-06-14\"") && b.contains("\"toDate\":\"2025-06-14\"")));

    // Second date to compare: the next day.
    home.findViewById(R.id.rlHistoryDate2PickerLayout).performClick();
    DatePickerDialog second = (DatePickerDialog) ShadowDialog.getLatestDialog();
    second.updateDate(2025, 5, 15);
    second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    await(() -> text(home, R.id.txtHistoryDailyDate2Value).equals("9.80 kWh"));
    assertEquals("9.80 kWh", text(home, R.id.txtHistoryDailyDate2Value));

    // The chart gets one series per day, 24 hourly values each, that add up to the day's solar total.
    Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    assertTrue(fragment instanceof HistoryDailyFragment);
    // ViewModelProvider on the fragment returns the instance stored in that fragment's store,
    // which is the one the screen already filled, not a new empty model.
    HistoryViewModel viewModel = new ViewModelProvider(fragment).get(HistoryViewModel.class);
    // The series go through Gson and are parsed back, so fields are read by their JSON names,
    // "name" and "data", whatever the Java type of the series.
    JsonArray series = JsonParser.parseString(new Gson().toJson(viewModel.buildComparisonSeries("14-06-2025", "15-06-2025", EnergyFlow.SOLAR_PROD))).getAsJsonArray();
    assertEquals(2, series.size());
    assertEquals("14-06-2025", series.get(0).getAsJsonObject().get("name").getAsString());
    JsonArray first = series.get(0).getAsJsonObject().getAsJsonArray("data");
    assertEquals(24, first.size());
    double sum = 0;
    for (int i = 0; i < first.size(); i++) sum += first.get(i).getAsDouble();
    // The 24 hourly values must add up to the day's 14.2 kWh within 0.05, which allows for
    // rounding in each hour.
    assertEquals(14.2, sum, 0.05);
    // Hour index 2 must hold exactly zero.
    assertEquals(0.0, first.get(2).getAsDouble(), 0.0);
  }

  @Test public void theDailyGraphIsCachedInHistoryDaoAndMonthsAndYearsAskTheirRanges() throws Exception {
    // This month the site recorded on the 1st what it did on 1 December 2026; a record dated tomorrow is still to come.
    LocalDate today = LocalDate.now();
    // The portal's state has days stored under energy, then "101", then days, keyed by ISO date.
    // Copying two existing entries under new keys makes the portal report data for the first of
    // this month and for tomorrow.
    JsonObject recorded = portal.state.getAsJsonObject("energy").getAsJsonObject("101").getAsJsonObject("days");
    // LocalDate.toString gives the yyyy-MM-dd form the keys use.
    recorded.add(today.withDayOfMonth(1).toString(), recorded.get("2026-12-01"));
    recorded.add(today.plusDays(1).toString(), recorded.get("2026-12-02"));
    HomeActivity home = openHistory();
    AppDatabase db = AppDatabase.Companion.getAppDataBase(ctx);
    // The daily cache key is GRAPHS_DAILY_, then the device name set in signIn, then an underscore
    // and the date as dd-MM-yyyy.
    String dayKey = "GRAPHS_DAILY_Home Roof_" + today.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    // The row is written in the background after the response arrives, so the test waits for it to
    // exist before reading it.
    await(() -> db.historyDao().isRowIsExist(dayKey));
    assertEquals("Success", db.historyDao().getHistoryDataByKey(dayKey).getValue().getStatus());
    // The cached response holds one solar point per hour.
    assertEquals(24, db.historyDao().getHistoryDataByKey(dayKey).getValue().getResponse().getSolar().size());
    // another day asked while today's graph is cached gets that day's graph
    HistoryViewModel daily = new ViewModelProvider(home.getSupportFragmentManager().findFragmentById(R.id.home_container)).get(HistoryViewModel.class);
    // The reference is kept so the wait below can detect that loadDailyData posted a new object
    // rather than the cached one.
    GraphResponseVo todays = daily.getDailyGraph().getValue();
    daily.loadDailyData("14", "06", "2025", false);
    // Reference inequality, not equals, so any newly posted value ends the wait.
    await(() -> daily.getDailyGraph().getValue() != todays);
    double daySum = 0;
    for (GraphResponseVo.Solar point : daily.getDailyGraph().getValue().getResponse().getSolar()) daySum += point.getY();
    assertEquals(14.2, daySum, 0.05);

    // Monthly and yearly tabs ask for the whole month by day and the whole year by month.
    Calendar now = Calendar.getInstance();
    home.findViewById(R.id.llHistoryMonthly).performClick();
    // The monthly request starts on day 01 of the current month.
    String month = String.format("%1$tY-%1$tm-01", now);
    await(() -> portal.sent("energy/comparison").stream().anyMatch(b -> b.contains("\"fromDate\":\"" + month + "\"")));
    String monthly = portal.sent("energy/comparison").stream().filter(b -> b.contains("\"fromDate\":\"" + month + "\"")).findFirst().get();
    // The toDate is built from getActualMaximum, so a 30-day month must end on -30. That day is
    // never below 28, so it needs no zero padding.
    assertTrue(monthly, monthly.contains("\"toDate\":\"" + String.format("%1$tY-%1$tm-", now) + now.getActualMaximum(Calendar.DAY_OF_MONTH) + "\""));
    assertTrue(monthly.contains("\"intervalType\":\"day\""));
    // The monthly key uses the unpadded month number then the year: month 6 of year Y gives
    // GRAPHS_MONTHLY_Home Roof_6-Y.
    String monthKey = "GRAPHS_MONTHLY_Home Roof_" + today.getMonthValue() + "-" + today.getYear();
    await(() -> db.historyDao().isRowIsExist(monthKey));
    // a point a day: the 1st's solar energy, nothing for the days to come
    java.util.List<GraphResponseVo.Solar> solar = db.historyDao().getHistoryDataByKey(monthKey).getValue().getResponse().getSolar();
    // One point per day of the current month, including days still to come.
    assertEquals(today.lengthOfMonth(), solar.size());
    // Index 0 is the 1st, which carries the 35.6 copied into the portal state above.
    assertEquals(35.6f, solar.get(0).getY(), 0.001f);
    // Runs from tomorrow to the month's end, at index day - 1. It includes tomorrow's copied
    // record, which must still read zero. On the last day of a month the loop runs zero times.
    for (int day = today.getDayOfMonth() + 1; day <= today.lengthOfMonth(); day++) assertEquals(0f, solar.get(day - 1).getY(), 0f);
    // another month asked while this one is cached gets that month's graph
    HistoryViewModel2 monthlyModel = new ViewModelProvider(home.getSupportFragmentManager().findFragmentById(R.id.home_container)).get(HistoryViewModel2.class);
    GraphResponseVo thisMonths = monthlyModel.getGraphData().getValue();
    // The month is passed unpadded, as "6", with the year as a separate string.
    monthlyModel.loadMonthData("6", "2025", false);
    await(() -> monthlyModel.getGraphData().getValue() != thisMonths);
    // A 30-day month gives 30 points. Index 13 is the 14th, which must match the daily total
    // checked earlier.
    assertEquals(30, monthlyModel.getGraphData().getValue().getResponse().getSolar().size());
    assertEquals(14.2f, monthlyModel.getGraphData().getValue().getResponse().getSolar().get(13).getY(), 0.05f);
    // tabs opened again within the hour draw the cached graphs with their totals
    home.findViewById(R.id.llHistoryDaily).performClick();
    // The looper is idled inside the condition, so work posted to the main thread runs while the
    // test is waiting.
    await(() -> { shadowOf(Looper.getMainLooper()).idle(); return text(home, R.id.txtHistoryDailyDate1Value).endsWith("kWh"); });
    assertTrue(text(home, R.id.txtHistoryDailyDate1Value).endsWith("kWh"));
    home.findViewById(R.id.llHistoryMonthly).performClick();
    await(() -> { shadowOf(Looper.getMainLooper()).idle(); return text(home, R.id.txtHistoryMonthlyDate1Value).endsWith("kWh"); });
    assertTrue(text(home, R.id.txtHistoryMonthlyDate1Value).endsWith("kWh"));

    home.findViewById(R.id.llHistoryYearly).performClick();
    // The yearly request spans the current year from January 1st.
    String year = now.get(Calendar.YEAR) + "-01-01";
    await(() -> portal.sent("energy/comparison").stream().anyMatch(b -> b.contains("\"fromDate\":\"" + year + "\"")));
    String yearly = portal.sent("energy/comparison").stream().filter(b -> b.contains("\"fromDate\":\"" + year + "\"")).findFirst().get();
    // A yearly request must end on December 31st and use monthly intervals.
    assertTrue(yearly, yearly.contains("\"toDate\":\"" + now.get(Calendar.YEAR) + "-12-31\"") && yearly.contains("\"intervalType\":\"month\""));
  }

  @Test public void offlineDailyAndMonthlyHistorySayTheyAreOffline() throws Exception {
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Every NetworkInfo is marked disconnected before the activity is built, so the screen sees no
    // connection from the start.
    for (android.net.NetworkInfo network : cm.getAllNetworkInfo()) {
      shadowOf(network).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
    }
    // The controller is kept so the activity can be destroyed at the end of the test.
    org.robolectric.android.controller.ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).create(new Bundle()).start().resume().visible();
    HomeActivity home = screen.get();
    home.tabs.setSelectedItemId(R.id.home_tab_history);
    // The expected text comes from the app's own string resource, so the check does not depend on
    // the locale's wording.
    String offline = ctx.getString(R.string.str_offline);
    await(() -> { shadowOf(Looper.getMainLooper()).idle(); return text(home, R.id.tvHistoryDailyGraphText).equals(offline); });
    assertEquals(offline, text(home, R.id.tvHistoryDailyGraphText));
    home.findViewById(R.id.llHistoryMonthly).performClick();
    await(() -> { shadowOf(Looper.getMainLooper()).idle(); return text(home, R.id.tvHistoryMonthlyGraphText).equals(offline); });
    assertEquals(offline, text(home, R.id.tvHistoryMonthlyGraphText));
    // the tab retries while it shows; closed, it stops (a retry left queued would run in the next test)
    screen.pause().stop().destroy();
  }
}
