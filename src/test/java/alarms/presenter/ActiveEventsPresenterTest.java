/*
 * Robolectric tests that drive ActiveEventsPresenter and its helpers against a local PortalServer,
 * with a signed-in session and site GW101A picked. The history tests give the presenter a Rows
 * view, pick a day and wait for loading to clear. They then check the rows, the fault and warning
 * counts, the lastPage flag and the Room cache kept under HISTORY_EVENTS_GW101A. Network state is
 * set through NetworkInfo so one test can go offline, and the mapping test pins the default time
 * zone to UTC and then restores it.
 */
package alarms.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import alarm.list.EndlessScrollListener;
import alarms.view.HistoryView;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.util.SolarDataMapper;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;
import com.valvador.conextsolar.home_screen.events.entity.DalleVelHistoryEventVo;
import com.valvador.conextsolar.home_screen.events.entity.PayloadVo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.PortalServer;

/** The rules the events tab rests on: history paging, the Room cache offline, scroll-to-end, local event mapping. */
@RunWith(RobolectricTestRunner.class)
public class ActiveEventsPresenterTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private PortalServer portal;

  /** The history tab as the presenter sees it: the rows it was given, the last empty flag and message. */
  static class Rows implements HistoryView {
    final List<ActiveAlarmModel> rows = new ArrayList<>();
    boolean empty;
    String message;
    ActiveEventsPresenter presenter;
    public void showDate(String str) { }
    public void showAlarmCounts(int faults, int warnings, List<ActiveAlarmModel> faultList, List<ActiveAlarmModel> warningList, boolean empty) {
      // Page 1 starts a fresh list and later pages append, so rows counts 10 and then 13 across
      // two pages; this reads presenter.page, so presenter must be set before any load.
      if (presenter.page == 1) rows.clear();
      rows.addAll(faultList);
      rows.addAll(warningList);
      this.empty = empty;
    }
    public void showFilterText(String str, boolean show) { message = str; }
    public void showDatePicker(DatePickerDialog dialog) { }
    public void showProgress() { }
    public void hideProgress() { }
    public void dismissDialog() { }
    public Context getContext() { return RuntimeEnvironment.getApplication(); }
  }

  @Before public void signInAndPickHomeRoof() throws Exception {
    java.lang.reflect.Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
    typeName.setAccessible(true);
    // Sets the hidden type name of every network entry to MOBILE by reflection, so the app finds a
    // connection type to read.
    for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) typeName.set(info, "MOBILE");
    portal = PortalServer.start();
    // Passes the portal session's result to setApName and picks the site; the GW101A name is the
    // ending of the cache key checked later.
    SolarGatewayApplication.setApName(portal.openSession("ana@example.com"));
    SolarGatewayApplication.lastDeviceName = "Home Roof";
    SolarGatewayApplication.setLastActivityName("GW101A");
  }

  @After public void stop() throws Exception {
    portal.stop();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  private ActiveEventsPresenter historyOf20Nov(Rows view) throws InterruptedException {
    ActiveEventsPresenter presenter = new ActiveEventsPresenter(view);
    view.presenter = presenter;
    // Month 10 is November counted from zero, so this asks for 20 Nov 2026 and returns once the
    // first page has loaded.
    presenter.selectedDate.set(2026, 10, 20);
    presenter.loadHistory();
    waitFor(() -> !presenter.loading);
    return presenter;
  }

  @Test public void historyPagesUntilAShortPageAndOfflineShowsWhatWasCached() throws Exception {
    Rows view = new Rows();
    ActiveEventsPresenter presenter = historyOf20Nov(view);
    // A full first page of 10 leaves more to fetch; the second page brings 3, fewer than 10, which
    // ends the paging.
    assertEquals(10, view.rows.size());
    assertFalse(presenter.lastPage);
    presenter.loadMore();
    waitFor(() -> !presenter.loading);
    assertEquals(13, view.rows.size());
    assertTrue(presenter.lastPage);
    // The counts cover both pages: 5 faults plus 8 warnings make the 13 rows.
    assertEquals(5, presenter.faultCount);
    assertEquals(8, presenter.warningCount);
    // Both pages are merged into one cached list under the key built from the gateway name.
    assertEquals(13, AppDatabase.Companion.getAppDataBase(app).alarmDao().getAlarmDataByKey("HISTORY_EVENTS_GW101A").getValue().size());

    // Every network is marked disconnected, so the next load has to be served from the cache.
    for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
      shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    }
    int sent = portal.requests.size();
    presenter.loadHistory();
    waitFor(() -> !presenter.loading);
    // Offline, the load sends no request yet shows all 13 cached rows and reports the last page.
    assertEquals(13, view.rows.size());
    assertTrue(presenter.lastPage);
    assertEquals(sent, portal.requests.size());
  }

  @Test public void aFailedLaterPageKeepsTheRowsAndEndsThePaging() throws Exception {
    Rows view = new Rows();
    ActiveEventsPresenter presenter = historyOf20Nov(view);
    // With the server stopped, the request for page 2 fails.
    portal.stop();
    presenter.loadMore();
    waitFor(() -> !presenter.loading);
    // The failure keeps the first 10 rows, does not flag the list empty, and stops any further
    // paging.
    assertEquals(10, view.rows.size());
    assertFalse(view.empty);
    assertTrue(presenter.lastPage);

    // another user's session sees no events of this site
    portal = PortalServer.start();
    // A new server replaces the stopped one; only the session changes, and the site picked in
    // setup stays.
    SolarGatewayApplication.setApName(portal.openSession("ben@example.com"));
    Rows other = new Rows();
    historyOf20Nov(other);
    assertTrue(other.rows.isEmpty());
    assertTrue(other.empty);
  }

  @Test public void anotherDayPickedWhileAPageLoadsShowsAndCachesThatDayAlone() throws Exception {
    Rows view = new Rows();
    ActiveEventsPresenter presenter = new ActiveEventsPresenter(view);
    view.presenter = presenter;
    int sent = portal.requests.size();
    presenter.selectedDate.set(2026, 10, 20);
    presenter.loadHistory();
    // The second day is picked before the first load has finished.
    presenter.selectedDate.set(2026, 10, 21);
    presenter.loadHistory();
    // Waits until both requests were sent, loading has cleared and one row is shown, as the first
    // day's answer may arrive in between.
    waitFor(() -> portal.requests.size() == sent + 2 && !presenter.loading && view.rows.size() == 1);
    assertEquals(0, presenter.faultCount);
    assertEquals(1, presenter.warningCount);
    assertEquals("W500", view.rows.get(0).getError());
    // Only the 21st's single warning is cached; nothing of the 20th is kept.
    assertEquals(1, AppDatabase.Companion.getAppDataBase(app).alarmDao().getAlarmDataByKey("HISTORY_EVENTS_GW101A").getValue().size());
  }

  @Test public void endlessScrollAsksForMoreOnlyAtTheEndWhileIdleWithPagesLeft() {
    int[] state = new int[3]; // visible rows, first visible position, rows
    boolean[] flags = new boolean[2]; // loading, last page
    int[] asked = {0};
    LinearLayoutManager layout = new LinearLayoutManager(app) {
      @Override public int getChildCount() { return state[0]; }
      @Override public int findFirstVisibleItemPosition() { return state[1]; }
      @Override public int getItemCount() { return state[2]; }
    };
    EndlessScrollListener listener = new EndlessScrollListener(layout) {
      @Override public boolean isLoading() { return flags[0]; }
      @Override public boolean isLastPage() { return flags[1]; }
      @Override public void loadMore() { asked[0]++; }
    };
    // Each case gives visible rows, first visible position and total rows. expected is the running
    // total of requests: 4+5=9 of 10 falls short of the end, 5+5=10 reaches it and asks, and an
    // empty list asks nothing more.
    int[][] cases = {{5, 4, 10}, {5, 5, 10}, {0, -1, 0}};
    int[] expected = {0, 1, 1};
    for (int i = 0; i < cases.length; i++) {
      System.arraycopy(cases[i], 0, state, 0, 3);
      listener.onScrolled(null, 0, 1);
      assertEquals("case " + i, expected[i], asked[0]);
    }
    state[0] = 5; state[1] = 5; state[2] = 10;
    // The end is reached again, but a load in progress, and then the last page, each keep the
    // count at 1.
    flags[0] = true;
    listener.onScrolled(null, 0, 1);
    flags[0] = false; flags[1] = true;
    listener.onScrolled(null, 0, 1);
    assertEquals(1, asked[0]);
  }

  @Test public void gatewayEventsMapToAlarmRows() {
    TimeZone zone = TimeZone.getDefault();
    // UTC makes the formatted times fixed, and the finally block restores the zone for later
    // tests.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    try {
      // Per the assertions below, a topic such as [1]/XW6848/FLT/LIST gives instance id 1, device
      // XW6848 and type FLT, and rows keep the payloads' order.
      DalleVelHistoryEventVo answer = new DalleVelHistoryEventVo(Arrays.asList(
          new PayloadVo("[1]/XW6848/FLT/LIST", Arrays.asList(
              new PayloadVo.EventVo("F48", "DC Over Voltage", "Too high. Solution: Check it.", "1795158131"),
              new PayloadVo.EventVo("F17", "AC Output Over Load", "Overload", "1795167330"))),
          new PayloadVo("[2]/MPPT60/WRN/LIST", Arrays.asList(
              new PayloadVo.EventVo("W94", "Input Over Current", "Current", "0")))));
      List<ActiveAlarmModel> rows = new SolarDataMapper().toActiveAlarmResponse(answer).getResponse();
      assertEquals(3, rows.size());
      // The time string comes out in UTC as day-month-year, then two spaces, then hours, minutes
      // and seconds.
      assertEquals(new ActiveAlarmModel("20-11-2026  07:02:11", "", "FLT", "XW6848", "1", "F48", "DC Over Voltage", "Too high. Solution: Check it."), rows.get(0));
      assertEquals("AC Output Over Load", rows.get(1).getName());
      assertEquals("WRN", rows.get(2).getType());
      assertEquals("MPPT60", rows.get(2).getDevice());
      assertEquals("2", rows.get(2).getInstanceId());
      // A time of "0" maps to the epoch start.
      assertEquals("01-01-1970  00:00:00", rows.get(2).getOccurredDate());
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
