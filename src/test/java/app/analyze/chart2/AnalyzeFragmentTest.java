/*
 * Robolectric tests drive HomeActivity's Analyze tab against a PortalServer and check both what
 * reached the server and what the screen shows. Before each test, signIn opens a portal session,
 * sets the static site and session fields on SolarGatewayApplication and empties Room; openAnalyze
 * then selects the tab and returns once the first production request has arrived. Tests switch
 * between the daily, monthly and lifetime tabs, look up the current chart fragment again each
 * time, and read the drawn series from the chart view's model by reflection. Results arrive
 * asynchronously, so each step waits on a condition instead of a fixed delay. The last tests call
 * the picker dialogs and the date, unit and pie helpers directly.
 */
package app.analyze.chart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.analyze.chart.MonthPickerDialog;
import app.analyze.chart.PickerType;
import app.analyze.chart.YearPickerDialog;
import app.analyze.viewmodel.AnalyzeDailyViewModel;
import app.util.RequestParamsFactory;
import app.util.SolarDataMapper;
import app.util.SolarPrefs;
import com.google.gson.Gson;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standin.PortalServer;

/** The Analyze tabs of a site's home screen against the stand-in portal, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnalyzeFragmentTest {
  /**
   * Started fresh in signIn and stopped after each test; sent(path) returns the request bodies for
   * one path in arrival order, so tests check a request by its position, e.g. index 2 of
   * "power/production" is the third production request.
   */
  private PortalServer portal;
  private Context ctx;

  /**
   * Runs before each test; the power flow is reset and the tables cleared because both live in
   * static or on-disk state that would otherwise carry one test's site data into the next.
   */
  @Before public void signIn() throws Exception {
    ctx = RuntimeEnvironment.getApplication();
    com.valvador.conextsolar.RunApp.nameNetworks(ctx);
    portal = PortalServer.start();
    // The token from openSession becomes apName, the field SessionRenewalTest compares with the
    // stored access token, so the app's requests count as this account's.
    SolarGatewayApplication.setApName(portal.openSession("ana@example.com"));
    SolarPrefs.setDalleVelConnected(false);
    // The site name the requests carry as siteName, and the suffix of the Room cache keys, e.g.
    // "ANALYZE_PROD_MONTHLY_Home Roof".
    SolarGatewayApplication.lastDeviceName = "Home Roof";
    // as the app starts: no site's power flow kept yet (the analyze tabs read the last one shown)
    SolarGatewayApplication.setDashboardPowerFlow(null);
    // The connectivity broadcast a device sends when the app registers for it.
    ctx.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    // Delivers the queued broadcast now, so its receiver has run before any activity is built
    // rather than in the middle of a test.
    shadowOf(Looper.getMainLooper()).idle();
    // Without this, rows cached by an earlier test could satisfy the cache checks or feed a chart
    // without any request.
    AppDatabase.Companion.getAppDataBase(ctx).clearAllTables();
  }

  @After public void stop() throws Exception {
    portal.stop();
  }

  private void await(BooleanSupplier condition) throws InterruptedException {
    // The condition is polled through RunApp.waitFor with a limit of 15; used wherever a portal
    // answer or a redraw must land first.
    com.valvador.conextsolar.RunApp.waitFor(15, condition);
  }

  private HomeActivity openAnalyze() throws InterruptedException {
    // Started as after the site pick; the Analyze tab is the one pressed.
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create(new Bundle()).start().resume().visible().get();
    // Selecting the bottom-tab item loads the daily tab; the wait below returns once its
    // production request has reached the portal, which the first test shows is today's hourly
    // request.
    home.tabs.setSelectedItemId(R.id.home_tab_analyze);
    await(() -> !portal.sent("power/production").isEmpty());
    return home;
  }

  private Fragment chart(HomeActivity home) {
    // The tab fragment sits two managers deep, in graph_frame_lyt of the home container fragment's
    // child manager. Its class changes with the tab (EnergyChartFragment3 for monthly,
    // EnergyChartFragment2 for lifetime), so callers look it up after every switch instead of
    // keeping a reference.
    return home.getSupportFragmentManager().findFragmentById(R.id.home_container)
        .getChildFragmentManager().findFragmentById(R.id.graph_frame_lyt);
  }

  /** The bar labels and each series' values of the tab's chart, as last drawn. */
  private String drawn(HomeActivity home) {
    // The chart view keeps what it last drew in a private field named model; it is null before the
    // first draw and reported as "nothing", so a polling wait gets a string instead of an
    // exception.
    Object model = org.robolectric.util.ReflectionHelpers.getField(chart(home).getView().findViewById(R.id.aa_chart_view), "model");
    if (model == null) return "nothing";
    // Categories come first; a null array prints as "null", which is why every expected string
    // begins with it.
    StringBuilder out = new StringBuilder(Arrays.toString((Object[]) org.robolectric.util.ReflectionHelpers.getField(model, "categories")));
    // Each series adds its name and then its data printed with deepToString, so [label, value]
    // pairs appear nested, as in "Energy Produced[[Solar, 0.00], …]".
    for (Object s : (Object[]) org.robolectric.util.ReflectionHelpers.getField(model, "series")) {
      out.append(' ').append((String) org.robolectric.util.ReflectionHelpers.getField(s, "name"))
          .append(Arrays.deepToString((Object[]) org.robolectric.util.ReflectionHelpers.getField(s, "data")));
    }
    return out.toString();
  }

  /**
   * One activity is carried through every step, so request counts accumulate and each wait
   * compares against the total of all earlier steps.
   */
  @Test public void analyzeTabsShowTheSiteFiguresForAPickedMonthAndShareAScreenshot() throws Exception {
    HomeActivity home = openAnalyze();
    // Formats the current date as year-month-day with zero padding, the shape fromDate has in the
    // body; 5 March 2024 would give "2024-03-05".
    String today = String.format("%1$tY-%1$tm-%1$td", Calendar.getInstance());
    assertTrue(portal.sent("power/production").get(0).contains("\"fromDate\":\"" + today + "\""));
    assertTrue(portal.sent("power/production").get(0).contains("\"intervalType\":\"hour\""));
    // nothing is recorded for today yet
    await(() -> drawn(home).contains("Energy Produced"));
    assertEquals("null Energy Produced[[Solar, 0.00], [Generator, 0.00], [Battery, 0.00], null]", drawn(home));

    // Monthly tab, then June 2025 from its month picker.
    home.findViewById(R.id.llMonthly).performClick();
    // Opening the monthly tab sends the first consumption request; a count of one shows the tab
    // has loaded.
    await(() -> portal.sent("power/consumption").size() == 1);
    assertTrue(chart(home) instanceof EnergyChartFragment3);
    // The date row shows MonthPickerDialog in the chart fragment's child manager under the tag
    // used below; idling lets the dialog create its view before it is looked up.
    chart(home).getView().findViewById(R.id.ll_date_picker_layout).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    MonthPickerDialog picker = (MonthPickerDialog) chart(home).getChildFragmentManager().findFragmentByTag("MonthPickerDialog");
    View dialogView = picker.getView();
    ((NumberPicker) dialogView.findViewById(R.id.picker_year)).setValue(2025);
    ((NumberPicker) dialogView.findViewById(R.id.picker_month)).setValue(5);
    // Picker months are zero-based: year 2025 with month 5 yields the June range checked below.
    dialogView.findViewById(R.id.btn_ok).performClick();
    await(() -> portal.sent("power/consumption").size() == 2);
    // The request count alone is not enough; the chart view becomes visible only once the June
    // answer has been drawn.
    await(() -> chart(home).getView().findViewById(R.id.aa_chart_view).getVisibility() == View.VISIBLE);
    // Production requests so far are the daily one, the first monthly one and June's, so June's is
    // at index 2; its range ends on day 30 and asks for daily intervals.
    String june = portal.sent("power/production").get(2);
    assertTrue(june, june.contains("\"fromDate\":\"2025-06-01\"") && june.contains("\"toDate\":\"2025-06-30\"") && june.contains("\"intervalType\":\"day\""));
    assertEquals(View.VISIBLE, chart(home).getView().findViewById(R.id.aa_chart_view).getVisibility());
    // the month's recorded production: 14 and 15 June
    assertEquals("null Energy Produced[[Solar, 24.00], [Generator, 0.00], [Battery, 14.07], null]", drawn(home));
    // The month's consumption: its pie, battery and load, with their total in the middle.
    chart(home).getView().findViewById(R.id.ll_energy_consumption).performClick();
    // The centre text of the consumption pie is shown only after the pie is drawn, hence the wait
    // on its visibility.
    TextView total = chart(home).getView().findViewById(R.id.tvCenter);
    await(() -> total.getVisibility() == View.VISIBLE);
    // The total keeps two decimals and puts the value and unit after a line break.
    assertEquals("Total\n37.27 kWh", total.getText().toString());
    // Back to the production chart, so the next pick is checked against the production series.
    chart(home).getView().findViewById(R.id.ll_energy_prod).performClick();
    // December 2026: the 1st, 2nd and 12th are recorded, the days still to come add nothing
    chart(home).getView().findViewById(R.id.ll_date_picker_layout).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View december = ((MonthPickerDialog) chart(home).getChildFragmentManager().findFragmentByTag("MonthPickerDialog")).getView();
    ((NumberPicker) december.findViewById(R.id.picker_year)).setValue(2026);
    ((NumberPicker) december.findViewById(R.id.picker_month)).setValue(11);
    // Month 11 is December on the zero-based picker.
    december.findViewById(R.id.btn_ok).performClick();
    // The June chart stays drawn until December's answer arrives, so the wait also requires the
    // new solar value.
    await(() -> portal.sent("power/consumption").size() == 3 && drawn(home).contains("[Solar, 88.70]"));
    assertEquals("null Energy Produced[[Solar, 88.70], [Generator, 1.50], [Battery, 29.33], null]", drawn(home));

    // Lifetime tab: savings in the site's currency, trees and CO2 from the lifetime figures.
    home.findViewById(R.id.llLifeTime).performClick();
    // The lifetime tab fetches from "lifetimeenergy" rather than the production and consumption
    // paths.
    await(() -> !portal.sent("lifetimeenergy").isEmpty());
    // The earnings text stays empty until the lifetime answer is bound, which makes its length a
    // readiness signal.
    await(() -> ((TextView) chart(home).getView().findViewById(R.id.tvSolarEarningValue)).getText().length() > 0);
    assertTrue(chart(home) instanceof EnergyChartFragment2);
    // Earnings show as a whole number followed by a space and the site's currency symbol.
    assertEquals("173 R$", ((TextView) chart(home).getView().findViewById(R.id.tvSolarEarningValue)).getText().toString());
    assertEquals("0", ((TextView) chart(home).getView().findViewById(R.id.tvTreePlantedValue)).getText().toString());
    assertEquals("0.1 ton", ((TextView) chart(home).getView().findViewById(R.id.tvCo2AvoidedValue)).getText().toString());
    assertEquals("203.70 kWh", ((TextView) chart(home).getView().findViewById(R.id.tvSolarValue)).getText().toString());
    assertEquals(View.VISIBLE, chart(home).getView().findViewById(R.id.aa_chart_view).getVisibility());

    // Share: the screen is captured after the logo swap and handed to a chooser through the file provider.
    home.findViewById(R.id.img_edit).performClick();
    // Runs main-looper tasks that fall due within the next 300 ms; the chooser is looked for only
    // after them.
    ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    // Pops the earliest activity start recorded on the home activity; null here would mean no
    // share happened.
    Intent chooser = shadowOf(home).getNextStartedActivity();
    assertNotNull(chooser);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the sharing intent in EXTRA_INTENT, and that intent carries the
    // screenshot's content URI in EXTRA_STREAM.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.valvador.conextsolar.fileprovider", image.getAuthority());
    // read returns -1 only at end of stream, so a non-negative value proves the provider serves a
    // file with at least one byte.
    assertTrue(ctx.getContentResolver().openInputStream(image).read() >= 0);

    // A lifetime answer without load or battery figures: the consumed tab shows its no-chart text.
    new androidx.lifecycle.ViewModelProvider(chart(home)).get(app.analyze.viewmodel.AnalyzeLifetimeViewModel.class).getLifetimeLiveData().setValue(new Gson().fromJson(
        "{\"status\":\"Success\",\"response\":{\"pvModulesIn\":\"1.0\",\"input\":\"1.0\",\"output\":\"1.0\",\"solarEarningsToDate\":\"1\",\"treeFactor\":\"0\",\"co2Saved\":\"0 ton\"}}",
        com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse.class));
    ((EnergyChartFragment2) chart(home)).showEnergyConsumedChart();
    // showEnergyConsumedChart reads the lifetime LiveData set just above; with no load or battery
    // figures it writes the error_no_chart string into tvGraphText.
    assertEquals(ctx.getString(R.string.error_no_chart), ((TextView) chart(home).getView().findViewById(R.id.tvGraphText)).getText().toString());
  }

  @Test public void aSiteOfTwoComponentsShowsItsMonthAndLifetime() throws Exception {
    // Barn: its inverter feeds the load alone, fewer than three items in its power flow.
    SolarGatewayApplication.lastDeviceName = "Barn";
    // Set before the activity starts, so every request and cache key of this test names this site.
    HomeActivity home = openAnalyze();
    home.findViewById(R.id.llMonthly).performClick();
    // The fragment type is checked first because the daily fragment can still be attached;
    // tvGraphText turning GONE marks that the month's data was bound.
    await(() -> chart(home) instanceof EnergyChartFragment3 && chart(home).getView().findViewById(R.id.tvGraphText).getVisibility() == View.GONE);
    View month = chart(home).getView();
    // Produced and load figures; the no-data text stands in for the incoming-data block.
    assertTrue(((TextView) month.findViewById(R.id.tvSolarValue)).getText().toString().endsWith(" kWh"));
    assertTrue(((TextView) month.findViewById(R.id.tvLoadValue)).getText().toString().endsWith(" kWh"));
    // For this site the no-data text is shown and the incoming-data block hidden.
    assertEquals(View.VISIBLE, month.findViewById(R.id.tvNoData).getVisibility());
    assertEquals(View.GONE, month.findViewById(R.id.llIncomingData).getVisibility());

    home.findViewById(R.id.llLifeTime).performClick();
    await(() -> chart(home) instanceof EnergyChartFragment2 && chart(home).getView().findViewById(R.id.tvGraphText).getVisibility() == View.GONE);
    View lifetime = chart(home).getView();
    assertEquals("34.10 kWh", ((TextView) lifetime.findViewById(R.id.tvSolarValue)).getText().toString());
    // The lifetime progress block stays visible for a site with fewer components.
    assertEquals(View.VISIBLE, lifetime.findViewById(R.id.rlProgressLayout).getVisibility());
  }

  @Test public void monthlyFiguresAreCachedInRoomAndServedFromThereOnReturn() throws Exception {
    HomeActivity home = openAnalyze();
    home.findViewById(R.id.llMonthly).performClick();
    await(() -> portal.sent("power/consumption").size() == 1);
    AppDatabase db = AppDatabase.Companion.getAppDataBase(ctx);
    // Cache rows are keyed by table prefix plus site name; both must exist before the request
    // counts are taken.
    await(() -> db.analyzeProdDao().isRowIsExist("ANALYZE_PROD_MONTHLY_Home Roof")
        && db.analyzeConsumptionDao().isRowIsExist("ANALYZE_CONSUMPTION_MONTHLY_Home Roof"));
    // The row holds the portal's answer, so its status is the answer's "Success".
    assertEquals("Success", db.analyzeProdDao().getAnalyzeProdDataByKey("ANALYZE_PROD_MONTHLY_Home Roof").getValue().getStatus());
    // Later counts are relative to this one, which already includes the daily and first monthly
    // requests.
    int production = portal.sent("power/production").size();

    // Back to the monthly tab within the refresh time: no new request, the chart is drawn from the cache.
    home.findViewById(R.id.llDaily).performClick();
    // The daily tab asks the portal again on this visit, adding exactly one production request.
    await(() -> portal.sent("power/production").size() == production + 1);
    home.findViewById(R.id.llMonthly).performClick();
    // The chart must be visible again before the counts are compared, or a request could still be
    // on its way.
    await(() -> chart(home) instanceof EnergyChartFragment3 && chart(home).getView() != null
        && chart(home).getView().findViewById(R.id.aa_chart_view).getVisibility() == View.VISIBLE);
    // Unchanged counts after the redraw show the monthly chart came from the Room rows.
    assertEquals(production + 1, portal.sent("power/production").size());
    assertEquals(1, portal.sent("power/consumption").size());

    // June 2025 picked, then reloaded as the poll does: asked again, not answered from the row of the month first shown.
    EnergyChartFragment3 monthly = (EnergyChartFragment3) chart(home);
    // Called with the values the picker's OK button delivers: year 2025 and zero-based month 5,
    // i.e. June.
    monthly.onDateSelected(null, 2025, 5, 0);
    await(() -> portal.sent("power/consumption").size() == 2);
    // loadData is what the poll calls; a third consumption request shows the picked month is
    // fetched again rather than read from the first month's cached row.
    monthly.loadData();
    await(() -> portal.sent("power/consumption").size() == 3);
    // Production went up by one for daily, the June pick and the reload in turn, so index
    // production + 2 is the reload, and it still asks for June.
    assertEquals(production + 3, portal.sent("power/production").size());
    assertTrue(portal.sent("power/production").get(production + 2).contains("\"fromDate\":\"2025-06-01\""));
  }

  @Test public void pickersRefuseYearsAfterThisOne() {
    int thisYear = Calendar.getInstance().get(Calendar.YEAR);
    // Built without visible(), which is enough to host the dialogs below.
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create(new Bundle()).start().resume().get();
    // One array both lambdas write into, since a lambda can only capture an effectively final
    // local.
    int[] picked = new int[2];
    MonthPickerDialog month = new MonthPickerDialog();
    // The year passed is two years ahead, yet the year the OK button hands back lies between 2000
    // and this year.
    month.configure((view, y, m, d) -> { picked[0] = y; picked[1] = m; }, PickerType.MONTHLY_PICKER, 1, 3, thisYear + 2);
    month.show(home.getSupportFragmentManager(), "month");
    shadowOf(Looper.getMainLooper()).idle();
    month.getView().findViewById(R.id.btn_ok).performClick();
    assertTrue(picked[0] >= 2000 && picked[0] <= thisYear);
    assertEquals(2, picked[1]);

    YearPickerDialog year = new YearPickerDialog();
    // Asked with next year, the year picker returns one of the last six years, this one included.
    year.configure((view, y, m, d) -> picked[0] = y, PickerType.YEARLY_PICKER, thisYear + 1);
    year.show(home.getSupportFragmentManager(), "year");
    shadowOf(Looper.getMainLooper()).idle();
    year.getView().findViewById(R.id.btn_ok).performClick();
    assertTrue(picked[0] >= thisYear - 5 && picked[0] <= thisYear);
  }

  @Test public void dateRangesUnitsAndPieSlices() {
    // A day is one date both ends, padded; a month runs to its last day, leap years included.
    AnalyzeDailyViewModel daily = new AnalyzeDailyViewModel();
    // Day, month and year arrive as strings; "5", "3", "2024" become "2024-03-05" for both ends.
    assertEquals("2024-03-05", daily.createDateRange("5", "3", "2024").get("fromDate"));
    assertEquals("2024-03-05", daily.createDateRange("5", "3", "2024").get("toDate"));
    // getDaysInMonth takes a one-based month: February has 29 days in 2024 and 28 in 2023.
    assertEquals(29, new RequestParamsFactory().getDaysInMonth(2024, 2));
    assertEquals(28, new RequestParamsFactory().getDaysInMonth(2023, 2));

    // Wh figures get the largest unit they reach.
    assertEquals("999 Wh", SolarDataMapper.Companion.formatEnergy(new BigDecimal(999)));
    // Values from 1000 Wh move to kWh with two decimals, so 1500 gives 1.50; 2345678 reaches MWh
    // and rounds to 2.35.
    assertEquals("1.50 kWh", SolarDataMapper.Companion.formatEnergy(new BigDecimal(1500)));
    assertEquals("2.35 MWh", SolarDataMapper.Companion.formatEnergy(new BigDecimal(2345678)));
    // Cloud chart values are kWh: 1.2 kWh reads as kWh, 0.5 kWh as Wh.
    SolarDataMapper mapper = new SolarDataMapper();
    // 1.2 in the list makes the whole list kWh even with 0.2 beside it; 0.5 alone gives Wh. The
    // suffix carries a leading space.
    assertEquals(" kWh", mapper.getUnitSuffix(mapper.pickEnergyUnit(Arrays.asList(0.2f, 1.2f))));
    assertEquals(" Wh", mapper.getUnitSuffix(mapper.pickEnergyUnit(Arrays.asList(0.5f))));

    // Production pie: one slice per source the site has, zero sources left out, value before the unit.
    HistoryGraphProductionResponse response = new Gson().fromJson("{\"status\":\"Success\",\"response\":{\"productionPie\":[{\"last24hProduction\":"
        + "{\"production\":\"20.5 kWh\",\"solar\":\"14.2 kWh\",\"battery\":\"3.1 kWh\",\"grid\":\"3.2 kWh\",\"generator\":\"0\"}}]}}", HistoryGraphProductionResponse.class);
    // The first of the four lists names the production sources the site has; the others are empty
    // here.
    ProdConsumptionListVo sources = new ProdConsumptionListVo(new ArrayList<>(Arrays.asList("Solar", "Generator", "Battery")),
        new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    // The generator's "0" is dropped and the remaining slices move up, leaving a null at index 2.
    Object[] slices = daily.buildProductionPieData(sources, response);
    assertEquals("Solar", ((Object[]) slices[0])[0]);
    // BigDecimal.equals also compares scale, so "14.2 kWh" must parse to 14.2 with one decimal,
    // not 14.20.
    assertEquals(new BigDecimal("14.2"), ((Object[]) slices[0])[1]);
    assertEquals("Battery", ((Object[]) slices[1])[0]);
    assertEquals(new BigDecimal("3.1"), ((Object[]) slices[1])[1]);
    assertEquals(null, slices[2]);
    // Checks every slot, not just the first three, so the generator cannot appear anywhere in the
    // array.
    assertFalse(Arrays.asList(slices).stream().anyMatch(s -> s instanceof Object[] && "Generator".equals(((Object[]) s)[0])));

    // Combined pie: Load is the consumption total, Export the energy sent to the grid.
    HistoryGraphConsumptionResponse used = new Gson().fromJson("{\"status\":\"Success\",\"response\":{\"consumptionPie\":[{\"last24hConsumption\":"
        + "{\"consumption\":\"9.5 kWh\",\"battery\":\"1.5 kWh\",\"grid\":\"2.5 kWh\",\"load\":\"5.5 kWh\"}}]}}", HistoryGraphConsumptionResponse.class);
    // The second list names Load and the third Export; Load takes the consumption total (9.5, not
    // the load figure 5.5) and Export the consumption answer's grid value (2.5, not production's
    // 3.2).
    Object[] combined = daily.buildCombinedPieData(new ProdConsumptionListVo(new ArrayList<>(), new ArrayList<>(Arrays.asList("Load")),
        new ArrayList<>(Arrays.asList("Export")), new ArrayList<>()), response, used);
    assertEquals("[Load, 9.5]", Arrays.toString((Object[]) combined[0]));
    assertEquals("[Export, 2.5]", Arrays.toString((Object[]) combined[1]));
  }
}
