/*
 * Robolectric tests for the Bluetooth settings menu, shown by BleSettingsFragment on the home's
 * settings tab and, for each section, in a GenericSettingsBleActivity. home() builds
 * SolarHomeBleActivity and can replace the shipped menu with one that menu() parses from XML.
 * section() presses a row and opens the started screen from its intent, because Robolectric only
 * records started activities. cell, row and press find a component by id and click the first
 * clickable view of its row, while waitAndIdle waits for InverterStandIn's registers and then
 * drains the UI. Every screen that is built is recorded and destroyed after the test, and night
 * mode and locale are reset. The last tests check the parser, the visibility and option rules,
 * paired decoding and the validators without an inverter.
 */
package app.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valvador.conextsolar.RunApp.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ble.BleConnection;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.config.ConfigParser;
import android.content.res.Configuration;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import app.common.LocaleManager;
import app.common.NightModePrefs;
import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;
import app.timepicker.validation.DecimalValidator;
import app.timepicker.validation.IntegerValidator;
import com.solrivex.view.activities.AboutBleActivity;
import device.config.Condition;
import device.config.DataType;
import device.config.EnumOption;
import device.config.LogicOperator;
import device.config.ModbusRegister;
import device.config.ViewType;
import device.config.VisibilityAction;
import java.util.Locale;
import org.robolectric.android.controller.ActivityController;
import app.databinding2.ContainerBindingBase;
import androidx.databinding.DataBindingUtil;
import app.device.component.DateComponent;
import app.device.component.NumericComponent;
import app.device.component.OptionComponent;
import app.device.component.SwitchComponent;
import app.device.component.TextComponent;
import app.device.component.TimeComponent;
import app.dialog2.DatePickerDialog2;
import app.dialog2.InputDialog;
import app.dialog2.ItemPickerDialog;
import c.h.b.cell.BaseCell;
import com.solrivex.view.activities.FirmwareListBleActivity;
import com.solrivex.view.activities.GenericSettingsBleActivity;
import com.solrivex.view.activities.LoginBleActivity;
import com.solrivex.view.activities.LogsBleActivity;
import com.solrivex.view.activities.ResetPasswordBleActivity;
import com.solrivex.view.activities.SolarHomeBleActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.databinding2.ItemSummaryBinding;
import app.device.component.PairedNumericComponent;
import java.util.ArrayList;
import java.util.List;
import device.config.UiItem;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import standin.InverterStandIn;

