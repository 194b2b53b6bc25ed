/*
 * Tests run under Robolectric with shadow Bluetooth, location and looper services, and drive the
 * BLE layer through its package-visible fields and callbacks. Every listener appends to the shared
 * heard list, so each assertion checks the exact order of successes and errors. Encrypted replies
 * come from deviceFrame with the same session key the @Before step installs, so receive paths are
 * checked against AesCodec and Crc16 directly. FramedCommand.responseCount is static and shared
 * across tests, so tests read it before acting instead of assuming its value.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import app.ble2.BleException;
import app.command.ChecksumCommand;
import app.command.Command;
import app.command.DataCommand;
import app.command.FramedCommand;
import app.command.ResponseCommand;
import app.command.SingleByteCommand;
import app.modbus.AesCodec;
import app.modbus.Crc16;
import app.modbus.ModbusRequest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the Bluetooth jobs rest on: which devices a scan reports, the command frames and their errors, timeouts. */
@RunWith(RobolectricTestRunner.class)
public class BleCommandTest {
  /**
   * Installed as the session key before each test; deviceFrame and the AesCodec calls use it too,
   * so frames built here decrypt inside the commands.
   */
  private static final byte[] KEY = "k3y-of-a-session".getBytes();
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Collects every listener callback in arrival order: names, data arrays, CommandError values,
   * strings or lengths, depending on the test. Tests clear it between sections.
   */
  private final List<Object> heard = new ArrayList<>();

  /**
   * Runs before each test so commands find the key and DeviceStatus.instance starts out null
   * rather than holding an earlier test's value.
   */
  @Before public void session() {
    SessionKeyManager.getInstance().key = KEY;
    DeviceStatus.instance = null;
  }

  /**
   * Narrows each int to a byte, so unsigned values can be written as they read; for example, 0xCF
   * becomes -49.
   */
  private static byte[] bytes(int... v) {
    byte[] b = new byte[v.length];
    for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
    return b;
  }

  /** A reply as the inverter sends it: the Modbus reply with its CRC and a counter, AES-framed with the key. */
  private static byte[] deviceFrame(byte[] reply) throws Exception {
    // Six spare bytes past the reply: two for the CRC and four for a counter left at zero. A
    // five-byte reply gives 11 bytes: reply at 0–4, CRC at 5–6, counter at 7–10.
    byte[] content = Arrays.copyOf(reply, reply.length + 6);
    // appendChecksum runs on its own copy with two extra bytes, and the two bytes at reply.length
    // of its result are copied in as the CRC.
    System.arraycopy(Crc16.getInstance().appendChecksum(Arrays.copyOf(reply, reply.length + 2)), reply.length, content, reply.length, 2);
    return AesCodec.encryptFrame(content, KEY);
  }

  /**
   * A one-register read at 30030 whose listener puts either the data or the error into heard, so a
   * test can tell which path a reply took.
   */
  private DataCommand dataCommand() {
    return new DataCommand(new ModbusRequest(30030, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X),
        new DataCommand.DataListener() {
          @Override public void onData(byte[] data, ModbusRequest request) { heard.add(data); }
          @Override public void onFailed(CommandError error) { heard.add(error); }
        });
  }

  /**
   * No scan record and a timestamp of 0; only the address, the name and an RSSI of -60 are set.
   */
  private ScanResult advertised(String address, String name) {
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    shadowOf(device).setName(name);
    return new ScanResult(device, null, -60, 0L);
  }

  @Test public void scanReportsOnlyInvertersAndNeedsLocationAndBluetooth() throws Exception {
    BleScanner scanner = new BleScanner();
    scanner.listener = new BleScanner.ScanListener() {
      @Override public void onDeviceFound(BleDeviceInfo info) { heard.add(info.getName()); }
      @Override public void onScanError() { heard.add("error"); }
    };
    String[][] devices = {{"SN-1001", "00:00:00:00:00:01"}, {"sn-1002", "00:00:00:00:00:02"}, {"---0003", "00:00:00:00:00:03"},
        {"SN1004", "00:00:00:00:00:04"}, {"Kitchen SN-1005", "00:00:00:00:00:05"}, {"", "00:00:00:00:00:06"}, {null, "00:00:00:00:00:07"}};
    // Callback type 1 is CALLBACK_TYPE_ALL_MATCHES. The expected list fixes the filter: "sn-1002"
    // passes, so case is ignored; "---0003" passes, so letters are not needed; "SN1004" without
    // the hyphen, "Kitchen SN-1005" with a prefix, the empty name and null are dropped.
    for (String[] d : devices) scanner.scanCallback.onScanResult(1, advertised(d[1], d[0]));
    assertEquals(List.of("SN-1001", "sn-1002", "---0003"), heard);

    BleConnection connection = new BleConnection();
    // The checks come in a fixed order: location permission, then a location provider, then the
    // adapter. Each step fixes one condition so that the next error surfaces.
    try {
      connection.getBluetoothAdapter(app);
      fail();
    } catch (BleException e) {
      assertEquals(BleException.ErrorCode.BLE_LOCATION_ACCESS_REQUIRED, e.getErrorCode());
    }
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    try {
      connection.getBluetoothAdapter(app);
      fail();
    } catch (BleException e) {
      assertEquals(BleException.ErrorCode.GPS_NOT_ENABLED, e.getErrorCode());
    }
    // One enabled provider is enough. With the network provider on and GPS still off, the location
    // check passes and the adapter check is reached.
    shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    shadowOf(adapter).setEnabled(false);
    try {
      connection.getBluetoothAdapter(app);
      fail();
    } catch (BleException e) {
      assertEquals(BleException.ErrorCode.BLE_ADAPTER_NOT_ENABLED, e.getErrorCode());
    }
    shadowOf(adapter).setEnabled(true);
    assertTrue(connection.getBluetoothAdapter(app).isEnabled());
  }

