/*
 * Drives the inverter app's log screens and the log and transfer helpers under Robolectric. Before
 * every test, inverters() puts InverterStandIn inverters in range, and most tests connect one with
 * a serial and a role through connectBehindExchange. The screen tests reach fragments, view models
 * and handlers through their public fields. They idle the main looper after each UI action so
 * posted work runs, and use waitFor for work done in the background. The last tests call
 * FileTransfer, SingleByteCommand and the log parsers directly with hand-built byte arrays, to
 * check how lengths, counts, checksums and signed values are handled.
 */
package app.inverter.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.ObservableArrayList;
import app.ble.CommandError;
import app.command.SingleByteCommand;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.databinding2.DevicePanelBinding;
import app.databinding2.FragmentBleFaultDetailsBinding;
import app.transfer.parse.model.EventRecord;
import device.events.DeviceEvent;
import com.solrivex.view.activities.EventDetailsFragmentBleActivity;
import androidx.databinding.DataBindingUtil;
import app.ui.fragments.BaseChartFragment;
import app.ui.fragments.DownloadFolderFragment;
import app.ui.fragments.EventListFragment2;
import app.ui.fragments.TabsFragment;
import app.ui.fragments.EnergyChartFragment;
import app.ui.fragments.TabbedPagerFragment;
import app.ui.fragments.TabbedSettingsFragment;
import app.inverter.ble.R;
import app.transfer.FileTransfer;
import com.solrivex.view.activities.LogsBleActivity;
import com.solrivex.view.activities.SolarHomeBleActivity;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import standin.InverterStandIn;

