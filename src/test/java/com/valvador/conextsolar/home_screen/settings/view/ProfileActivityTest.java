package com.valvador.conextsolar.home_screen.settings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.auth.ApiScope;
import app.auth.GatewayApiService;
import app.navigation.ScreenNavigator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;
import com.valvador.conextsolar.push_notification.services.RegistrationIntentService;
import com.valvador.conextsolar.push_notification.view.NotificationDetailActivity;
import com.valvador.conextsolar.splash_screen.SplashActivity;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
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

/** Profile, account deletion, support and notification screens, signed in as Ana on "Home Roof". */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
  /**
   * Robolectric's application, used as context and, through its shadow, to read started
   * activities, services and broadcasts.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * A new portal per test, set in setUp and stopped in tearDown.
   */
  private PortalServer portal;

  @Before public void setUp() throws Exception {
    // startOnline must run before the portal session is opened: it forgets the database singletons
    // and marks the app connected.
    com.valvador.conextsolar.RunApp.startOnline(app);
    portal = PortalServer.start();
    SolarGatewayApplication.setApName(portal.openSession("ana@example.com"));
    // A non-empty site name opens the profile for a site; the site-list test clears it and then
    // expects no user-type layout.
    SolarGatewayApplication.lastDeviceName = "Home Roof";
  }

  @After public void tearDown() throws Exception {
    portal.stop();
    // apName is static, so it would otherwise carry this test's session into the next test class.
    SolarGatewayApplication.apName = null;
  }

  /**
   * Waits up to 15 seconds, idling the main looper; the result is dropped, so the next assertion
   * is what fails.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    com.valvador.conextsolar.RunApp.waitFor(15, done);
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * Read afresh on each call so assertions see the portal's state after an update.
   */
  private JsonObject profile() {
    return portal.section("profiles").getAsJsonObject("ana@example.com");
  }

  private ProfileActivity openProfile() throws InterruptedException {
    ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    // The first name appears only once the portal's profile has loaded, so every later check sees
    // loaded fields.
    waitFor(() -> "Ana".equals(text(profile, R.id.et_first_name)));
    return profile;
  }

  @Test public void profileIsShownAndEditedWithANewPhoto() throws Exception {
    ProfileActivity profile = openProfile();
    assertEquals("Lima", text(profile, R.id.et_last_name));
    assertEquals("ana@example.com", text(profile, R.id.et_email));
    assertEquals("Sao Paulo", text(profile, R.id.et_city_name));

    // Edit mode is what reveals the change-photo link.
    profile.findViewById(R.id.img_edit).performClick();
    assertEquals(View.VISIBLE, profile.findViewById(R.id.txt_change_photo).getVisibility());
    profile.findViewById(R.id.txt_change_photo).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment photoDialog = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("AddPhotoFragment");
    // Granting the camera permission lets the camera choice go straight to capture instead of
    // asking for permission.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    // Registers a camera activity so the capture intent resolves to something under Robolectric.
    ResolveInfo camera = new ResolveInfo();
    camera.activityInfo = new android.content.pm.ActivityInfo();
    camera.activityInfo.packageName = "camera.app";
    camera.activityInfo.name = "Camera";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    photoDialog.getView().findViewById(R.id.ll_camera).performClick();
    // The capture is started for a result; its intent is reused below to deliver that result.
    Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    // No camera app runs here, so a real 64 by 48 JPEG is written where the profile expects the
    // photo.
    try (FileOutputStream out = new FileOutputStream(profile.getCurrentPhotoPath())) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // Delivers RESULT_OK for the capture request, as the camera app would on return.
    shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);

    ((EditText) profile.findViewById(R.id.et_city_name)).setText("Campinas");
    ((EditText) profile.findViewById(R.id.et_phone_num)).setText("5519912345678");
    profile.findViewById(R.id.btn_update).performClick();
    // Polls until the update's confirmation dialog is showing.
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    // The dialog's visible texts in order: message, title and the OK button.
    assertEquals(java.util.List.of(app.getString(R.string.txt_profile_updated), app.getString(R.string.txt_profile), "OK"),
        com.valvador.conextsolar.RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    // The portal received the new city, the new phone number and a non-empty picture.
    assertEquals("Campinas", profile().get("city").getAsString());
    assertEquals("5519912345678", profile().get("phone").getAsString());
    assertFalse(profile().get("profilePic").getAsString().isEmpty());
    // The confirmation's button finishes the profile screen.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnLogout).performClick();
    assertTrue(profile.isFinishing());
  }

  @Test public void aPhotoTakenWhileTheScreenIsRecreatedStillArrives() throws Exception {
    org.robolectric.android.controller.ActivityController<ProfileActivity> shown = Robolectric.buildActivity(ProfileActivity.class).setup();
    // createImageFile fixes the photo path before the camera would be opened.
    String path = shown.get().createImageFile().getAbsolutePath();
    // the system recreates the screen while the camera app is open
    ProfileActivity profile = shown.recreate().get();
    profile.onActivityResult(ProfileActivity.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, null);
    assertEquals(path, profile.getCurrentPhotoPath());
  }

  @Test public void fromTheSiteListTheProfileIsTheUsersWithoutASiteRole() throws Exception {
    // Cleared, the profile opens with no site, as from the site list.
    SolarGatewayApplication.lastDeviceName = "";
    // A plain Activity stands in for the screen the profile is opened from.
    Activity list = Robolectric.buildActivity(Activity.class).setup().get();
    ScreenNavigator.getInstance().openProfileFromActivity(list, "GatewayListActivity");
    ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    waitFor(() -> "Ana".equals(text(profile, R.id.et_first_name)));
    assertEquals("Sao Paulo", text(profile, R.id.et_city_name));
    // With no site the user-type layout is hidden.
    assertEquals(View.GONE, profile.findViewById(R.id.typeOfUserLyt).getVisibility());
    // The profile is fetched from the user endpoint when opened with no site.
    assertTrue(portal.requests.stream().anyMatch(r -> r.getPath().equals("/ci2/api/v1/app/user")));
  }

  @Test public void profileFieldsAreCheckedBeforeAnythingIsSent() throws Exception {
    ProfileActivity profile = openProfile();
    TextInputEditText field = profile.findViewById(R.id.et_address);
    // Empty address: its own error message, distinct from the invalid-address one.
    field.setText("");
    assertFalse(profile.validAddress(field));
    assertEquals(app.getString(R.string.txt_address_empty), field.getError().toString());
    field.setText("12 R");
    assertFalse(profile.validAddress(field));
    assertEquals(app.getString(R.string.txt_invalid_address), field.getError().toString());
    // Digits alone, or angle brackets, are rejected; letters, digits, commas and periods together
    // pass.
    field.setText("123456");
    assertFalse(profile.validAddress(field));
    field.setText("12 <Rua>");
    assertFalse(profile.validAddress(field));
    field.setText("12 Rua Verde, Apt. 3");
    assertTrue(profile.validAddress(field));

    field = profile.findViewById(R.id.et_city_name);
    // A leading hyphen fails the city check; periods and spaces inside pass.
    field.setText("-Paris");
    assertFalse(profile.validCity(field));
    field.setText("St. Louis");
    assertTrue(profile.validCity(field));
    field = profile.findViewById(R.id.et_first_name);
    field.setText("<Ana>");
    assertFalse(profile.validFirstName(field));

    // a short phone number stops the update before the portal is asked
    field.setText("Ana");
    ((EditText) profile.findViewById(R.id.et_phone_num)).setText("12345");
    // Counted before the click so the check at the end proves the short phone number stopped the
    // request.
    int before = portal.requests.size();
    profile.findViewById(R.id.btn_update).performClick();
    assertEquals(app.getString(R.string.txt_invalid_length),
        ((EditText) profile.findViewById(R.id.et_phone_num)).getError().toString());
    // Runs posted work before counting, so a request sent later in the click would still be seen.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(before, portal.requests.size());
  }

  @Test public void deletingTheAccountNeedsThePasswordAndEndsTheAccount() throws Exception {
    ProfileActivity profile = openProfile();
    profile.findViewById(R.id.btn_del_acc).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment confirm = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("DeleteAccountConfirmationDialogFragment");
    // Proceed replaces the confirmation with the password dialog under the same tag, so the same
    // tag is looked up again.
    confirm.getView().findViewById(R.id.btn_proceed).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment delete = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("DeleteAccountConfirmationDialogFragment");
    assertEquals("ana@example.com", ((TextView) delete.getView().findViewById(R.id.et_email)).getText().toString());

    EditText password = delete.getView().findViewById(R.id.et_password);
    // Confirming with an empty password only sets the field's error.
    delete.getView().findViewById(R.id.btn_confirm).performClick();
    assertEquals(app.getString(R.string.str_enter_password), password.getError().toString());
    password.setText("Sunny-Day2");
    delete.getView().findViewById(R.id.btn_confirm).performClick();
    // A wrong password gets a toast and leaves the account on the portal.
    String wrong = app.getString(R.string.str_enter_correct_password);
    waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(wrong, ShadowToast.getTextOfLatestToast());
    assertTrue(portal.section("accounts").has("ana@example.com"));

    // Spaces around the right password do not stop the deletion.
    password.setText(" Sunny-Day1 ");
    delete.getView().findViewById(R.id.btn_confirm).performClick();
    // A one-element array lets the lambda keep the intent it took from the queue.
    Intent[] next = new Intent[1];
    // getNextStartedActivity removes the intent, so the lambda stores it for the checks below.
    waitFor(() -> (next[0] = shadowOf(profile).getNextStartedActivity()) != null);
    // After deletion the app goes back to the connection-mode screen.
    assertEquals(ConnectionModeActivity.class.getName(), next[0].getComponent().getClassName());
    assertFalse(portal.section("accounts").has("ana@example.com"));
    Map<String, String> login = new HashMap<>();
    login.put("username", "ana@example.com");
    login.put("password", "Sunny-Day1");
    try {
      // Logging in with the deleted account must fail; the portal's refusal surfaces as a
      // RuntimeException whose message holds the 400 status.
      GatewayApiService.getInstance(app, ApiScope.USER_MANAGEMENT).doNewLogin(login).blockingFirst();
      throw new AssertionError("the deleted account could still log in");
    } catch (RuntimeException refused) {
      assertTrue(String.valueOf(refused.getMessage()), String.valueOf(refused.getMessage()).contains("400"));
    }
  }

  @Test public void supportScreensDialANumberAndLoadTheSupportPage() {
    CallSupportActivity call = Robolectric.buildActivity(CallSupportActivity.class).setup().get();
    assertEquals(app.getString(R.string.settings_support_usa), text(call, R.id.tvUsaNumber));
    call.findViewById(R.id.llUsa).performClick();
    // The USA row dials its number with a tel URI holding the displayed number.
    Intent dial = shadowOf(call).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel", dial.getData().getScheme());
    assertEquals(app.getString(R.string.settings_support_usa), dial.getData().getSchemeSpecificPart());

    // asked again after a refusal, the support page first says why it wants the camera
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
    TechSupportActivity tech = Robolectric.buildActivity(TechSupportActivity.class).setup().get();
    assertEquals(java.util.List.of(app.getString(R.string.txt_allow_permission), app.getString(R.string.txt_need_permission), "Cancel",
        app.getString(R.string.btn_grant)), com.valvador.conextsolar.RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    // The support page loads its URL while the rationale dialog is up.
    assertEquals(app.getString(R.string.str_technical_support_url_en),
        shadowOf((WebView) tech.findViewById(R.id.webView)).getLastLoadedUrl());
  }

  @Test public void playServicesDecideTheTokenRegistration() throws Exception {
    // the splash screen starts the token service only where Play Services are present; not under this host
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
    // Drains services started during create, so the null below is due only to
    // startPushRegistration.
    while (shadowOf(app).getNextStartedService() != null) { }
    splash.startPushRegistration();
    // checkPlayServices is false under Robolectric, which is why no service starts.
    assertFalse(splash.checkPlayServices());
    assertNull(shadowOf(app).getNextStartedService());

    // started all the same, the service answers with an empty token, and nothing is stored or enabled
    RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
    service.onHandleIntent(new Intent(app, RegistrationIntentService.class));
    // Polls until the service broadcasts its answer with the fcmToken action.
    waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "fcmToken".equals(i.getAction())));
    Intent answer = shadowOf(app).getBroadcastIntents().stream().filter(i -> "fcmToken".equals(i.getAction())).findFirst().get();
    assertEquals("", answer.getStringExtra("fcmToken"));
    // An empty token leaves nothing stored and no device registered on the portal.
    String stored = DatabaseHelper.getInstance(app).getPushNotificationDataFcmToken();
    assertTrue(stored == null || stored.isEmpty());
    assertEquals(0, portal.section("notificationDevices").size());
  }

  @Test public void anOpenedNotificationShowsItsAlarm() {
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    // The alarm type path, with FLT here and WRN below, decides the alarm name and which id label
    // the screen shows.
    ScreenNavigator.getInstance().openNotificationDetail(from, new NotificationModel("Home Roof",
        "urn:dev:opm:000054-Combox-0A1B2C3D4E01", "Active", "/XW/FLT/F12", "7", "AC1 overvoltage", "Check the grid", "F12"));
    Intent intent = shadowOf(from).getNextStartedActivity();
    NotificationDetailActivity fault = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    assertEquals(app.getString(R.string.str_system_configuration_fault), text(fault, R.id.alarmNameText));
    assertEquals(app.getString(R.string.str_alarm_id), text(fault, R.id.alarmIdLabel));
    assertEquals("Home Roof", text(fault, R.id.siteNameText));
    assertEquals("AC1 overvoltage", text(fault, R.id.messageText));
    assertEquals("F12", text(fault, R.id.faultCodeText));

    // a warning with no message and no fault code
    intent.putExtra("notification", new NotificationModel("Barn", "", "Active", "/XW/WRN/W5", "", "", "", ""));
    NotificationDetailActivity warning = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    assertEquals(app.getString(R.string.str_warning_id), text(warning, R.id.alarmIdLabel));
    // Empty message and fault code hide their layouts rather than show them empty.
    assertEquals(View.GONE, warning.findViewById(R.id.messageLayout).getVisibility());
    assertEquals(View.GONE, warning.findViewById(R.id.faultCodeLayout).getVisibility());
  }
}
