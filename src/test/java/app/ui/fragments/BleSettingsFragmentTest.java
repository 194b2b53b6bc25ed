package app.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import app.ble.BleScanner;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.config.ConfigParser;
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
import com.solrivex.view.activities.GenericSettingsBleActivity;
import com.solrivex.view.activities.LoginBleActivity;
import device.config.UiItem;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import javax.xml.parsers.DocumentBuilderFactory;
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

  /** A settings menu of our own, in the form ConfigParser reads (the app's own menu is an encrypted asset). */
  static final String MENU = "<SET title='Inverter'>"
      + "<SET title='Grid settings'>"
      + "<COM title='Max output power' VT='number' REG='3#40100' dataType='U16'><number scaling='0.1' unit='kW'/></COM>"
      + "<COM title='Reactive offset' VT='number' REG='3#40101' dataType='S16'/>"
      + "<COM title='Work mode' VT='list' REG='3#40102'><list><option title='Grid tie' value='0'/>"
      + "<option title='Zero export' value='1'/><option title='Backup' value='2'/></list></COM>"
      + "<COM title='Backup reserve' VT='number' REG='3#40103' accessLevel='Admin'><PA><action REG='3#40102' value='2' state='visible'/></PA></COM>"
      + "<COM title='Installer limit' VT='number' REG='3#40103' accessLevel='Installer'/>"
      + "<COM title='Night standby' VT='switch' REG='3#40104'/>"
      + "<COM title='Site label' VT='string' REG='3#40105' registerCount='4'/>"
      + "<COM title='Commissioned on' VT='date' REG='3#40110' registerCount='3'/>"
      + "<COM title='Export start' VT='time' REG='3#40113' registerCount='2'/>"
      + "<COM title='Clear counters' VT='confirm' REG='3#40115'/>"
      + "</SET>"
      + "<SET title='RESET_USER_SETTING'/><SET title='RESET_FACTORY_SETTING'/>"
      + "</SET>";

  @Before public void inverters() throws Exception {
    BleConnection.instance = null;
    BleScanner.instance = null;
    DeviceStatus.instance = null;
    InverterStandIn.inRange(app);
  }

  static UiItem menu(String xml) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    return new ConfigParser().parseSettings(RuntimeEnvironment.getApplication(), root);
  }

  private GenericSettingsBleActivity open(Intent intent) {
    return Robolectric.buildActivity(GenericSettingsBleActivity.class, intent.setClass(app, GenericSettingsBleActivity.class)).setup().get();
  }

  private static BleSettingsFragment settings(GenericSettingsBleActivity activity) {
    return (BleSettingsFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
  }

  private static BaseCell cell(BleSettingsFragment fragment, String id) {
    for (BaseCell cell : fragment.viewHolders) if (cell.getModel().componentId.equals(id)) return cell;
    throw new AssertionError("no cell " + id);
  }

  /** Presses the row of a cell as a finger does: the first view in it that takes clicks. */
  private static void press(BleSettingsFragment fragment, String id) {
    assertTrue(id, clickable(row(fragment, id)).performClick());
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static View row(BleSettingsFragment fragment, String id) {
    int index = fragment.viewHolders.indexOf(cell(fragment, id));
    return ((ViewGroup) fragment.getView().findViewById(ViewIds.settingsLayout)).getChildAt(index);
  }

  static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  static View clickable(View view) {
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
    for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("waited too long", condition.getAsBoolean());
  }

  private static void waitAndIdle(BooleanSupplier condition) throws InterruptedException {
    waitFor(condition);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
  }

  @Test public void settingsAreReadFromTheInverterAndChangesWrittenBackAndReset() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "Admin");
    // the app's own menu is the encrypted settings asset, which stays so: the parser gives no menu
    assertNull(new ConfigParser().parseSettings(app));
    UiItem root = menu(MENU);

    GenericSettingsBleActivity top = open(new Intent().putExtra("settings", root.children).putExtra("title", root.displayTitle));
    BleSettingsFragment topSettings = settings(top);
    press(topSettings, "Grid settings");
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(GenericSettingsBleActivity.class.getName(), next.getComponent().getClassName());
    GenericSettingsBleActivity grid = open(next);
    ContainerBindingBase screen = DataBindingUtil.getBinding(((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0));
    assertEquals("Grid settings", screen.header.titleView.getText().toString());
    BleSettingsFragment fragment = settings(grid);
    // the Installer's item is left out for an Admin
    assertEquals(9, fragment.viewHolders.size());

    NumericComponent power = (NumericComponent) cell(fragment, "Max output power").getModel();
    NumericComponent offset = (NumericComponent) cell(fragment, "Reactive offset").getModel();
    OptionComponent mode = (OptionComponent) cell(fragment, "Work mode").getModel();
    NumericComponent reserve = (NumericComponent) cell(fragment, "Backup reserve").getModel();
    SwitchComponent standby = (SwitchComponent) cell(fragment, "Night standby").getModel();
    TextComponent label = (TextComponent) cell(fragment, "Site label").getModel();
    DateComponent date = (DateComponent) cell(fragment, "Commissioned on").getModel();
    TimeComponent time = (TimeComponent) cell(fragment, "Export start").getModel();
    waitAndIdle(() -> "30-06-2024".equals(date.dateText.get()) && "07:30".equals(time.display.get()));
    assertEquals("52.3", power.primaryDisplay.get());
    assertEquals("-10", offset.primaryDisplay.get());
    assertEquals("Zero export", mode.statusText.get());
    assertFalse(standby.checked.get());
    assertEquals("Roof-A", label.display.get().trim());
    // the reserve shows only in backup mode
    assertFalse(reserve.visible.get());

    press(fragment, "Max output power");
    InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("52.3", input.inputField.getText().toString());
    // 7000 kW is 70000 tenths, beyond a 16-bit register: refused
    input.inputField.setText("7000");
    assertEquals(app.getString(StringResIds.errorOutOfRange), input.inputLayout.getError().toString());
    assertFalse(input.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    input.inputField.setText("61.5");
    input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitAndIdle(() -> inverter.holding.get(40100, 1)[0] == 615);

    press(fragment, "Work mode");
    ItemPickerDialog picker = (ItemPickerDialog) ShadowDialog.getLatestDialog();
    RecyclerView options = picker.findViewById(ViewIds.itemList);
    shadowOf(Looper.getMainLooper()).idle();
    options.measure(0, 0);
    options.layout(0, 0, 500, 1000);
    clickable(options.getChildAt(2)).performClick();
    waitAndIdle(() -> inverter.holding.get(40102, 1)[0] == 2 && reserve.visible.get());
    assertEquals("Backup", mode.statusText.get());
    assertEquals("40", reserve.primaryDisplay.get());

    find(row(fragment, "Night standby"), android.widget.CompoundButton.class).performClick();
    waitAndIdle(() -> inverter.holding.get(40104, 1)[0] == 0xAA);
    assertTrue(standby.checked.get());

    press(fragment, "Clear counters");
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitAndIdle(() -> inverter.holding.get(40115, 1)[0] == 0xAA);

    // the user reset puts the settings back and the app returns to the login
    press(topSettings, "RESET_USER_SETTING");
    AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(StringResIds._RESET_USER_SETTING), shadowOf(reset).getTitle().toString());
    reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitAndIdle(top::isFinishing);
    assertArrayEquals(new int[] {523, 65526, 1, 40, 85}, inverter.holding.get(40100, 5));
    assertEquals(LoginBleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}