  @Test public void encryptedRequestsCarryTheCounterAndRepliesAreJoinedFromChunks() throws Exception {
    DataCommand command = dataCommand();
    long counter = FramedCommand.responseCount;
    byte[] sent = command.encode();
    // The first four bytes of the encoded command are a header. AES covers the rest, which holds
    // the Modbus frame followed by the counter.
    byte[] plain = AesCodec.decrypt(Arrays.copyOfRange(sent, 4, sent.length), KEY);
    byte[] frame = command.request.buildFrame();
    // decryptFrame returns just the Modbus frame, without header or counter. For a counter of
    // 0x0102, the four bytes checked next read 01 02 00 00.
    assertArrayEquals(frame, AesCodec.decryptFrame(sent, KEY));
    // the counter follows the frame, its low word first
    assertArrayEquals(bytes((int) (counter >> 8), (int) counter, 0, 0), Arrays.copyOfRange(plain, frame.length, frame.length + 4));

    // the reply comes in three notifications, the first one shorter than the header
    byte[] reply = deviceFrame(bytes(1, 3, 2, 0, 0xCF));
    // The first notification is three bytes, shorter than the four-byte header, so the command
    // must buffer before it can read the length. After ten bytes, nothing has reached the
    // listener.
    command.receive(Arrays.copyOfRange(reply, 0, 3));
    command.receive(Arrays.copyOfRange(reply, 3, 10));
    assertTrue(heard.isEmpty());
    command.receive(Arrays.copyOfRange(reply, 10, reply.length));
    // The payload is what follows address 1, function 3 and byte count 2.
    assertArrayEquals(bytes(0, 0xCF), (byte[]) heard.get(0));
    assertEquals(Command.CommandState.PROCESSED, command.state);
    assertEquals(counter + 1, FramedCommand.responseCount);
  }

