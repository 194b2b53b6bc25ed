/*
 * Drives the site list, the site create and edit form, and logout through Robolectric activities
 * against a local PortalServer that keeps site and session data in named JSON sections and records
 * the requests it receives. Each test starts the app, then the portal, and opens a portal session
 * whose token goes to SolarGatewayApplication.setApName before any activity is built; tearDown
 * stops the server and clears that static field. Tests act through views found by resource id and
 * then check three things: what the screens show (row texts, toasts, dialog texts), which request
 * paths the app sent, and the portal's stored JSON afterwards.
 */
package com.valvador.conextsolar.gateway_device_list.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dashboard.home.DashboardFragment;
import app.settings.dialog.AddPhotoDialogFragment;
import app.util.Constants;
import app.util.GatewayPrefs;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.PortalServer;

/** The site tasks as a signed-in user meets them, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {
  /**
   * Robolectric's application, used for string resources, system services and package manager and
   * permission shadows.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private PortalServer portal;
  /**
   * Session key from the portal; the logout test checks that it disappears from portal.sessions.
   */
  private String token;

  @Before public void setUp() throws Exception {
    com.valvador.conextsolar.RunApp.startOnline(app);
    portal = PortalServer.start();
    // what the app keeps after its login
    token = portal.openSession("ana@example.com");
    // Every activity built later runs under this session, so this must happen before any
    // buildActivity call.
    SolarGatewayApplication.setApName(token);
  }

  @After public void tearDown() throws Exception {
    portal.stop();
    // The static field is reset so that a later test does not start with this test's session.
    SolarGatewayApplication.apName = null;
  }

  /**
   * Passes 15 as the limit to RunApp.waitFor; the home screen check passes 2 directly and uses the
   * boolean it returns.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  private GatewayDeviceListActivity openSiteList() throws Exception {
    // setup() runs the activity through create, start and resume, but the sites arrive
    // asynchronously, so the list is polled until it is non-empty.
    GatewayDeviceListActivity list = Robolectric.buildActivity(GatewayDeviceListActivity.class).setup().get();
    waitFor(() -> !list.siteList.isEmpty());
    RecyclerView rows = list.recyclerView;
    // An explicit measure and layout make the RecyclerView bind its rows; without them
    // getChildCount is 0 and row() fails, and the 20000 px height leaves room for every row in
    // these tests.
    rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 1080, 20000);
    return list;
  }

  /**
   * Searches only rows already laid out, matching the device_name text exactly, and throws
   * AssertionError so a missing site fails the test with its name.
   */
  private static View row(GatewayDeviceListActivity list, String siteName) {
    for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
      View row = list.recyclerView.getChildAt(i);
      if (text(row, R.id.device_name).equals(siteName)) return row;
    }
    throw new AssertionError("no row " + siteName);
  }

  /**
   * Casts to TextView, which also covers EditText fields; an id that is absent gives a
   * NullPointerException and one that is not a TextView gives a ClassCastException.
   */
  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /**
   * Sets the text directly, with no key events, the same way for every form field.
   */
  private static void type(Activity screen, int id, String text) {
    ((EditText) screen.findViewById(id)).setText(text);
  }

  /**
   * Matches by path prefix, so "/ci2/api/v1/sites/" covers both "sites/new" and
   * "sites/register-device", and any query string is ignored.
   */
  private boolean sent(String path) {
    for (RecordedRequest r : portal.requests) if (r.getPath().startsWith(path)) return true;
    return false;
  }

  @Test public void siteListShowsTheUsersSitesAndAPickedSiteOpensHome() throws Exception {
    GatewayDeviceListActivity list = openSiteList();
    // The portal starts with two sites for the signed-in account; the other tests remove or edit
    // them by id as 101 (Home Roof) and 102 (Barn).
    assertEquals(2, list.siteList.size());
    View barn = row(list, "Barn");
    assertEquals("GW102B", text(barn, R.id.device_serial_no));
    assertEquals("0A:1B:2C:3D:4E:02", text(barn, R.id.tvMacAddress));
    barn.findViewById(R.id.rl_device_list).performClick();
    // a second tap before the list is laid out again
    barn.findViewById(R.id.rl_device_list).performClick();
    // Confirming still succeeds after the double tap, so a repeated tap on the same row must keep
    // the pick rather than toggle it off.
    list.findViewById(R.id.btn_confirm).performClick();
    // Confirm stores the picked site in GatewayPrefs and in lastDeviceName before it starts
    // HomeActivity.
    assertEquals("Barn", GatewayPrefs.getSiteDetails().getSiteName());
    assertEquals("Barn", SolarGatewayApplication.lastDeviceName);
    assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void noSiteOrASiteWithoutGatewayCannotBePicked() throws Exception {
    // A site with an empty deviceList, added under id 150 before the list opens so that the first
    // load includes it.
    JsonObject shed = new JsonObject();
    shed.addProperty("id", "150");
    shed.addProperty("owner", "ana@example.com");
    shed.addProperty("siteName", "Shed");
    shed.add("deviceList", new com.google.gson.JsonArray());
    portal.section("sites").add("150", shed);
    GatewayDeviceListActivity list = openSiteList();
    list.findViewById(R.id.btn_confirm).performClick();
    assertEquals(app.getString(R.string.error_not_selected_site), ShadowToast.getTextOfLatestToast());
    // A site with no gateway raises error_combox and its radio stays unchecked, which is why the
    // next confirm still reports that nothing is selected.
    row(list, "Shed").findViewById(R.id.rl_device_list).performClick();
    assertEquals(app.getString(R.string.error_combox), ShadowToast.getTextOfLatestToast());
    assertFalse(((android.widget.RadioButton) row(list, "Shed").findViewById(R.id.site_radio)).isChecked());
    list.findViewById(R.id.btn_confirm).performClick();
    assertEquals(app.getString(R.string.error_not_selected_site), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(list).getNextStartedActivity());
    // sites gone from the account by a reload leave no row behind to tap
    View barn = row(list, "Barn");
    // Removes the two starting sites and the added one, leaving the account with none.
    for (String id : new String[] {"101", "102", "150"}) portal.section("sites").remove(id);
    list.loadData();
    waitFor(() -> list.siteList.isEmpty());
    barn.findViewById(R.id.rl_device_list).performClick();
    // A tap on a stale row after the list has emptied must not set a selection.
    assertNull(list.selectedSite);
  }

  @Test public void offlineListShowsOfflineAndRetriesUntilTheNetworkIsBack() throws Exception {
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    // All networks are marked disconnected before the activity is built, so its first load shows
    // str_offline and sends no sitedevices request.
    for (android.net.NetworkInfo network : cm.getAllNetworkInfo()) {
      shadowOf(network).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
    }
    GatewayDeviceListActivity list = Robolectric.buildActivity(GatewayDeviceListActivity.class).setup().get();
    assertEquals(app.getString(R.string.str_offline), text(list, R.id.tv_no_data));
    assertFalse(sent("/ci2/api/v1/sitedevices"));
    for (android.net.NetworkInfo network : cm.getAllNetworkInfo()) {
      shadowOf(network).setConnectionStatus(android.net.NetworkInfo.State.CONNECTED);
    }
    // Advances the main looper's clock by 10 seconds; the test expects a retry posted there to run
    // within that span once the networks are connected.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
    waitFor(() -> !list.siteList.isEmpty());
    assertEquals(2, list.siteList.size());
  }

  @Test public void logoutEndsTheSessionAndOpensTheModeScreen() throws Exception {
    GatewayDeviceListActivity list = openSiteList();
    // A site is saved first, so the final null check shows that logout clears it.
    GatewayPrefs.saveSiteDetails(list.siteList.get(0));
    shadowOf(list).clickMenuItem(R.id.item_logout);
    // Dialog texts in display order: title, message, then the Cancel and OK buttons.
    assertEquals(java.util.List.of(app.getString(R.string.str_logout), app.getString(R.string.txt_app_logout), "Cancel", "OK"),
        com.valvador.conextsolar.RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    // The logout request is asynchronous, so the next screen is peeked without consuming it until
    // it appears.
    waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
    assertEquals(ConnectionModeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    assertTrue(sent("/ci2/api/v1/logout"));
    assertFalse(portal.sessions.containsKey(token));
    assertNull(GatewayPrefs.getSiteDetails());
  }

  @Test public void newSiteWithScannedSerialSearchedAddressAndPhotoIsCreatedAndListed() throws Exception {
    ActivityController<CreateUpdateSiteActivity> screen = Robolectric.buildActivity(CreateUpdateSiteActivity.class).setup();
    CreateUpdateSiteActivity form = screen.get();
    // the serial from the scanner
    form.findViewById(R.id.ivSrNoScan).performClick();
    // The scanner is built from the intent the scan icon started, and a code is typed in place of
    // a camera scan.
    ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
    type(scanner, R.id.et_scanned_code, "GW103C000777");
    scanner.findViewById(R.id.btn_scan_done).performClick();
    assertTrue(scanner.isFinishing());
    // The form reads the scanned values when it resumes, so a pause and resume stands in for
    // returning from the scanner.
    screen.pause().resume();
    assertEquals("GW103C000777", text(form, R.id.gatewaSerialNo));
    // the address from the place search
    form.findViewById(R.id.lyt_search).performClick();
    Intent search = shadowOf(form).getNextStartedActivity();
    Activity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
    // The place search content holds a box whose child 0 is the query field and child 1 the button
    // that submits it.
    ViewGroup box = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
    ((EditText) box.getChildAt(0)).setText("Rua do Lago 5, Campinas");
    box.getChildAt(1).performClick();
    // Robolectric does not route activity results between built activities, so the search's result
    // code and intent are delivered to the form by hand.
    shadowOf(form).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    assertEquals("Rua do Lago 5, 13000-000 Campinas, Brazil", text(form, R.id.addAddressLine1ET));
    assertEquals("Campinas", text(form, R.id.addAddressCityET));
    assertEquals("-22.9056", text(form, R.id.addAddressLatitudeET));
    // a photo from the camera, picked in the photo dialog; asked again after a refusal, the editor first says why
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
    ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
    // An activity with an IMAGE_CAPTURE filter is registered so that the capture intent resolves
    // once permission is granted.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
    IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
    capture.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
    form.findViewById(R.id.tILUploadImage).performClick();
    // Idling lets the fragment transaction that shows the photo dialog commit before the fragment
    // is looked up by its tag.
    shadowOf(Looper.getMainLooper()).idle();
    AddPhotoDialogFragment photo = (AddPhotoDialogFragment) form.getSupportFragmentManager().findFragmentByTag("AddPhotoFragment");
    photo.getView().findViewById(R.id.ll_camera).performClick();
    assertEquals(java.util.List.of(app.getString(R.string.txt_allow_permission), app.getString(R.string.txt_need_permission), "Cancel",
        app.getString(R.string.btn_grant)), com.valvador.conextsolar.RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogCancel).performClick();
    shadowOf(app).grantPermissions("android.permission.CAMERA");
    photo.getView().findViewById(R.id.ll_camera).performClick();
    Intent shot = shadowOf(form).getNextStartedActivity();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
    // Writes a 64x48 PNG to the path the form chose, as a camera would; RESULT_OK arrives with
    // null data, so the form must read the image from that file.
    try (FileOutputStream out = new FileOutputStream(form.getCurrentPhotoPath())) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
    assertEquals(View.VISIBLE, form.findViewById(R.id.layoutMainImageVerticalRoot).getVisibility());
    type(form, R.id.siteName, "Lake House");
    type(form, R.id.gatewayId, "0A:1B:2C:3D:4E:09");
    form.findViewById(R.id.btnCreateUpdate).performClick();
    waitFor(form::isFinishing);
    assertEquals(app.getString(R.string.str_create_site_successfully), ShadowToast.getTextOfLatestToast());
    // The portal stores the new site under id 103, following 101 and 102.
    JsonObject site = portal.section("sites").getAsJsonObject("103");
    assertEquals("Lake House", site.get("siteName").getAsString());
    assertEquals("Campinas", site.getAsJsonObject("siteLocation").get("city").getAsString());
    assertEquals(1, site.getAsJsonArray("siteImageModel").size());
    GatewayDeviceListActivity list = openSiteList();
    assertEquals(3, list.siteList.size());
    assertEquals("GW103C000777", text(row(list, "Lake House"), R.id.device_serial_no));
    assertEquals("0A:1B:2C:3D:4E:09", text(row(list, "Lake House"), R.id.tvMacAddress));

    // picked, it opens its home: the dashboard has nothing recorded yet, the settings tab its details
    row(list, "Lake House").findViewById(R.id.rl_device_list).performClick();
    list.findViewById(R.id.btn_confirm).performClick();
    // Cleared before HomeActivity is built so that a value left by an earlier test in the run does
    // not carry into this home screen.
    DashboardFragment.instance = null;
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    // Waits for the three requests the home screen makes for the picked site.
    waitFor(() -> sent("/ci2/api/v1/app/mpowerflow") && sent("/ci2/api/v1/app/power") && sent("/ci2/api/v1/real-powerflow-fw-check/"));
    // RunApp.waitFor returns false when the condition never holds within its limit, here 2, so
    // this checks that no "Site not found" toast appears.
    assertFalse(com.valvador.conextsolar.RunApp.waitFor(2, () -> ShadowToast.showedToast("Site not found")));
    home.tabs.setSelectedItemId(R.id.home_tab_settings);
    // Idling lets the settings tab's fragment attach and fill its fields.
    shadowOf(Looper.getMainLooper()).idle();
    // The new site has no firmware version or capacity recorded, so both fields show str_na.
    assertEquals(app.getString(R.string.str_na), text(home, R.id.tvFirmwareVersion));
    assertEquals(app.getString(R.string.str_na), text(home, R.id.tvSiteCapacity));
    assertEquals("Brazil", text(home, R.id.tvCountry));
  }

  @Test public void editedSiteIsLoadedSavedAndListedWithItsNewGateway() throws Exception {
    GatewayDeviceListActivity list = openSiteList();
    row(list, "Barn").findViewById(R.id.rl_device_list).performClick();
    row(list, "Barn").findViewById(R.id.llEditLayout).performClick();
    // The edit link starts the form with the site's id as the "id" extra, and the form loads that
    // site from the portal.
    Intent edit = shadowOf(list).getNextStartedActivity();
    assertEquals("102", edit.getStringExtra("id"));
    CreateUpdateSiteActivity form = Robolectric.buildActivity(CreateUpdateSiteActivity.class, edit).setup().get();
    // The form fills its fields asynchronously, so the test polls the site name before reading the
    // other fields.
    waitFor(() -> text(form, R.id.siteName).equals("Barn"));
    assertEquals("0A:1B:2C:3D:4E:02", text(form, R.id.gatewayId));
    assertEquals("GW102B", text(form, R.id.gatewaSerialNo));
    assertEquals("Cotia", text(form, R.id.addAddressCityET));
    assertEquals("Array on the barn roof", text(form, R.id.siteDescription));
    type(form, R.id.siteDescription, "Barn roof and battery shed");
    type(form, R.id.gatewayId, "0A:1B:2C:3D:4E:0C");
    type(form, R.id.gatewaSerialNo, "GW102C");
    form.findViewById(R.id.btnCreateUpdate).performClick();
    waitFor(form::isFinishing);
    assertEquals(app.getString(R.string.str_update_site_successfully), ShadowToast.getTextOfLatestToast());
    assertEquals("Barn roof and battery shed", portal.section("sites").getAsJsonObject("102").get("description").getAsString());
    // the list reloads on its return, and Barn as it was picked is no longer offered
    list.loadData();
    // Polls until the reloaded list carries Barn's new gateway serial, because loadData returns
    // before the data arrives.
    waitFor(() -> list.siteList.stream().anyMatch(site -> "GW102C".equals(site.getDeviceList().get(0).getGateWaySerialNo())));
    list.findViewById(R.id.btn_confirm).performClick();
    assertEquals(app.getString(R.string.error_not_selected_site), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(list).getNextStartedActivity());
    // A freshly opened list shows Barn's new MAC address and serial.
    GatewayDeviceListActivity again = openSiteList();
    assertEquals("GW102C", text(row(again, "Barn"), R.id.device_serial_no));
    assertEquals("0A:1B:2C:3D:4E:0C", text(row(again, "Barn"), R.id.tvMacAddress));
  }

  @Test public void formRefusesBadInputAndAGatewayOfAnotherSite() throws Exception {
    ActivityController<CreateUpdateSiteActivity> screen = Robolectric.buildActivity(CreateUpdateSiteActivity.class).setup();
    CreateUpdateSiteActivity form = screen.get();
    // scans of the wrong shape are dropped
    Constants.productScannedValue = "GW103";
    Constants.macScannedValue = "0A1B2C3D4E0F12345";
    screen.pause().resume();
    assertEquals("", text(form, R.id.gatewaSerialNo));
    assertEquals("", text(form, R.id.gatewayId));
    assertEquals(app.getString(R.string.error_valid_gateway_id), ShadowToast.getTextOfLatestToast());
    // Each row holds name, MAC, serial, latitude and the resource name of the expected toast, with
    // one field invalid per row; for example, latitude 95 lies outside the range of -90 to 90.
    String[][] cases = {
        {"", "0A:1B:2C:3D:4E:09", "GW103C", "0", "error_site_name"},
        {"Lake<House", "0A:1B:2C:3D:4E:09", "GW103C", "0", "error_site_invalid"},
        {"Lake House", "0A:1B:2C", "GW103C", "0", "error_mac_id_validation_with_length"},
        {"Lake House", "0A:1B:2C:3D:4E:09", "#GW", "0", "error_gateway_serial_validation"},
        {"Lake House", "0A:1B:2C:3D:4E:09", "GW103C", "95", "error_latitude"},
    };
    for (String[] c : cases) {
      type(form, R.id.siteName, c[0]);
      type(form, R.id.gatewayId, c[1]);
      type(form, R.id.gatewaSerialNo, c[2]);
      type(form, R.id.addAddressLatitudeET, c[3]);
      form.findViewById(R.id.btnCreateUpdate).performClick();
      // Turns the resource name into an id; getIdentifier returns 0 for an unknown name, and
      // getString would then throw.
      int message = app.getResources().getIdentifier(c[4], "string", app.getPackageName());
      // The resource name is the assertion message, so a failure shows which case broke.
      assertEquals(c[4], app.getString(message), ShadowToast.getTextOfLatestToast());
    }
    // No request under sites/ means every case was stopped before any call to the portal.
    assertFalse(sent("/ci2/api/v1/sites/"));
    // Home Roof's gateway cannot go to a new site
    type(form, R.id.siteName, "Garage");
    type(form, R.id.gatewayId, "0A:1B:2C:3D:4E:01");
    type(form, R.id.gatewaSerialNo, "GW101A");
    type(form, R.id.addAddressLatitudeET, "0");
    form.findViewById(R.id.btnCreateUpdate).performClick();
    // String.valueOf turns a missing toast into "null" so that startsWith cannot throw while the
    // check waits for the server's reply.
    waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Gateway"));
    assertEquals("Gateway serial GW101A is already registered to another site", ShadowToast.getTextOfLatestToast());
    // a site name Ana has already, and Home Roof's MAC address with a serial of its own, are refused at the check
    String[][] taken = {
        {"Barn", "0A:1B:2C:3D:4E:0D", "GW104D", "A site named Barn already exists"},
        {"Garage", "0A:1B:2C:3D:4E:01", "GW104D", "Gateway MAC 0A:1B:2C:3D:4E:01 is already registered to another site"},
    };
    // The latitude stays at the "0" typed above, so only the portal checks can fail these
    // attempts.
    for (String[] c : taken) {
      type(form, R.id.siteName, c[0]);
      type(form, R.id.gatewayId, c[1]);
      type(form, R.id.gatewaSerialNo, c[2]);
      form.findViewById(R.id.btnCreateUpdate).performClick();
      // Each refusal comes back from the portal, so the test waits for the exact message of this
      // case.
      waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
      assertEquals(c[3], ShadowToast.getTextOfLatestToast());
    }
    // After all refusals the form stays open, and nothing was created or registered: the portal
    // still holds two sites, with Barn's gateway unchanged.
    assertFalse(form.isFinishing());
    assertFalse(sent("/ci2/api/v1/sites/new"));
    assertFalse(sent("/ci2/api/v1/sites/register-device"));
    assertEquals(2, portal.section("sites").size());
    assertEquals("GW102B", portal.section("sites").getAsJsonObject("102").getAsJsonArray("deviceList").get(0).getAsJsonObject().get("gateWaySerialNo").getAsString());
  }
}