/** The inverter's settings menu against the stand-in inverter: values read, changes written back, the resets. */
@RunWith(RobolectricTestRunner.class)
public class BleSettingsFragmentTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** A menu of our own, in the form ConfigParser reads, for the cells and rules the shipped menu has no item for. */
  static final String MENU = "<SET title='Inverter'>"
      + "<SET title='Grid settings'>"
      + "<COM title='Max output power' VT='number' REG='3#40100' dataType='U16'><number scaling='0.1' unit='kW'/></COM>"
      + "<COM title='Reactive offset' VT='number' REG='3#40101' dataType='S16'/>"
      + "<COM title='Work mode' VT='list' REG='3#40102'><list><option title='Grid tie' value='0'/>"
      + "<option title='Zero export' value='1'/><option title='Backup' value='2'/></list></COM>"
      + "<COM title='Backup reserve' VT='number' REG='3#40103' accessLevel='Admin'><PA><action REG='3#40102' value='2' state='visible'/></PA></COM>"
      + "<COM title='Installer limit' VT='number' REG='3#40103' accessLevel='Installer'/>"
      + "<COM title='Night standby' VT='switch' REG='3#40104'/>"
      + "<COM title='Clear counters' VT='confirm' REG='3#40115'/>"
      + "</SET></SET>";

  @Before public void inverters() throws Exception {
    // Makes an inverter reachable before each test; the tests that need a session then connect
    // with a serial and a user name.
    InverterStandIn.inRange(app);
  }

  static UiItem menu(String xml) throws Exception {
    // The XML is parsed into a DOM first, because ConfigParser reads an Element, not text.
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    // The returned root's children are the top-level entries. Access levels are checked against
    // the current DeviceStatus, so the user set before the call decides which items are kept.
    return new ConfigParser().parseSettings(RuntimeEnvironment.getApplication(), root);
  }

  /** The screens a test opens, closed after it. */
  private final List<ActivityController<?>> opened = new ArrayList<>();

  private GenericSettingsBleActivity open(Intent intent) {
    // setClass forces the intent onto the settings screen class, and setup runs the create, start
    // and resume steps on it.
    ActivityController<GenericSettingsBleActivity> screen = Robolectric.buildActivity(GenericSettingsBleActivity.class, intent.setClass(app, GenericSettingsBleActivity.class)).setup();
    // Recorded so that closeScreens destroys it after the test.
    opened.add(screen);
    return screen.get();
  }

  /** Home as the setup or the login opens it, on its Settings tab; a menu given stands for the shipped one. */
  private ActivityController<SolarHomeBleActivity> home(ArrayList<UiItem> menu) {
    ActivityController<SolarHomeBleActivity> home = Robolectric.buildActivity(SolarHomeBleActivity.class).setup();
    opened.add(home);
    // The menu is replaced after setup but before the looper runs, so the tab is first built from
    // the given menu.
    if (menu != null) home.get().settingsFragment.setProperties(menu);
    // The home shows its tab 100 ms after it is made, so 200 ms covers that delay.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    home.get().findViewById(ViewIds.nav_settings).performClick();
    // Idling commits the tab change, so the settings fragment is in the container when this
    // returns.
    shadowOf(Looper.getMainLooper()).idle();
    return home;
  }

  private static BleSettingsFragment settings(FragmentActivity activity) {
    // The cast means this only works while the container shows a BleSettingsFragment.
    return (BleSettingsFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
  }

  /** The screen that a press started, checked to be of that class. */
  private Intent next(Class<?> screen) {
    // Reads and removes the next intent started through the application, so each call checks the
    // next screen in order.
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(screen.getName(), next.getComponent().getClassName());
    return next;
  }

  /** Presses a section of the menu and opens the screen it starts, with that section's title. */
  private GenericSettingsBleActivity section(BleSettingsFragment fragment, String id) {
    press(fragment, id);
    // The press only records the intent, so the screen is built from that intent.
    GenericSettingsBleActivity screen = open(next(GenericSettingsBleActivity.class));
    // The screen's root view carries a data binding whose header shows the title passed in the
    // intent.
    ContainerBindingBase binding = DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    assertEquals(cell(fragment, id).getModel().label, binding.header.titleView.getText().toString());
    return screen;
  }

  private static BaseCell cell(BleSettingsFragment fragment, String id) {
    // Cells are searched in list order by componentId. In a parsed menu the id is the item's
    // title, as with "Max output power".
    for (BaseCell cell : fragment.viewHolders) if (cell.getModel().componentId.equals(id)) return cell;
    throw new AssertionError("no cell " + id);
  }

  /** Presses the row of a cell as a finger does: the first view in it that takes clicks. */
  private static void press(BleSettingsFragment fragment, String id) {
    // The id is the failure message, so a row that does not take the click names the cell at
    // fault.
    assertTrue(id, clickable(row(fragment, id)).performClick());
    // Runs whatever the click posted, such as showing a dialog or starting a screen.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The row that shows the cell's title. */
  private static View row(BleSettingsFragment fragment, String id) {
    ViewGroup layout = fragment.getView().findViewById(ViewIds.settingsLayout);
    // Rows are matched by their first TextView against the cell's label, so with two rows of the
    // same title the first one is used.
    String title = cell(fragment, id).getModel().label;
    for (int i = 0; i < layout.getChildCount(); i++) {
      TextView text = find(layout.getChildAt(i), TextView.class);
      if (text != null && title.equals(text.getText().toString())) return layout.getChildAt(i);
    }
    throw new AssertionError("no row " + id);
  }

  /** Each row of the list: a cell's title, or the name of the card that the fragment adds there. */
  private static List<String> rows(BleSettingsFragment fragment) {
    ViewGroup layout = fragment.getView().findViewById(ViewIds.settingsLayout);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < layout.getChildCount(); i++) {
      View row = layout.getChildAt(i);
      // A row that holds the view of one of the fragment's child fragments is named by that
      // fragment's class.
      Fragment card = fragment.getChildFragmentManager().getFragments().stream()
          .filter(f -> f.getView() != null && f.getView().getParent() == row).findFirst().orElse(null);
      // Any other row is named by the text of its first TextView.
      rows.add(card != null ? card.getClass().getSimpleName() : find(row, TextView.class).getText().toString());
    }
    return rows;
  }

  static View clickable(View view) {
    // The view itself is checked before its children, and a disabled view is skipped even if it
    // has a listener.
    if (view.hasOnClickListeners() && view.isEnabled()) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = clickable(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Allows a budget of 20 for RunApp.waitFor and fails the test when the condition is not met in
    // time.
    assertTrue("waited too long", com.valvador.conextsolar.RunApp.waitFor(20, condition));
  }

  private static void waitAndIdle(BooleanSupplier condition) throws InterruptedException {
    waitFor(condition);
    // After the value arrives, four seconds of main-thread time let bindings and posted UI updates
    // catch up.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
  }

  @Test public void homeSettingsTabListsTheMenuAndEveryEntryOpensItsScreen() throws Exception {
    // Connected as Admin, so Admin-only entries are kept in the shipped menu.
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "Admin");
    SolarHomeBleActivity home = home(null).get();
    BleSettingsFragment tab = settings(home);
    // the shipped menu's sections; the firmware card follows the logs, dark mode and language the user's header,
    // the app version the About row, which is not shown itself (nor is the firmware update's)
    assertEquals(List.of("Device", "System parameters", "Run parameters", "Protection parameters", "Logs", "FirmwareInfoFragment",
        "User", "DarkModeFragment", "LanguageSelectFragment", "Reset password", "AppVersionFragment", "Log out"), rows(tab));

    // The DEVICE section opens in its own screen, whose settings fragment holds that section's
    // cells.
    BleSettingsFragment device = settings(section(tab, "DEVICE"));
    TextComponent address = (TextComponent) cell(device, "cloudopen_hint_address").getModel();
    NumericComponent modbus = (NumericComponent) cell(device, "str_modbus_address").getModel();
    // The address is trimmed before the comparison, so padding around the name does not matter.
    waitAndIdle(() -> "1".equals(modbus.primaryDisplay.get()) && "Roof East".equals(address.display.get().trim()));
    press(device, "str_modbus_address");
    InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
    // Idling lets the dialog fill its field with the current value.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("1", input.inputField.getText().toString());
    input.inputField.setText("17");
    // The count is taken before the write, so the read-back check only looks at later requests: a
    // frame with function code 3 whose address field equals 30460 minus one.
    int sent = inverter.requests.size();
    input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // written, then read back from the inverter
    waitAndIdle(() -> inverter.holding.get(30460, 1)[0] == 17
        && inverter.requests.stream().skip(sent).anyMatch(r -> r[1] == 3 && InverterStandIn.u16(r, 2) == 30460 - 1));
    // The display shows 17 only once the read-back has returned it.
    assertEquals("17", modbus.primaryDisplay.get());

    BleSettingsFragment system = settings(section(tab, "SYSTEM_PARAMETERS"));
    DateComponent date = (DateComponent) cell(system, "dateLabel").getModel();
    TimeComponent time = (TimeComponent) cell(system, "timeLabel").getModel();
    // the inverter's clock
    waitAndIdle(() -> "13-12-2026".equals(date.dateText.get()) && "13:00:00".equals(time.display.get()));

    BleSettingsFragment run = settings(section(tab, "RUN_PRAMETERS"));
    waitAndIdle(() -> "640".equals(((PairedNumericComponent) cell(run, "currentPowerLabel").getModel()).primaryDisplay.get()));
    // The summary row's title joins the value and its unit: "640 W".
    assertEquals("640 W", ((ItemSummaryBinding) DataBindingUtil.getBinding(row(run, "currentPowerLabel"))).title.getText().toString());
    assertEquals("1530", ((PairedNumericComponent) cell(run, "outputPowerLabel").getModel()).primaryDisplay.get());

    BleSettingsFragment protection = settings(section(tab, "PROTECTION_PARAMETERS"));
    NumericComponent grid = (NumericComponent) cell(protection, "gridCodeLabel").getModel();
    waitAndIdle(() -> "0".equals(grid.primaryDisplay.get()));

    press(tab, "logs");
    next(LogsBleActivity.class);
    // The firmware card has no cell, so its update row is reached through the card fragment's
    // view.
    tab.getChildFragmentManager().findFragmentByTag("FirmwareInfoFragment").getView().findViewById(ViewIds.rlfirmwareUpdate).performClick();
    next(FirmwareListBleActivity.class);
    press(tab, "RESET_PASSWORD");
    // The password screen gets the connected user's name as an extra.
    assertEquals("Admin", next(ResetPasswordBleActivity.class).getStringExtra("user_name"));

    press(tab, "LOGOUT");
    AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(StringResIds.logout_title), shadowOf(logout).getTitle().toString());
    // Confirming the logout finishes the home screen, starts the login screen and drops the
    // connection, which ends asynchronously.
    logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(home.isFinishing());
    next(LoginBleActivity.class);
    waitFor(() -> !DeviceStatus.getInstance().connected.get());
  }

  @Test public void settingsAreReadFromTheInverterAndChangesWrittenBackAndReset() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "Admin");
    UiItem root = menu(MENU);
    // Home is built with the parsed menu's children, and its "Grid settings" row is opened; in a
    // parsed menu the section id is its title.
    BleSettingsFragment fragment = settings(section(settings(home(root.children).get()), "Grid settings"));
    // the Installer's item is left out for an Admin
    assertEquals(6, fragment.viewHolders.size());

    NumericComponent power = (NumericComponent) cell(fragment, "Max output power").getModel();
    NumericComponent offset = (NumericComponent) cell(fragment, "Reactive offset").getModel();
    OptionComponent mode = (OptionComponent) cell(fragment, "Work mode").getModel();
    NumericComponent reserve = (NumericComponent) cell(fragment, "Backup reserve").getModel();
    SwitchComponent standby = (SwitchComponent) cell(fragment, "Night standby").getModel();
    // 52.3 is register 523 scaled by 0.1, and "Zero export" is the label of value 1.
    waitAndIdle(() -> "52.3".equals(power.primaryDisplay.get()) && "Zero export".equals(mode.statusText.get()));
    // The offset register holds 65526, which read as S16 is -10.
    assertEquals("-10", offset.primaryDisplay.get());
    assertFalse(standby.checked.get());
    // the reserve shows only in backup mode
    assertFalse(reserve.visible.get());

    press(fragment, "Max output power");
    InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("52.3", input.inputField.getText().toString());
    // 7000 kW is 70000 tenths, beyond a 16-bit register: refused
    input.inputField.setText("7000");
    // 7000 kW at scaling 0.1 needs 70000, which is above 65535, so the field shows the
    // out-of-range error.
    assertEquals(app.getString(StringResIds.errorOutOfRange), input.inputLayout.getError().toString());
    // The positive button stays disabled while the field shows an error.
    assertFalse(input.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    input.inputField.setText("61.5");
    input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // 61.5 divided by the 0.1 scaling is written as 615.
    waitAndIdle(() -> inverter.holding.get(40100, 1)[0] == 615);

    press(fragment, "Work mode");
    ItemPickerDialog picker = (ItemPickerDialog) ShadowDialog.getLatestDialog();
    RecyclerView options = picker.findViewById(ViewIds.itemList);
    shadowOf(Looper.getMainLooper()).idle();
    // The picker's list must be measured and laid out before it has rows to click.
    options.measure(0, 0);
    options.layout(0, 0, 500, 1000);
    // Row 2 is Backup, value 2. Writing it meets the reserve's pre-action rule (40102 equal to 2),
    // so the reserve becomes visible.
    clickable(options.getChildAt(2)).performClick();
    waitAndIdle(() -> inverter.holding.get(40102, 1)[0] == 2 && reserve.visible.get());
    assertEquals("Backup", mode.statusText.get());
    // The reserve has no scaling, so its raw register value of 40 is shown as it is.
    assertEquals("40", reserve.primaryDisplay.get());

    // The switch inside the row is clicked directly, as a finger toggles it, instead of through
    // press().
    find(row(fragment, "Night standby"), android.widget.CompoundButton.class).performClick();
    // Switching it on writes 0xAA to its register.
    waitAndIdle(() -> inverter.holding.get(40104, 1)[0] == 0xAA);
    assertTrue(standby.checked.get());

    press(fragment, "Clear counters");
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // A confirm item writes 0xAA to its register once the dialog is accepted.
    waitAndIdle(() -> inverter.holding.get(40115, 1)[0] == 0xAA);

    // the user reset, in the shipped menu's system parameters, puts the settings back and the app returns to the login
    GenericSettingsBleActivity system = section(settings(home(null).get()), "SYSTEM_PARAMETERS");
    press(settings(system), "RESET_USER_SETTING");
    AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(StringResIds._RESET_USER_SETTING), shadowOf(reset).getTitle().toString());
    reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitAndIdle(system::isFinishing);
    // Registers 40100 to 40104 are read together after the reset. The first four match what the
    // screen showed before any change: 523 for 52.3 kW, 65526 for -10, 1 for Zero export and 40
    // for the reserve.
    assertArrayEquals(new int[] {523, 65526, 1, 40, 85}, inverter.holding.get(40100, 5));
    next(LoginBleActivity.class);
    waitFor(() -> !DeviceStatus.getInstance().connected.get());

    // the factory reset puts back the passwords too (one changed here as the password screen would)
    inverter.holding.setText(36050, 10, "Adm1n-New9");
    // 40100 is changed first, so the factory reset can be seen to put back 523.
    inverter.holding.set(40100, 700);
    // Both singletons are dropped after the earlier disconnect, so the new session builds a fresh
    // connection and device status.
    BleConnection.instance = null;
    DeviceStatus.instance = null;
    InverterStandIn.connectBehindExchange(app, "SN-240117", "Admin");
    GenericSettingsBleActivity again = section(settings(home(null).get()), "SYSTEM_PARAMETERS");
    press(settings(again), "RESET_FACTORY_SETTING");
    AlertDialog factory = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(StringResIds._RESET_FACTORY_SETTING), shadowOf(factory).getTitle().toString());
    factory.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitAndIdle(again::isFinishing);
    // The text at 36050 no longer holds the value written above; the factory reset has put it
    // back.
    assertEquals("Adm1n-Key9", inverter.holding.text(36050, 10));
    assertEquals(523, inverter.holding.get(40100, 1)[0]);
    waitFor(() -> !DeviceStatus.getInstance().connected.get());
  }

  @Test public void theUserSectionShowsTheAppVersionAndSavesAndAppliesLanguageAndDarkMode() throws Exception {
    // Connected as User, so this test uses the user's section of the shipped menu.
    InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    ActivityController<SolarHomeBleActivity> controller = home(null);
    BleSettingsFragment fragment = settings(controller.get());

    AppVersionFragment version = (AppVersionFragment) fragment.getChildFragmentManager().findFragmentByTag("AppVersionFragment");
    String appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    // The version row shows the label and the package's versionName, wrapped in parentheses with a
    // leading space.
    assertEquals(" (" + app.getString(StringResIds.version_label) + " : " + appVersion + ")", version.versionText.getText().toString());
    version.versionLayout.performClick();
    assertEquals(AboutBleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    LanguageSelectFragment language = (LanguageSelectFragment) fragment.getChildFragmentManager().findFragmentByTag("LanguageSelectFragment");
    assertEquals(" (" + app.getString(StringResIds.english_lang) + ")", ((TextView) language.getView().findViewById(ViewIds.tv_language_name)).getText().toString());
    // The dark mode card must be resumed before its toggle and text are checked.
    assertTrue(fragment.getChildFragmentManager().findFragmentByTag("DarkModeFragment").isResumed());
    assertEquals("Day mode", ((TextView) fragment.getChildFragmentManager().findFragmentByTag("DarkModeFragment").getView().findViewById(com.valvador.conextsolar.R.id.tvSelectedMode)).getText().toString());
    language.getView().findViewById(ViewIds.rlLanguageSelect).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The language dialog is shown by the language card's child fragment manager, not by the
    // settings fragment's.
    LanguageDialogFragment dialog = (LanguageDialogFragment) language.getChildFragmentManager().findFragmentByTag("LanguageDialogFragment");
    RecyclerView languages = dialog.getView().findViewById(ViewIds.rv_languages);
    languages.measure(0, 0);
    languages.layout(0, 0, 500, 2000);
    assertEquals(6, languages.getAdapter().getItemCount());
    // Row 4 is German; the dialog keeps the label of the chosen language, not its code.
    clickable(languages.getChildAt(4)).performClick();
    assertEquals(app.getString(StringResIds.german_lang), dialog.selectedLanguage);
    // The current instance is kept, so recreation can be detected as a different activity
    // afterwards.
    SolarHomeBleActivity before = controller.get();
    dialog.getView().findViewById(ViewIds.btn_apply).performClick();
    // home shows its tab 100 ms after it is made
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    // A different instance shows that the activity was recreated to take the new language.
    assertTrue(controller.get() != before);
    assertEquals("de", LocaleManager.INSTANCE.getSavedLanguage(app));
    // Applying the language also changes the JVM default locale, which dayAndLocale resets after
    // the test.
    assertEquals("de", Locale.getDefault().getLanguage());
    // a screen's context as the Bluetooth screens' attachBaseContext makes it
    assertEquals("de", LocaleManager.INSTANCE.applySavedLocale(app).getResources().getConfiguration().getLocales().get(0).getLanguage());
    // the screen is recreated in the new language
    fragment = settings(controller.get());
    // The fragments must be looked up again, because the recreated activity made new ones.
    language = (LanguageSelectFragment) fragment.getChildFragmentManager().findFragmentByTag("LanguageSelectFragment");
    assertEquals(" (" + app.getString(StringResIds.german_lang) + ")", ((TextView) language.getView().findViewById(ViewIds.tv_language_name)).getText().toString());

    DarkModeFragment dark = (DarkModeFragment) fragment.getChildFragmentManager().findFragmentByTag("DarkModeFragment");
    // and the screen's own texts read in German
    assertEquals("Tagmodus", ((TextView) dark.getView().findViewById(com.valvador.conextsolar.R.id.tvSelectedMode)).getText().toString());
    SwitchCompat toggle = dark.getView().findViewById(ViewIds.dark_mode_toggle);
    assertFalse(toggle.isChecked());
    // Toggling saves night mode in the app's preferences and sets AppCompat's default night mode,
    // which dayAndLocale resets afterwards.
    toggle.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(NightModePrefs.isNightMode(app));
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
  }

  /** Screens left open would be recreated with the next test's day or night mode, each at once under the host. */
  @After public void closeScreens() {
    // Each recorded screen is paused, stopped and destroyed in the order it was built.
    for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
  }

  @After public void dayAndLocale() {
    // Night mode and the default locale are global, so they are reset to day and US English for
    // the next test.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    Locale.setDefault(Locale.US);
  }

  @Test public void parserRulesReadRegistersTypesAccessAndOptionFamilies() throws Exception {
    // The user name is set before parsing, so the Admin-only item below is dropped.
    DeviceStatus.getInstance().deviceName.set("User");
    // The option family is taken from the current connection model, so "Ours" matches and "Theirs"
    // does not.
    String family = DeviceStatus.getInstance().connectionState.getShortName();
    UiItem root = menu("<SET title='Inverter'>"
        + "<COM title='Energy' VT='number' REG='4#5017' dataType='U32' registerCount='1'><number scaling='0.01' unit='kWh'/></COM>"
        + "<COM title='Slot %@' placeholder='2' VT='list' REG='3#40102'><list>"
        + "<option title='Ours' value='1' deviceFamily='" + family + "'/><option title='Theirs' value='2' deviceFamily='ZZ99'/>"
        + "<option title='Linked' value='3'><combinedAction REG='3#40103' value='7'/></option></list></COM>"
        + "<COM title='Admin only' VT='switch' REG='3#40104' accessLevel='Admin'/>"
        + "<SET title='Nested' VT='HEADER' refresh='x'><PA><action REG='3#40102' value='2' state='visible' math='and' bit='6'/></PA></SET>"
        + "</SET>");
    // the Admin's item is left out for a User
    assertEquals(3, root.children.size());
    UiItem energy = root.children.get(0);
    // "4#5017" gives the 4X function code and address 5017.
    assertEquals(ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X, energy.modbusAddressType);
    assertEquals(5017, energy.modbusAddress);
    // a 32-bit type takes two registers whatever the count says
    assertEquals(2, energy.modbusRegisterCount);
    // Scaling and unit come from the nested number element.
    assertEquals(0.01f, energy.scaling, 0f);
    assertEquals("kWh", energy.unit);
    UiItem slot = root.children.get(1);
    // The %@ in the title is replaced by the placeholder attribute, 2.
    assertEquals("Slot 2", slot.displayTitle);
    // an option for another device family is left out
    assertEquals(2, slot.enumValues.size());
    assertEquals("Ours", slot.enumValues.get(0).label);
    // The second kept option is "Linked", whose combinedAction becomes a linked register: 40103
    // with value 7.
    assertEquals(40103, slot.enumValues.get(1).register.address);
    assertEquals(7, slot.enumValues.get(1).register.value);
    UiItem nested = root.children.get(2);
    // A SET can carry a view type; HEADER is read from its VT attribute.
    assertEquals(ViewType.HEADER, nested.viewType);
    // an item behind a pre-action waits for its register before it shows
    assertFalse(nested.visibility);
    Condition condition = nested.conditions.get(0);
    assertEquals(VisibilityAction.VISIBLE, condition.action);
    assertEquals(LogicOperator.AND, condition.operator);
    // The action's state, math and bit attributes become the condition's action, operator and
    // mask, and its value becomes the expected value.
    assertEquals(6, condition.mask);
    assertEquals(2, condition.expectedValue);
    // unknown names: a view type or data type the parser does not know gives none, an unknown state shows
    assertNull(ViewType.parse("NUMBER"));
    assertNull(DataType.parse("u16"));
    // An unknown state falls back to VISIBLE instead of returning null.
    assertEquals(VisibilityAction.VISIBLE, VisibilityAction.parse("hidden"));
  }

  private static Condition condition(VisibilityAction action, LogicOperator operator, long expected, long mask, int actual) {
    Condition condition = new Condition();
    condition.action = action;
    condition.operator = operator;
    condition.expectedValue = expected;
    condition.mask = mask;
    // expectedBytes holds the register's current value as two bytes, high byte first; for example
    // 0x0E becomes {0x00, 0x0E}.
    condition.expectedBytes = new byte[] {(byte) (actual >> 8), (byte) actual};
    return condition;
  }

  private static UiItem item(Condition... conditions) {
    UiItem item = new UiItem();
    item.title = "x";
    // Every test item sits on 40102, and its conditions are evaluated against the bytes each
    // condition holds.
    item.modbusAddress = 40102;
    item.conditions.addAll(java.util.Arrays.asList(conditions));
    return item;
  }

  @Test public void pairedValuesReadTheLowWordFirst() {
    UiItem power = item();
    power.dataType = DataType.S32;
    PairedNumericComponent pair = new PairedNumericComponent(power, null);
    // The low word 0xFF9C comes first and the high word is 0xFFFF, so the value is 0xFFFFFF9C,
    // which is -100 as S32.
    pair.decodeAndDisplay(new byte[] {(byte) 0xFF, (byte) 0x9C, (byte) 0xFF, (byte) 0xFF}, pair.primaryDisplay, 1f);
    assertEquals("-100", pair.primaryDisplay.get());
  }

  @Test public void visibilityEnablingAndOptionMappingFollowTheRegisters() {
    // a condition not yet read hides and disables
    Condition unread = condition(VisibilityAction.VISIBLE, null, 2, 0, 0);
    // Null bytes stand for a register that has not been read yet.
    unread.expectedBytes = null;
    SwitchComponent waiting = new SwitchComponent(item(unread), null);
    assertFalse(waiting.isVisibleByRules());
    assertFalse(waiting.isEnabledByRules());
    // visible: equal value, or every bit of the mask set
    assertTrue(new SwitchComponent(item(condition(VisibilityAction.VISIBLE, null, 2, 0, 2)), null).isVisibleByRules());
    // Mask 6 is binary 110, and 0x0E (1110) has both of those bits set, so the item is visible.
    assertTrue(new SwitchComponent(item(condition(VisibilityAction.VISIBLE, null, 0, 6, 0x0E)), null).isVisibleByRules());
    // 0x04 (100) lacks the mask's lower bit, so the item stays hidden.
    assertFalse(new SwitchComponent(item(condition(VisibilityAction.VISIBLE, null, 0, 6, 0x04)), null).isVisibleByRules());
    // and / or from left to right; a matching invisible rule wins over a visible one
    assertFalse(new SwitchComponent(item(condition(VisibilityAction.VISIBLE, null, 2, 0, 2),
        condition(VisibilityAction.VISIBLE, LogicOperator.AND, 1, 0, 0)), null).isVisibleByRules());
    // The first condition fails (2 against 3), but OR with the second (1 equal to 1) makes the
    // item visible.
    assertTrue(new SwitchComponent(item(condition(VisibilityAction.VISIBLE, null, 2, 0, 3),
        condition(VisibilityAction.VISIBLE, LogicOperator.OR, 1, 0, 1)), null).isVisibleByRules());
    assertFalse(new SwitchComponent(item(condition(VisibilityAction.VISIBLE, null, 2, 0, 2),
        condition(VisibilityAction.INVISIBLE, null, 5, 0, 5)), null).isVisibleByRules());
    // enabling compares the value only
    SwitchComponent enabling = new SwitchComponent(item(condition(VisibilityAction.ENABLE, null, 1, 0, 1)), null);
    assertTrue(enabling.isEnabledByRules());
    // An ENABLE rule does not hide the item: an enabled item is also visible.
    assertTrue(enabling.isVisibleByRules());
    assertFalse(new SwitchComponent(item(condition(VisibilityAction.ENABLE, null, 1, 0, 0)), null).isEnabledByRules());

    // options: the register's value picks the label; with a linked register both values must match
    UiItem list = item();
    for (int i = 0; i < 3; i++) {
      EnumOption option = new EnumOption();
      option.label = "mode " + i;
      // The values are 0, 1 and 1: rows 1 and 2 share value 1 and differ only in what their linked
      // register 40103 must hold, 1 or 2.
      option.value = (short) (i == 2 ? 1 : i);
      if (i > 0) {
        option.register = new ModbusRegister();
        option.register.address = 40103;
        option.register.value = i;
      }
      list.enumValues.add(option);
    }
    list.registerSpec = new ModbusRegister();
    // The registerSpec makes the component also track 40103, the register its options are linked
    // to.
    list.registerSpec.address = 40103;
    OptionComponent options = new OptionComponent(list, null);
    options.updateValue(new RegisterKey(40103, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X), new byte[] {0, 2});
    options.updateValue(new RegisterKey(40102, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X), new byte[] {0, 1});
    // 40103 holds 2 and 40102 holds 1, which matches row 2 only, so the label is "mode 2".
    assertEquals("mode 2", options.statusText.get());
    options.updateValue(new RegisterKey(40102, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X), new byte[] {0, 0});
    // Value 0 matches row 0, which has no linked register, so 40103 is not checked.
    assertEquals("mode 0", options.statusText.get());
    // a value no option has leaves the last label
    options.updateValue(new RegisterKey(40102, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X), new byte[] {0, 9});
    // No option has the value 9, so the last matched label is kept.
    assertEquals("mode 0", options.statusText.get());
  }

  @Test public void validatorsRefuseEmptyPaddedMalformedAndOutOfRangeValues() {
    InputDialog.InputConfig config = new InputDialog.InputConfig();
    // These bounds set the range the validators accept: from -65536 to 65535.
    config.setMaxDate(65535);
    config.setMinDate(-65536);
    IntegerValidator integers = new IntegerValidator(app);
    // A valid value returns null; each failure returns the text of its error message.
    assertNull(integers.validateInput("65535", config));
    assertEquals(app.getString(StringResIds.errorOutOfRange), integers.validateInput("65536", config));
    assertEquals(app.getString(StringResIds.errorEmptyInput), integers.validateInput("", config));
    // A leading space is refused as invalid, not trimmed away.
    assertEquals(app.getString(StringResIds.errorInvalidInput), integers.validateInput(" 12", config));
    assertEquals(app.getString(StringResIds.errorInvalidInput), integers.validateInput("1.5", config));
    // decimals are checked as the register holds them: 6553.5 at one decimal place is 65535
    config.decimalPlaces = 1;
    DecimalValidator decimals = new DecimalValidator(app);
    // With one decimal place the input is checked after conversion to register units: 6553.5
    // becomes 65535, which is within range, and 6553.6 becomes 65536, which is not.
    assertNull(decimals.validateInput("6553.5", config));
    assertEquals(app.getString(StringResIds.errorOutOfRange), decimals.validateInput("6553.6", config));
    // A comma is not accepted as the decimal separator.
    assertEquals(app.getString(StringResIds.errorInvalidInput), decimals.validateInput("6,5", config));
  }
}