/** The inverter's logs against the stand-in inverter: energy history, event log, export rules; the transfer and log rules. */
@RunWith(RobolectricTestRunner.class)
public class InverterLogTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Runs before each test, so every test starts with the same inverters in range.
   */
  @Before public void inverters() throws Exception {
    InverterStandIn.inRange(app);
  }

  /**
   * Uses the default wait of 8 seconds.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    waitFor(8, condition);
  }

  /**
   * Unlike a plain poll, this fails the test with "waited too long" when RunApp.waitFor reports
   * that the condition never held.
   */
  private static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
    assertTrue("waited too long", com.valvador.conextsolar.RunApp.waitFor(seconds, condition));
  }


  @Test public void energyHistoryShowsDaysMonthsAndYearsFromTheLogs() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    SolarHomeBleActivity home = Robolectric.buildActivity(SolarHomeBleActivity.class).setup().get();
    // Moves the main looper's clock 200 ms ahead, so tasks delayed by up to that long run before
    // the navigation click.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    home.findViewById(ViewIds.nav_tabbed_settings).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    TabbedSettingsFragment tabs = (TabbedSettingsFragment) home.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
    // Slot 0 of TabbedSettingsFragment holds the daily energy chart.
    EnergyChartFragment daily = (EnergyChartFragment) tabs.fragments[0];
    // Three items means three days have been read from the inverter's log.
    waitFor(() -> daily.viewModel.getItems().size() == 3);
    // newest day first; the samples are percents of the CL 33's capacity
    assertEquals(85, daily.viewModel.getItems().get(0).getDataEntries().size());
    assertTrue(daily.viewModel.getItems().get(0).getTitle().startsWith("13 - Dec"));
    // Sample 42 of the newest day is expected at 200 × 33 / 100 = 66.0.
    assertEquals(200 * 33 / 100f, daily.viewModel.getItems().get(0).getDataEntries().get(42), 0.01f);

    tabs.showFragment(1);
    shadowOf(Looper.getMainLooper()).idle();
    TabbedPagerFragment pager = (TabbedPagerFragment) tabs.fragments[1];
    BaseChartFragment monthly = pager.activeFragments[0];
    // Slot 1 is a pager, and its level-0 chart shows months.
    waitFor(() -> monthly.getDataSource().getItems().size() == 3);
    // a month has as many values as days, the days to come at zero
    assertEquals(31, monthly.getDataSource().getItems().get(0).getDataEntries().size());
    // Entry 20, the 21st day of the newest month, reads zero.
    assertEquals(0f, monthly.getDataSource().getItems().get(0).getDataEntries().get(20), 0.01f);
    assertEquals(30, monthly.getDataSource().getItems().get(1).getDataEntries().size());
    assertEquals(31, monthly.getDataSource().getItems().get(2).getDataEntries().size());
    // Entry 1 is the second day of the oldest of the three months.
    assertEquals(30.7f, monthly.getDataSource().getItems().get(2).getDataEntries().get(1), 0.01f);
    // Switching the pager to levels 1 and 2 creates activeFragments at those indexes. The test
    // waits for each one to load before moving to the next level.
    for (int level = 1; level <= 2; level++) {
      pager.tabState.setLevel(level, true);
      shadowOf(Looper.getMainLooper()).idle();
      BaseChartFragment chart = pager.activeFragments[level];
      waitFor(() -> chart.getDataSource().getItems().size() > 0);
    }
    // Level 1 yields two items and level 2 yields three.
    assertEquals(2, pager.activeFragments[1].getDataSource().getItems().size());
    assertEquals(3, pager.activeFragments[2].getDataSource().getItems().size());
  }

  @Test public void eventLogReadsTheActiveEventsButShowsNoneWithoutTheEventTexts() throws Exception {
    InverterStandIn inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    SolarHomeBleActivity home = Robolectric.buildActivity(SolarHomeBleActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    home.findViewById(ViewIds.nav_tabs).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    TabsFragment tabs = (TabsFragment) home.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
    // the active events are read from the inverter's registers
    waitFor(() -> inverter.requests.stream().anyMatch(r -> r.length == 8 && r[1] == 4 && r[2] == 0x15 && r[3] == 0x4C));
    // The sleep gives the reply's background handling time to finish before the looper is idled,
    // so the empty list below is the final state and not an early one.
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, ((EventListFragment2) tabs.tabFragments[0]).getPresenter().getEvents().size());
    // the fault history tab opens with its list (its records stop at the absent event texts)
    tabs.selectTab(1);
    shadowOf(Looper.getMainLooper()).idle();
    // Checks only that the nested list's view is attached to the window, not what it contains.
    assertTrue(tabs.tabFragments[1].getChildFragmentManager().findFragmentById(ViewIds.fragment_container).getView().isAttachedToWindow());
  }

  @Test public void eventDetailsShowTheRecordThatTheListPasses() throws Exception {
    InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    DeviceEvent fault = new DeviceEvent();
    fault.code = 2031;
    fault.classification = DeviceEvent.Classification.Fault;
    fault.title = "Check the AC breaker";
    fault.description = "Grid over-voltage";
    fault.solution = "Wait for the grid to settle";
    // The record's six bytes appear in the shown time in order: year (26 read as 2026), month,
    // day, hour, minute and second. Minute 5 and second 9 are zero-padded to 05 and 09.
    Intent intent = new Intent(app, EventDetailsFragmentBleActivity.class).putExtra("event", new EventRecord(fault, new byte[] {26, 12, 13, 11, 5, 9}));
    EventDetailsFragmentBleActivity details = Robolectric.buildActivity(EventDetailsFragmentBleActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    FragmentBleFaultDetailsBinding shown = DataBindingUtil.getBinding(details.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container).getView());
    // The title view shows the event's description, and the subtitle view shows its solution.
    assertEquals("Grid over-voltage", shown.titleText.getText().toString());
    assertEquals("Wait for the grid to settle", shown.subtitleText.getText().toString());
    assertEquals("2026-12-13 11:05:09", shown.leftText.getText().toString());
    // The numeric code appears as plain text in the right-hand view.
    assertEquals("2031", shown.rightText.getText().toString());
    assertEquals(app.getString(StringResIds.faultStatus), shown.statusText.getText().toString());
  }

  @Test public void aListRowThatShowedAnEventShowsTheFaultsLevelLineWhenReused() {
    DeviceEvent started = new DeviceEvent();
    started.classification = DeviceEvent.Classification.Event;
    DeviceEvent fault = new DeviceEvent();
    fault.classification = DeviceEvent.Classification.Fault;
    ObservableArrayList<EventRecord> records = new ObservableArrayList<>();
    records.add(new EventRecord(started, new byte[] {26, 12, 13, 11, 0, 0}));
    records.add(new EventRecord(fault, new byte[] {26, 12, 13, 11, 5, 9}));
    EventListFragment2.EventAdapter adapter = new EventListFragment2.EventAdapter(app, records);
    FrameLayout parent = new FrameLayout(app);
    // The row made for the Event at position 0 is passed back as convertView for the Fault at
    // position 1. This checks that reusing the row restores the views that the event row changed.
    View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
    assertEquals(View.VISIBLE, row.findViewById(R.id.item_info_tv).getVisibility());
    assertEquals(View.VISIBLE, row.findViewById(R.id.optional_arrow).getVisibility());
  }

  @Test public void exportWritesTheChosenLogsAsFilesInThePickedFolder() throws Exception {
    InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    LogsBleActivity logs = Robolectric.buildActivity(LogsBleActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    DownloadFolderFragment fragment = (DownloadFolderFragment) logs.getSupportFragmentManager().findFragmentById(ViewIds.logs_fragment_container);
    DevicePanelBinding panel = (DevicePanelBinding) DataBindingUtil.getBinding(fragment.getView());
    // choose the folder, select all logs, download
    panel.mSaveButton.performClick();
    File folder = java.nio.file.Files.createTempDirectory("logs").toFile();
    // The picker's result is fed back with a tree Uri for the temporary folder from
    // DocumentTreeStandIn.pick.
    shadowOf(logs).receiveResult(shadowOf(logs).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().setData(standin.DocumentTreeStandIn.pick(folder)));
    panel.mRowLayout.performClick();
    // Each job scrolls the dialog's list to its row; the host's list does not scroll, so its smooth scroll asks for a frame
    // forever, and each frame moves the host's clock on (24 h would end the app): frames run only when the test asks.
    ShadowChoreographer.setPaused(true);
    panel.mActionButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // one job after another, half a second apart
    waitFor(60, () -> fragment.handler.getHasNoActiveJob().get());
    java.util.List<String> names = java.util.Arrays.asList(folder.list());
    // Each file name must be an alphanumeric label, an underscore, the device address (quoted so
    // its characters match literally), an underscore, 14 digits, and .csv.
    assertTrue(names.stream().allMatch(n -> n.matches("[A-Za-z0-9]+_" + java.util.regex.Pattern.quote(DeviceStatus.getInstance().deviceAddress.get()) + "_\\d{14}\\.csv")));
    // the event logs stop at the encrypted event texts, the others are written
    assertEquals(DataExportViewModel.JobStatus.FAILED, fragment.handler.getJobs().get(0).getState().get().getStatus().get());
    // Each listed unit code must have a completed job and a file whose name starts with that job's
    // label followed by an underscore.
    for (int unit : new int[] {97, 103, 80, 94, 65, 67}) {
      DataExportViewModel.ExportJob job = fragment.handler.getJobs().stream().filter(j -> j.getHandler().getUnitCode() == unit).findFirst().get();
      assertEquals(DataExportViewModel.JobStatus.COMPLETED, job.getState().get().getStatus().get());
      assertTrue(names.stream().anyMatch(n -> n.startsWith(job.getFileLabel() + "_")));
    }
    String record = read(folder, fragment.handler.getJobs().get(6).getFileLabel());
    // split drops trailing empty strings, so a final newline does not add a line. Three lines
    // means one header and two rows.
    assertEquals(3, record.split("\n").length);
    assertTrue(record.startsWith("Date and Time,Power limit method,Reactive mode,Bus voltage,"));
    String operating = read(folder, fragment.handler.getJobs().get(13).getFileLabel());
    String[] lines = operating.split("\n");
    assertEquals(3, lines.length);
    // 2 MPPTs and 4 strings give their columns; the row has one value per header column
    assertTrue(lines[0].contains("DC Current 2(A),No. of strings,String Current 1(A),String Current 2(A),String Current 3(A),String Current 4(A),Bus Voltage"));
    // Every row must have as many comma-separated fields as the header.
    assertEquals(lines[0].split(",").length, lines[1].split(",").length);
    assertTrue(lines[1].contains(",18.4,") && lines[1].endsWith(",76,1," + app.getString(R.string.inverter_state_running)));
  }

  /**
   * Returns the first file whose name starts with the label and an underscore. The underscore
   * keeps a longer label with the same beginning from matching.
   */
  private static String read(File folder, String label) throws Exception {
    for (File f : folder.listFiles()) if (f.getName().startsWith(label + "_")) return new String(java.nio.file.Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    throw new AssertionError("no file " + label);
  }

  @Test public void exportWithoutAFolderAsksForOneAndCutRecordsAreNoLog() throws Exception {
    InverterStandIn.connectBehindExchange(app, "SN-240117", "User");
    LogsBleActivity logs = Robolectric.buildActivity(LogsBleActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    DownloadFolderFragment fragment = (DownloadFolderFragment) logs.getSupportFragmentManager().findFragmentById(ViewIds.logs_fragment_container);
    DevicePanelBinding panel = (DevicePanelBinding) DataBindingUtil.getBinding(fragment.getView());
    // The save button is not clicked, so no folder has been chosen before the download is started.
    panel.mRowLayout.performClick();
    panel.mActionButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // no folder yet: the picker opens and no job starts
    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(logs).getNextStartedActivityForResult().intent.getAction());
    // No job leaves NOT_STARTED while the folder picker is open.
    assertTrue(fragment.handler.getJobs().stream().allMatch(j -> j.getState().get().getStatus().get() == DataExportViewModel.JobStatus.NOT_STARTED));
    // a file whose records are shorter than the header says holds no rows
    byte[] file = standin.InverterLogAnswers.build(com.google.gson.JsonParser.parseString(
        "{columns: 188, recordBytes: 188, widths: [1], records: [[26, 12, 13, 11, 0, 0]]}").getAsJsonObject());
    LogExporter exporter = new LogExporter(fragment.handler);
    assertTrue(exporter.isValid(file));
    // Dropping the last byte leaves the record shorter than the header states, so LogExporter
    // rejects it.
    assertTrue(!exporter.isValid(java.util.Arrays.copyOf(file, file.length - 1)));
    file[5] = 100;
    // The same file, with header byte 5 changed to 100, is rejected by RecordLog.
    assertTrue(!new RecordLog(fragment.handler).isValid(file));
  }

  @Test public void transferBlocksAndLogRecordsFollowTheirRules() {
    FileTransfer transfer = FileTransfer.getInstance();
    // the header block: file name, NUL, length digits, NUL
    assertEquals(270, transfer.parsePacketLength(("unit96.log" + (char) 0 + "270" + (char) 0).getBytes()));
    assertEquals(0, transfer.parsePacketLength(("unit96.log" + (char) 0 + "270").getBytes()));
    // data past the announced length is cut off
    transfer.expectedLength = 200;
    // With 200 expected, two 128-byte chunks (256 bytes) are cut to 200.
    transfer.appendData(new byte[128]);
    transfer.appendData(new byte[128]);
    assertEquals(200, transfer.fileData.length);
    transfer.updateProgress();
    // Progress is the received length as a percentage of the expected length: 200 of 200 gives
    // 100.
    assertEquals(100, transfer.progress.get());
    // a header without length digits still collects the data
    transfer.reset();
    transfer.appendData(new byte[128]);
    transfer.appendData(new byte[128]);
    assertEquals(256, transfer.fileData.length);

    java.util.List<Object> heard = new java.util.ArrayList<>();
    SingleByteCommand.SingleByteListener listener = new SingleByteCommand.SingleByteListener() {
      @Override public void onPacket(byte[] packet) { heard.add(packet); }
      @Override public void onFailed(CommandError error) { heard.add(error); }
    };
    byte[] block = standin.InverterLogAnswers.block(3, new byte[] {1, 2, 3});
    SingleByteCommand good = new SingleByteCommand((byte) 6, listener);
    // a block comes in notifications; it counts once whole
    good.receive(java.util.Arrays.copyOf(block, 100));
    assertEquals(0, heard.size());
    // The remaining 33 bytes complete the 133-byte block, and the listener gets a single 128-byte
    // packet.
    good.receive(java.util.Arrays.copyOfRange(block, 100, 133));
    assertEquals(128, ((byte[]) heard.get(0)).length);
    assertEquals(3, ((byte[]) heard.get(0))[2]);
    // a flipped data byte fails the CRC
    block[10] ^= 1;
    new SingleByteCommand((byte) 6, listener).receive(block);
    assertEquals(CommandError.INVALID_DATA_RECEIVED, heard.get(1));

    // A callback that does nothing, for parsers that only need a Callback to be constructed.
    FileHandler.Callback none = new FileHandler.Callback() {
      @Override public void onRetry() { }
      @Override public void onFailed(CommandError errorCode) { }
      @Override public void onDataNotAvailable() { }
    };
    DailyLogParser daily = new DailyLogParser(none);
    // two records of a date and 2 samples each, the second day newer; records beyond the data are not read
    byte[] log = {0, 2, 0, 0, 0, 5, 26, 3, 9, 50, 100, 26, 3, 10, 10, 20};
    assertTrue(daily.isValid(log));
    assertEquals(2, daily.getItems().size());
    assertEquals(10 * 50 / 100f, daily.getItems().get(0).getDataEntries().get(0), 0.01f);
    log[1] = 3;
    // Declaring three records when only two fit makes isValid fail.
    assertTrue(!daily.isValid(log));
    // no records, or no columns: not a log
    assertTrue(!daily.isValid(new byte[] {0, 0, 0, 0, 0, 5}));
    assertTrue(!daily.isValid(new byte[] {0, 1, 0, 0, 0, 0, 26, 3, 9}));
    // a record's minimum boost module temperature below zero stays negative
    RecordLog records = new RecordLog(none);
    // A 6-byte header followed by one 116-byte record. Byte 1 is the count and byte 5 the record
    // length, and the six date bytes take up bytes 6 to 11, so the record's data starts at 12.
    byte[] record = new byte[6 + 116];
    record[1] = 1;
    record[5] = 116;
    System.arraycopy(new byte[] {26, 12, 13, 11, 0, 0}, 0, record, 6, 6);
    // Bytes 0xFF then 6 form the signed 16-bit value 0xFF06 = -250, which read in tenths is -25.0,
    // the value that column 38 of the row shows.
    record[12 + 72] = (byte) 0xFF; // -25.0 °C
    record[12 + 73] = 6;
    assertTrue(records.isValid(record));
    assertEquals("-25.0", records.getRows().get(0).split(",")[38]);
    MonthlyLog monthly = new MonthlyLog(none);
    // Bytes 6 and 7 hold 24 and 2, then come 124 bytes of 4-byte days (31 slots). The expected 29
    // entries show that only the days of that February are used, leap day included.
    byte[] month = new byte[6 + 2 + 124];
    month[1] = 1;
    month[5] = 124;
    month[6] = 24;
    month[7] = 2;
    // Index 28 is the 29th day, and the 12 at byte 1 of its slot reads as 1.2 kWh.
    month[8 + 28 * 4 + 1] = 12; // Feb 29, 2024: 1.2 kWh
    assertTrue(monthly.isValid(month));
    assertEquals(29, monthly.getItems().get(0).getDataEntries().size());
    assertEquals(1.2f, monthly.getItems().get(0).getDataEntries().get(28), 0.001f);
  }
}
