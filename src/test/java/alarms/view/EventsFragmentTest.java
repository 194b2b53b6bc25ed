/*
 * Robolectric tests that open HomeActivity's events tab, with a portal session and site GW101A set
 * up, and check what the active tab, the history tab's date-picked paging and
 * AlarmDescriptionActivity show. Setup sets network type names and clears FileProvider's root
 * cache. openEvents selects the tab, runs the main looper so the fragment is attached, and waits
 * for the 3 active alarms. The share checks click a share control, advance the main looper 300 ms
 * and then read the chooser intent that was started. The last test builds description screens
 * straight from hand-made payloads.
 */
package alarms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel;
import com.valvador.conextsolar.home_screen.events.view.AlarmDescriptionActivity;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import java.io.File;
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
import org.robolectric.shadows.ShadowDatePickerDialog;
import standin.PortalServer;

/** The events tab of a picked site against the portal stand-in: active events, the paged history, an event's description. */
@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {
  private PortalServer portal;

  @Before public void signInAndPickHomeRoof() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    // Robolectric's network entries have no type name, which a device's always have and the app reads.
    java.lang.reflect.Field typeName = android.net.NetworkInfo.class.getDeclaredField("mTypeName");
    typeName.setAccessible(true);
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) typeName.set(info, "MOBILE");
    // Same setup as the presenter test: a portal session and the Home Roof site with gateway
    // GW101A.
    portal = PortalServer.start();
    SolarGatewayApplication.setApName(portal.openSession("ana@example.com"));
    SolarGatewayApplication.lastDeviceName = "Home Roof";
    SolarGatewayApplication.setLastActivityName("GW101A");
    // FileProvider keeps the roots of the first test's files directory in a static cache; each test has its own
    java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
    // Clearing the cache makes FileProvider work out its roots again from this test's directories
    // before the share test builds a screenshot Uri.
    roots.setAccessible(true);
    ((java.util.Map<?, ?>) roots.get(null)).clear();
  }

  @After public void stop() throws Exception {
    portal.stop();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  private EventsFragment openEvents() throws InterruptedException {
    // setup() takes the activity through create, start and resume.
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.tabs.setSelectedItemId(R.id.home_tab_events);
    // Idling the main looper lets the tab switch commit; the fragment is then found by the tab id
    // used as its tag.
    shadowOf(Looper.getMainLooper()).idle();
    EventsFragment events = (EventsFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home_tab_events));
    // The active tab loads on its own; its 3 alarms mean the portal's answer is in.
    waitFor(() -> events.activeFragment.alarms.size() == 3);
    return events;
  }

  @Test public void activeAndHistoryTabsShowTheSitesEventsPageByPage() throws Exception {
    EventsFragment events = openEvents();
    ActiveAlarmsFragment active = events.activeFragment;
    assertEquals("Input Under Voltage", active.alarms.get(0).getName());
    RecyclerView rows = active.recyclerView;
    assertEquals("Input Under Voltage", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_alarm_name)).getText().toString());
    // The time cell shows the occurred time after a ": " prefix.
    assertEquals(": 2026-11-22 10:00:00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_generated_time)).getText().toString());

    HistoryEventsFragment history = events.historyFragment;
    // The history tab's own first load is allowed to finish before the date is changed.
    waitFor(() -> !history.presenter.loading);
    history.dateText.performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
    // Month 10 is November counted from zero; the positive button applies the day and starts a new
    // load.
    picker.updateDate(2026, 10, 20);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Expects a first page of 10 rows, the date shown as "20 Nov 2026", and pages still left.
    waitFor(() -> history.adapter.getItemCount() == 10 && !history.presenter.loading);
    assertEquals("20 Nov 2026", history.dateText.getText().toString());
    assertFalse(history.presenter.lastPage);

    RecyclerView list = history.getView().findViewById(R.id.rv_alarms);
    // Showing the 10th row reaches the end of the list, which makes the scroll listener load page
    // 2.
    list.scrollToPosition(9);
    waitFor(() -> history.adapter.getItemCount() == 13 && !history.presenter.loading);
    assertTrue(history.presenter.lastPage);
    // Paging has ended, so the adapter no longer shows its loading row.
    assertFalse(history.adapter.loadingShown);
    assertEquals(5, history.presenter.faultCount);
    assertEquals(8, history.presenter.warningCount);
    // The last request is the history page call, with pageNumber 2 in its JSON body.
    RecordedRequest last = portal.requests.get(portal.requests.size() - 1);
    assertEquals("/ci2/api/v1/app/alarm", last.getRequestUrl().encodedPath());
    assertEquals(2, PortalServer.body(last).get("pageNumber").getAsInt());
  }

  @Test public void anEventOpensItsDescriptionWhichSharesAScreenshot() throws Exception {
    EventsFragment events = openEvents();
    HomeActivity home = (HomeActivity) events.getActivity();
    // A click on a row's main layout starts AlarmDescriptionActivity with the row's model as the
    // payload extra.
    events.activeFragment.recyclerView.getChildAt(0).findViewById(R.id.main_Layout).performClick();
    Intent open = shadowOf(home).getNextStartedActivity();
    assertEquals(AlarmDescriptionActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("Input Under Voltage", ((ActiveAlarmModel) open.getSerializableExtra("payload")).getName());

    // The captured intent is used to build the screen, so it gets exactly that payload.
    AlarmDescriptionActivity screen = Robolectric.buildActivity(AlarmDescriptionActivity.class, open).setup().get();
    assertEquals("Input Under Voltage", ((TextView) screen.findViewById(R.id.nameText)).getText().toString());
    assertEquals("F70", ((TextView) screen.findViewById(R.id.errorText)).getText().toString());
    // For this fault the title is the system configuration fault string.
    assertEquals(screen.getString(R.string.str_system_configuration_fault), ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
    // The description keeps the text before the solution, trailing space included, and the
    // solution has its own field.
    assertEquals("The PV voltage is too low for charging. ", ((TextView) screen.findViewById(R.id.descriptionText)).getText().toString());
    assertEquals("Check the array for shade or a broken string.", ((TextView) screen.findViewById(R.id.solutionText)).getText().toString());
    assertEquals("2026-11-22 10:00:00", ((TextView) screen.findViewById(R.id.occurredDateText)).getText().toString());

    screen.findViewById(R.id.shareIcon).performClick();
    // Advancing the main looper 300 ms lets the share work posted there run before the chooser is
    // read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/*", send.getType());
    Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The shared Uri's last segment names a non-empty file in the app's external Pictures
    // directory.
    File shot = new File(screen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), image.getLastPathSegment());
    assertTrue(shot.length() > 0);

    // the events screen shares itself the same way
    events.getView().findViewById(R.id.img_edit).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // Here only the chooser action is checked.
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
  }

  @Test public void descriptionShowsWhatEachKindOfPayloadHas() {
    Context ctx = RuntimeEnvironment.getApplication();
    // A warning opened from the history tab, with no name, no date and a description without the
    // solution marker.
    Intent warning = new Intent(ctx, AlarmDescriptionActivity.class).putExtra("fromActivity", "HistoryEvents")
        .putExtra("payload", new ActiveAlarmModel("", "", "WRN", "Gateway", "1", "W201", "", "No marker here"));
    AlarmDescriptionActivity screen = Robolectric.buildActivity(AlarmDescriptionActivity.class, warning).setup().get();
    assertEquals(screen.getString(R.string.str_warning_id), ((TextView) screen.findViewById(R.id.idLabel)).getText().toString());
    assertEquals("", ((TextView) screen.findViewById(R.id.nameText)).getText().toString());
    // An empty occurred date shows as NA.
    assertEquals("NA", ((TextView) screen.findViewById(R.id.occurredDateText)).getText().toString());
    // a description without its "Solution: " part is not shown at all
    assertEquals(android.view.View.GONE, screen.findViewById(R.id.descriptionLayout).getVisibility());
    assertEquals(android.view.View.GONE, screen.findViewById(R.id.detailsLayout).getVisibility());

    // Any other type, here INFO from the active tab, gets no id label and hides the details, yet
    // shows its description even when it is empty.
    Intent other = new Intent(ctx, AlarmDescriptionActivity.class).putExtra("fromActivity", "ActiveAlarms")
        .putExtra("payload", new ActiveAlarmModel("2026-11-20 07:02:11", "", "INFO", "XW", "1", "I1", "Note", ""));
    AlarmDescriptionActivity info = Robolectric.buildActivity(AlarmDescriptionActivity.class, other).setup().get();
    assertEquals("", ((TextView) info.findViewById(R.id.idLabel)).getText().toString());
    assertEquals(android.view.View.GONE, info.findViewById(R.id.detailsLayout).getVisibility());
    assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.descriptionLayout).getVisibility());
  }
}
