/*
 * Robolectric tests for the Bluetooth home's live dashboard and run information tabs, together
 * with the decoding those tabs use. Before each test InverterStandIn.inRange makes an inverter
 * reachable. The screen tests then connect to it with a serial and user name, build
 * SolarHomeBleActivity, advance the main looper and poll the PowerMonitor or the inverter's
 * request log. The decoding tests feed raw bytes to PowerMonitor and to components made by
 * CellFactory. They check that registers arrive high byte first, that two-register values are
 * assembled low word first, and how values are scaled and formatted.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.valvador.conextsolar.RunApp.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.ble.BleConnection;
import app.ble.DeviceStatus;
import app.ble.InverterModel;
import app.ble.ViewIds;
import app.common.RunState;
import app.inverter.log.PowerMonitor;
import app.modbus.ModbusRequest.FunctionCode;
import app.modbus.RegisterKey;
import c.h.b.cell.HeaderCell;
import c.h.b.cell.NumberCell;
import c.h.b.factory.CellFactory;
import app.device.component.NumericComponent;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.solrivex.view.activities.SolarHomeBleActivity;
import device.config.DataType;
import device.config.UiItem;
import device.config.ViewType;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.InverterStandIn;

/** The live dashboard and run information tabs against the stand-in inverter, and the register decoding they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BleLiveTabsTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before public void inverters() throws Exception {
    InverterStandIn.inRange(app);
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Unlike a plain wait, this fails the test with a message when the condition is not met in
    // time.
    assertTrue("waited too long", com.valvador.conextsolar.RunApp.waitFor(8, condition));
  }

  @Test public void dashboardShowsPowerRunStateAndTheDaysChartAndPollsEveryFiveSeconds() throws Exception {
    // The session is opened with a serial and the User name before any screen is built, so the
    // dashboard's reads go to this inverter.
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    // the dashboard tab is one for the app's life: it starts empty, as after a home before, with the history due
    DashboardBleFragment dashboard = DashboardBleFragment.Companion.getInstance();
    // The shared fragment is cleared of any data a previous test left, so the history must be
    // fetched again.
    dashboard.resetData();
    // This is the PowerMonitor tied to that fragment; the waits below poll its observable values.
    PowerMonitor monitor = PowerMonitor.Companion.obtain(dashboard);
    SolarHomeBleActivity home = Robolectric.buildActivity(SolarHomeBleActivity.class).setup().get();
    // Runs the main-thread work posted in the first 200 ms after creation, which lets the
    // dashboard issue its first reads.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    // Power and history come from separate reads, so the test waits for both before asserting on
    // either.
    waitFor(() -> monitor.getOutputPower().get() == 1530 && monitor.getHistory().size() > 0);
    // 1530 W is shown in kW with two decimals as 1.53kW, while 640 W stays in watts.
    assertEquals("1.53kW", monitor.getOutputText().get());
    assertEquals("640W", monitor.getCurrentText().get());
    assertEquals(RunState.Running, monitor.getStatus().get());
    assertEquals("Roof East", DeviceStatus.getInstance().deviceAddress.get());
    // the inverter's clock says 13:00, so the samples from 05:00 to 13:00 are drawn, scaled for the CL 33
    assertEquals(41, monitor.getHistory().size());
    // Index 5 is 05:00 plus 5 × 12 minutes, which is 06:00. Its raw value of 20 is multiplied by
    // the 0.33 factor used for this model.
    assertEquals(20 * 0.33f, monitor.getHistory().get(5).getY(), 0.001f);
    // find searches the fragment container's views for the first LineChart, which is the day's
    // chart.
    LineChart chart = find(home.findViewById(ViewIds.fragment_container), LineChart.class);
    waitFor(() -> chart.getData() != null);
    assertEquals(41, chart.getData().getEntryCount());
    // afternoon hours are labelled as such, and a higher sample raises the axis
    assertEquals("15:00", new DashboardBleFragment.DateAxisFormatter().getFormattedValue(50f));
    // Index 41 is the first point after the 41 that were drawn. Its 5000 W value is above every
    // earlier sample.
    monitor.getHistory().add(new Entry(41, 5000f));
    dashboard.onHistoryUpdated();
    shadowOf(Looper.getMainLooper()).idle();
    // After the redraw, a 5000 W sample gives a left-axis maximum of 10000.
    assertEquals(10000f, chart.getAxisLeft().getAxisMaximum(), 0.01f);

    // Changing the inverter's input registers changes what the next poll reads: 820 for the output
    // power and the Standby code for the run state.
    inverter.input.set(5031, 820);
    inverter.input.set(5038, RunState.Standby.code);
    // Advancing five seconds makes the next poll due, and the wait then sees its new values in the
    // monitor.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    waitFor(() -> "820W".equals(monitor.getOutputText().get()) && monitor.getStatus().get() == RunState.Standby);
  }

  @Test public void powerAndRunStateDecoding() {
    // A monitor tied to no fragment, so decoding can be checked without a screen.
    PowerMonitor monitor = new PowerMonitor(null);
    // The bytes are read high byte first, so 0x03E7 is 999, which stays below 1000 and is shown in
    // watts.
    monitor.updateOutputPower(new byte[] {0x03, (byte) 0xE7});
    assertEquals("999W", monitor.getOutputText().get());
    // 0xEA60 is 60000, which is shown in kW with two decimals as 60.00kW.
    monitor.updateOutputPower(new byte[] {(byte) 0xEA, 0x60});
    assertEquals(60000, monitor.getOutputPower().get());
    assertEquals("60.00kW", monitor.getOutputText().get());
    // The two bytes form the code 0x8100, which maps to DeRatingRun.
    monitor.updateStatus(new byte[] {(byte) 0x81, 0x00});
    assertEquals(RunState.DeRatingRun, monitor.getStatus().get());
    // a code no state has, or a reply of the wrong size, shows no state
    monitor.updateStatus(new byte[] {0x12, 0x34});
    assertEquals(RunState.NotAvailable, monitor.getStatus().get());
    // A valid state is set first, so the next line shows that a three-byte reply clears it instead
    // of leaving it unchanged.
    monitor.updateStatus(new byte[] {(byte) 0x81, 0x00});
    monitor.updateStatus(new byte[] {0x00, 0x00, 0x00});
    assertEquals(RunState.NotAvailable, monitor.getStatus().get());

    // 170 bytes hold 85 two-byte samples, read high byte first.
    byte[] samples = new byte[170];
    samples[0] = 0x01; // 256 at 05:00
    samples[3] = 100;  // 100 at 05:12
    // no history without the inverter's clock
    monitor.parseHistory(samples);
    assertEquals(0, monitor.getHistory().size());
    // The cached clock reply that parseHistory needs before it adds any sample; without it, the
    // call above added nothing.
    monitor.cachedData = new byte[] {0x07, (byte) 0xEA, 0, 12, 0, 13, 0, 5, 0, 30, 0, 0};
    // The scale factor follows the model stored in DeviceStatus: CL_30 here, CL_50 further down.
    DeviceStatus.getInstance().connectionState = InverterModel.CL_30;
    monitor.parseHistory(samples);
    // 05:00, 05:12 and 05:24 lie before 05:31
    assertEquals(3, monitor.getHistory().size());
    // The first sample, 256, is multiplied by 0.30 for CL_30, which gives 76.8.
    assertEquals(256 * 0.30f, monitor.getHistory().get(0).getY(), 0.001f);
    DeviceStatus.getInstance().connectionState = InverterModel.CL_50;
    monitor.parseHistory(samples);
    // After the switch to CL_50, the second sample, 100, becomes 50, so that model's factor is
    // 0.50.
    assertEquals(50f, monitor.getHistory().get(1).getY(), 0.001f);
    // a short reply clears the chart
    monitor.parseHistory(new byte[4]);
    assertEquals(0, monitor.getHistory().size());
  }

  @Test public void runInformationOpensWithoutItsEncryptedListAndReadsNothing() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    SolarHomeBleActivity home = Robolectric.buildActivity(SolarHomeBleActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    // the dashboard's first reads are answered before the tab changes
    waitFor(() -> BleConnection.getInstance().commandQueue.isEmpty());
    // The request count is taken once the earlier reads are answered, so later requests can only
    // come from the tab change.
    int before = inverter.requests.size();
    home.findViewById(ViewIds.nav_run_info).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    RunInfoBleFragment runInfo = (RunInfoBleFragment) home.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
    // Gives the tab four seconds of main-thread time in which it could issue reads.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    // run_info_root is an encrypted asset that stays so: no items, so no cells and no register reads
    LinearLayout container = runInfo.getContainer();
    assertNotNull(container);
    assertEquals(0, container.getChildCount());
    assertTrue(BleConnection.getInstance().commandQueue.isEmpty());
    // No request was added after the switch, so the tab read nothing.
    assertEquals(before, inverter.requests.size());
    // The refresh indicator is not left running, even though nothing was loaded.
    assertTrue(!runInfo.getRefreshLayout().isRefreshing());
  }

  @Test public void cellsFromItemsDecodeAndScaleTheirRegisters() {
    UiItem energy = new UiItem();
    energy.title = energy.displayTitle = "Total energy";
    energy.viewType = ViewType.NUMBER;
    energy.dataType = DataType.U32;
    energy.scaling = 0.1f;
    energy.modbusAddress = 5004;
    energy.modbusRegisterCount = 2;
    energy.modbusAddressType = FunctionCode.MODBUS_READ_REGISTERS_4X;
    // A NUMBER view type yields a NumberCell. The third argument is null because no parent is
    // needed to build the cell.
    NumberCell cell = (NumberCell) CellFactory.getInstance().createCell(energy, app, null);
    NumericComponent value = (NumericComponent) cell.getModel();
    // each register comes on its own, as RunInfoBleFragment offers them
    value.updateValue(new RegisterKey(5004, (short) 1, FunctionCode.MODBUS_READ_REGISTERS_4X), new byte[] {(byte) 0x86, (byte) 0xA1});
    // the low word comes first
    value.updateValue(new RegisterKey(5005, (short) 1, FunctionCode.MODBUS_READ_REGISTERS_4X), new byte[] {0x00, 0x01});
    // The low word 0x86A1 is 34465 and the high word is 1, so the value is 0x000186A1, which is
    // 100001. Scaled by 0.1, that gives 10000.1.
    assertEquals("10000.1", value.primaryDisplay.get());
    // the same address read as a holding register is another register
    value.updateValue(new RegisterKey(5005, (short) 1, FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X), new byte[] {0, 0});
    // The key uses the 3X function code while the item reads 4X registers, so the update does not
    // match and the value stays.
    assertEquals("10000.1", value.primaryDisplay.get());

    UiItem temperature = new UiItem();
    temperature.viewType = ViewType.NUMBER;
    temperature.dataType = DataType.S16;
    temperature.modbusAddress = 5008;
    temperature.modbusAddressType = FunctionCode.MODBUS_READ_REGISTERS_4X;
    NumericComponent signed = (NumericComponent) CellFactory.getInstance().createCell(temperature, app, null).getModel();
    // 0xFFF6 read as S16 is -10. With no scaling set, it is shown unchanged.
    signed.updateValue(new RegisterKey(5008, (short) 1, FunctionCode.MODBUS_READ_REGISTERS_4X), new byte[] {(byte) 0xFF, (byte) 0xF6});
    assertEquals("-10", signed.primaryDisplay.get());

    UiItem unknown = new UiItem();
    // An empty item with no view type falls back to a HeaderCell.
    assertTrue(CellFactory.getInstance().createCell(unknown, app, null) instanceof HeaderCell);
  }
}