  @Test public void badRepliesFailTheCommandWithTheirError() throws Exception {
    byte[] good = deviceFrame(bytes(1, 3, 2, 0, 0xCF));
    byte[] notMarked = good.clone();
    // Only the first header byte differs and the body stays valid, so the marker byte alone
    // decides the rejection.
    notMarked[0] = 0x68;
    dataCommand().receive(notMarked);
    // The header still counts the old length, so one trailing byte makes the frame longer than
    // declared.
    byte[] tooLong = Arrays.copyOf(good, good.length + 1);
    dataCommand().receive(tooLong);
    byte[] garbled = good.clone();
    // Byte 6 lies past the four-byte header, inside the AES body, so the decrypted content no
    // longer checks out.
    garbled[6] ^= 0x40;
    dataCommand().receive(garbled);
    // a header that counts a body of no whole AES blocks
    byte[] odd = Arrays.copyOf(good, good.length + 1);
    // Raising header byte 2 by one makes the frame no longer fail as the too-long one did. The
    // failure instead comes as ERROR_WHILE_PARSING_RESPONSE.
    odd[2] = (byte) (odd[2] + 1);
    dataCommand().receive(odd);
    // a read the inverter refuses (exception 2) carries no data
    dataCommand().receive(deviceFrame(bytes(1, 0x83, 2)));
    // Each reply goes to a fresh command, so one failure cannot affect the next, and the list
    // holds them in send order.
    assertEquals(List.of(CommandError.INVALID_DATA_RECEIVED, CommandError.INVALID_DATA_RECEIVED,
        CommandError.INVALID_DATA_RECEIVED, CommandError.ERROR_WHILE_PARSING_RESPONSE, CommandError.INVALID_DATA_RECEIVED), heard);

    heard.clear();
    ResponseCommand.ResponseListener written = new ResponseCommand.ResponseListener() {
      @Override public void onResponse(ModbusRequest request) { heard.add("written " + request.getStartAddress()); }
      @Override public void onFailed(CommandError error) { heard.add(error); }
    };
    // 0x754D is 30029, one below the request's 30030. The command still succeeds, and the listener
    // reports the request's own start address.
    new ResponseCommand(new ModbusRequest(30030, bytes(0, 0xCF)), written).receive(deviceFrame(bytes(1, 0x10, 0x75, 0x4D, 0, 1)));
    // a five-byte Modbus exception reply is shorter than the frame check allows, so it counts as invalid data
    new ResponseCommand(new ModbusRequest(30030, bytes(0, 0xCF)), written).receive(deviceFrame(bytes(1, 0x90, 2)));
    assertEquals(List.of("written 30030", CommandError.INVALID_DATA_RECEIVED), heard);

    heard.clear();
    ChecksumCommand.ChecksumListener plain = new ChecksumCommand.ChecksumListener() {
      @Override public void onPacket(byte[] packet) { heard.add(Arrays.toString(packet)); }
      @Override public void onFailed(CommandError error) { heard.add(error); }
    };
    // The two trailing zeros are the room appendChecksum fills with the CRC.
    byte[] rated = Crc16.getInstance().appendChecksum(bytes(1, 4, 2, 0x12, 0x34, 0, 0));
    ChecksumCommand ok = new ChecksumCommand(new ModbusRequest(29501, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X), plain);
    // Split after four bytes, the packet is joined before the CRC is checked.
    ok.receive(Arrays.copyOf(rated, 4));
    ok.receive(Arrays.copyOfRange(rated, 4, rated.length));
    // Flipping one data bit (0x34 to 0x35) keeps the length but breaks the CRC.
    rated[4] ^= 1;
    new ChecksumCommand(new ModbusRequest(29501, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X), plain).receive(rated);
    // a byte count above 127 (64 registers) still gives the frame's length
    byte[] wide = Crc16.getInstance().appendChecksum(Arrays.copyOf(bytes(1, 4, 0x80), 133));
    new ChecksumCommand(new ModbusRequest(29501, (short) 64, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X), plain).receive(wide);
    assertEquals(List.of("[18, 52]", CommandError.INVALID_DATA_RECEIVED, Arrays.toString(new byte[128])), heard);

    heard.clear();
    SingleByteCommand.SingleByteListener transfer = new SingleByteCommand.SingleByteListener() {
      @Override public void onPacket(byte[] packet) { heard.add(packet.length); }
      @Override public void onFailed(CommandError error) { heard.add(error); }
    };
    // A lone byte 4 is handed over as a one-byte packet, whereas 0x15 fails.
    new SingleByteCommand((byte) 0x06, transfer).receive(bytes(4));
    new SingleByteCommand((byte) 0x06, transfer).receive(bytes(0x15));
    byte[] block = new byte[133];
    block[0] = 1;
    block[1] = 1;
    // block[1] plus block[2] is 0xFF, and the block yields 128 of its 133 bytes. With 0xFD the sum
    // is 0xFE, and the same block fails.
    block[2] = (byte) 0xFE;
    new SingleByteCommand((byte) 0x06, transfer).receive(block);
    block[2] = (byte) 0xFD;
    new SingleByteCommand((byte) 0x06, transfer).receive(block);
    assertEquals(List.of(1, CommandError.INVALID_DATA_RECEIVED, 128, CommandError.INVALID_DATA_RECEIVED), heard);
  }

  @Test public void commandsTimeOutAndAnIdleConnectionEnds() {
    BleConnection connection = new BleConnection();
    Command stale = dataCommand();
    Command next = dataCommand();
    // Marked as sent 5001 ms ago, just past the 5 s limit, so processQueue fails it. The next
    // command, never sent, then fails because no device is connected.
    stale.state = Command.CommandState.PROCESSING;
    stale.timestamp = System.currentTimeMillis() - 5001;
    connection.commandQueue.add(stale);
    connection.commandQueue.add(next);
    connection.processQueue();
    // the unanswered command fails after 5 s; the next one finds no connection
    assertEquals(List.of(CommandError.COMMAND_NOT_RESPONDING, CommandError.DEVICE_NOT_CONNECTED), heard);
    heard.clear();
    // With no connection, sendCommand reports DEVICE_NOT_CONNECTED to the listener before
    // returning.
    connection.sendCommand(dataCommand());
    assertEquals(List.of(CommandError.DEVICE_NOT_CONNECTED), heard);

    // restartScheduler resets the idle countdown: eight minutes pass in all without a disconnect.
    // The last step shows the limit lies between 4 minutes and 5 minutes 1 second after the
    // restart.
    connection.scheduler.start();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
    connection.restartScheduler();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
    assertNull(connection.disconnectReason);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
    assertEquals(CommandError.CONNECTION_TIME_OUT, connection.disconnectReason);
  }
}
