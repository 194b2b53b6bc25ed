/*
 * Drives first-time quick setup under Robolectric against InverterStandIn. A Country is built by
 * hand and passed to QuickSettingsBleActivity as an extra, because the country list screen shows
 * no rows. The first test sets the date, time and address through the screen's dialogs, applies
 * them, reads the registers written to the inverter, and then follows the started home intent into
 * the system settings menu. The second removes one holding register, so the first write is
 * refused, and counts the retries. The third calls DateTimeViewModel and IntegerValidator directly
 * to check date rollover, time formatting and the address rule.
 */
package com.solrivex.view.activities;

import static com.solrivex.view.activities.LoginBleActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.databinding.DataBindingUtil;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.databinding2.ActivityQuickSettingsLayoutBinding;
import app.dialog2.DatePickerDialog2;
import app.dialog2.InputDialog;
import app.dialog2.TimePickerDialog;
import app.inverter.log.DateTimeViewModel;
import app.timepicker.validation.IntegerValidator;
import com.valvador.conextsolar.RunApp;
import device.config.Country;
import device.config.UiItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.InverterStandIn;

/** First-time setup against the stand-in inverter: country, grid code, date and time and address written to it. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsBleActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before public void inverters() throws Exception {
    InverterStandIn.inRange(app);
  }

  /**
   * Fills only name, code and gridValue. The values appear in the written registers in the order
   * code, then gridValue.
   */
  private static Country country(String name, int code, int gridValue) {
    Country country = new Country();
    country.name = name;
    country.code = code;
    country.gridValue = gridValue;
    return country;
  }

  /**
   * setup() takes the activity through create, start, resume and visible, so its views and view
   * model are ready when this returns.
   */
  private QuickSettingsBleActivity quickSettings(Country country) {
    Intent intent = new Intent(app, QuickSettingsBleActivity.class).putExtra("country", country);
    return Robolectric.buildActivity(QuickSettingsBleActivity.class, intent).setup().get();
  }

  private static ActivityQuickSettingsLayoutBinding binding(QuickSettingsBleActivity activity) {
    // Data binding is found on the first child of android.R.id.content, which is the root of the
    // inflated layout.
    return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
  }

  @Test public void setupWritesCountryGridCodeDateTimeAndAddressToTheInverter() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240388", "Admin");
    // the country list is an encrypted asset that stays so: without it the list is empty
    CountrySelectionBleActivity countries = Robolectric.buildActivity(CountrySelectionBleActivity.class).setup().get();
    assertEquals(0, ((ListView) countries.findViewById(ViewIds.countryListView)).getAdapter().getCount());

    // so the country that a row would pass on is given as the list would give it
    QuickSettingsBleActivity quick = quickSettings(country("Portugal", 2, 5));
    ActivityQuickSettingsLayoutBinding views = binding(quick);

    views.dateText.performClick();
    DatePickerDialog2 date = (DatePickerDialog2) ShadowDialog.getLatestDialog();
    shadowOf(Looper.getMainLooper()).idle();
    // The year wheel's position is the year minus 2000 (25 here). The month and day wheels are
    // zero-based, so they use 2 and 13.
    date.yearLayoutManager.scrollToPositionWithOffset(2025 - 2000, 0);
    date.monthLayoutManager.scrollToPositionWithOffset(3 - 1, 0);
    date.dayLayoutManager.scrollToPositionWithOffset(14 - 1, 0);
    // Idling lets the scrolls settle before OK reads what the wheels show.
    shadowOf(Looper.getMainLooper()).idle();
    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("14-03-2025", views.dateText.getText().toString());

    views.timeText.performClick();
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    shadowOf(Looper.getMainLooper()).idle();
    // Positions 9, 7 and 5 become the zero-padded "09:07:05".
    scrollWheel(time.findViewById(ViewIds.hourList), 9);
    scrollWheel(time.findViewById(ViewIds.minuteList), 7);
    scrollWheel(time.findViewById(ViewIds.secondList), 5);
    shadowOf(Looper.getMainLooper()).idle();
    time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("09:07:05", views.timeText.getText().toString());

    views.addressText.performClick();
    InputDialog address = (InputDialog) ShadowDialog.getLatestDialog();
    shadowOf(Looper.getMainLooper()).idle();
    // an address beyond 246 is refused: the dialog shows why and its OK button stays off
    address.inputField.setText("300");
    assertEquals(app.getString(StringResIds.errorOutOfRange), address.inputLayout.getError().toString());
    assertFalse(address.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    address.inputField.setText("17");
    assertTrue(address.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(17, quick.viewModel.getModbusAddress().get());

    views.applyButton.performClick();
    // The register at 30030 is waited for first. Once it reads 0xCF, the other registers are read.
    waitFor(() -> inverter.holding.get(30030, 1)[0] == 0xCF);
    // The country code comes first and the grid value second.
    assertArrayEquals(new int[] {2, 5}, inverter.holding.get(32310, 2));
    // Year, month, day, hour, minute and second, each in its own register.
    assertArrayEquals(new int[] {2025, 3, 14, 9, 7, 5}, inverter.holding.get(30020, 6));
    assertArrayEquals(new int[] {17}, inverter.holding.get(30460, 1));
    // setup ends on home, with the settings menu's title and sections
    waitFor(() -> shadowOf(quick).peekNextStartedActivity() != null);
    Intent home = shadowOf(quick).getNextStartedActivity();
    assertEquals(SolarHomeBleActivity.class.getName(), home.getComponent().getClassName());
    assertEquals(app.getString(StringResIds.settings_title), home.getStringExtra("title"));
    // The home intent carries the settings menu as a serializable list of 10 UiItem sections.
    assertEquals(10, ((java.util.List<?>) home.getSerializableExtra("settings")).size());
    // Building the home activity from that intent checks that it starts with those extras.
    Robolectric.buildActivity(SolarHomeBleActivity.class, home).setup();
    // its System parameters show the inverter's clock at the date and time set above
    UiItem system = ((java.util.List<UiItem>) home.getSerializableExtra("settings")).stream().filter(i -> "SYSTEM_PARAMETERS".equals(i.title)).findFirst().get();
    GenericSettingsBleActivity menu = Robolectric.buildActivity(GenericSettingsBleActivity.class,
        new Intent(app, GenericSettingsBleActivity.class).putExtra("settings", system.children)).setup().get();
    // RunApp.shownTexts collects the texts under the menu's decor view. Both values must appear in
    // it.
    waitFor(() -> RunApp.shownTexts(menu.getWindow().getDecorView()).containsAll(java.util.List.of("14-03-2025", "09:07:05")));
  }

  private static void scrollWheel(androidx.recyclerview.widget.RecyclerView wheel, int position) {
    ((androidx.recyclerview.widget.LinearLayoutManager) wheel.getLayoutManager()).scrollToPositionWithOffset(position, 0);
  }

  @Test public void aRefusedWriteIsTriedFourTimesThenTheChainStopsWithTheError() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240388", "Admin");
    // Removing 32310 from the holding values makes the inverter refuse writes to it. The grid
    // value of -1 is never reached.
    inverter.holding.values.remove(32310);
    QuickSettingsBleActivity quick = quickSettings(country("Chile", 6, -1));
    binding(quick).applyButton.performClick();
    // the inverter's exception reply is too short to be an answer: after the last try the screen says so
    String invalid = app.getString(StringResIds.invalid_data_received);
    // The test waits for both the toast and a progress dialog that exists and has been dismissed,
    // so the retries are finished before counting.
    waitFor(() -> invalid.equals(LoginBleActivityTest.latestToast()) && quick.progressDialog != null && !quick.progressDialog.isShowing());
    // Counts requests whose byte 1 is 0x10 and whose 16-bit value at offset 2 is 0x7E36 - 1.
    long countryWrites = inverter.requests.stream().filter(r -> r[1] == 0x10 && InverterStandIn.u16(r, 2) == 0x7E36 - 1).count();
    assertEquals(4, countryWrites);
    // nothing after the country code was written
    assertEquals(countryWrites, inverter.requests.stream().filter(r -> r[1] == 0x10).count());
    // The register that reads 0xCF after a full setup is still 0, so the chain never reached it.
    assertEquals(0, inverter.holding.get(30030, 1)[0]);
  }

  @Test public void dateAndTimeTextsAndTheAddressRule() {
    QuickSettingsBleActivity quick = quickSettings(country("Portugal", 2, 5));
    DateTimeViewModel model = quick.viewModel;
    // the date wheels open on the set month and list its days: 28 in February 2025
    model.getYearField().set(2025);
    model.getMonthField().set(2);
    model.getDayField().set(14);
    quick.onDayPicked();
    shadowOf(Looper.getMainLooper()).idle();
    // The day wheel for February of a non-leap year holds the 28 days plus two more entries.
    assertEquals(28 + 2, ((DatePickerDialog2) ShadowDialog.getLatestDialog()).days.size());
    model.getYearField().set(2024);
    model.getMonthField().set(2);
    model.getDayField().set(30);
    model.updateDateText();
    // the calendar rolls an impossible day over into the next month
    assertEquals("01-03-2024", model.getDateText().get());
    model.getHourField().set(23);
    model.getMinuteField().set(0);
    model.getSecondField().set(59);
    model.updateTimeText();
    // Each field is zero-padded to two digits.
    assertEquals("23:00:59", model.getTimeText().get());

    IntegerValidator validator = new IntegerValidator(app);
    InputDialog.InputConfig range = new InputDialog.InputConfig();
    // The min and max date setters act here as the integer bounds 1 and 246 for the address.
    range.setMinDate(1L);
    range.setMaxDate(246L);
    // null means valid, and the upper bound 246 is inclusive. A value below the minimum, a
    // non-digit or a leading space, and empty input each get their own message.
    assertNull(validator.validateInput("246", range));
    assertEquals(app.getString(StringResIds.errorOutOfRange), validator.validateInput("0", range));
    assertEquals(app.getString(StringResIds.errorInvalidInput), validator.validateInput("12a", range));
    assertEquals(app.getString(StringResIds.errorInvalidInput), validator.validateInput(" 12", range));
    assertEquals(app.getString(StringResIds.errorEmptyInput), validator.validateInput("", range));
  }
}
