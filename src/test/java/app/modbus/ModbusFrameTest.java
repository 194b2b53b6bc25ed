/*
 * Checks the byte layout of the Modbus requests the app builds and of the AES frame that wraps
 * them, with no device involved. ModbusRequest builds read and write frames, Crc16 appends and
 * checks the trailing CRC, and AesCodec.validateResponse maps a reply to null or a CommandError.
 * AesCodec also turns a plain frame into a 20-byte frame, a 4-byte header plus one AES block, and
 * decrypts it back.
 */
package app.modbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.ble.CommandError;
import app.ble2.InvalidDataException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** The Modbus frames the app sends over BLE, their CRC, the reply check and the AES frame codec. */
public class ModbusFrameTest {
  /**
   * These are 16 bytes, the AES-128 key length that the codec's ECB cipher takes.
   */
  private static final byte[] KEY = "0123456789abcdef".getBytes();

  /**
   * Each int is cut to its low 8 bits, so values such as 0x84 can be written without casts.
   */
  private static byte[] bytes(int... v) {
    byte[] b = new byte[v.length];
    for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
    return b;
  }

  @Test public void readFrameCarriesZeroBasedAddressQuantityAndModbusCrc() {
    // the standard Modbus example "01 03 00 00 00 01" has CRC 84 0A
    ModbusRequest first = new ModbusRequest(new RegisterKey(1, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X));
    // Register 1 goes out as address 0x0000.
    assertArrayEquals(bytes(0x01, 0x03, 0x00, 0x00, 0x00, 0x01, 0x84, 0x0A), first.buildFrame());
    byte[] input = new ModbusRequest(0x7E37, (short) 2, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X).buildFrame();
    assertEquals(4, input[1]);
    assertEquals(0x7E, input[2] & 0xFF);
    // 0x7E37 goes out as 0x7E36, one less, while getStartAddress below still reports 0x7E37.
    assertEquals(0x36, input[3] & 0xFF);
    assertEquals(2, input[5]);
    assertTrue(Crc16.getInstance().isValid(input));
    assertEquals(0x7E37, new ModbusRequest(0x7E37, (short) 2, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X).getStartAddress());
  }

  @Test public void writeFrameCountsRegistersAndBytes() {
    byte[] frame = new ModbusRequest(0x7544, bytes(0x00, 0x2A, 0x01, 0x02)).buildFrame();
    // Two data bytes per register give quantity 2 and byte count 4, and 7 header bytes plus 4 data
    // bytes plus a 2-byte CRC make 13.
    assertEquals(13, frame.length);
    assertEquals(0x10, frame[1]);
    assertEquals(2, frame[5]);
    assertEquals(4, frame[6]);
    assertArrayEquals(bytes(0x00, 0x2A, 0x01, 0x02), Arrays.copyOfRange(frame, 7, 11));
    assertTrue(Crc16.getInstance().isValid(frame));
    frame[8] ^= 1;
    assertFalse(Crc16.getInstance().isValid(frame));
  }

  @Test public void replyCheckFindsBadCrcAndModbusExceptions() {
    ModbusRequest write = new ModbusRequest(0x7544, bytes(0, 1));
    byte[] ok = Crc16.getInstance().appendChecksum(bytes(0x01, 0x10, 0x75, 0x43, 0x00, 0x01, 0, 0));
    assertNull(AesCodec.validateResponse(ok, write));
    // A function code with its high bit set (0x90) and exception code 3 map to
    // MODBUS_WRITE_FAILED_3.
    byte[] refused = Crc16.getInstance().appendChecksum(bytes(0x01, 0x90, 0x03, 0, 0));
    assertEquals(CommandError.MODBUS_WRITE_FAILED_3, AesCodec.validateResponse(refused, write));
    byte[] corrupt = ok.clone();
    corrupt[7] ^= 0x55;
    assertEquals(CommandError.INVALID_DATA_RECEIVED, AesCodec.validateResponse(corrupt, write));
    // An unmapped code such as 9 falls back to UNKNOWN_ERROR.
    assertEquals(CommandError.UNKNOWN_ERROR, CommandError.fromCode(9));
  }

  @Test public void aesFrameDecryptsWhatTheDeviceSends() throws Exception {
    byte[] content = bytes(0x01, 0x03, 0x02, 0x00, 0x2A, 0x39, 0x9B);
    byte[] plain = Arrays.copyOf(content, 16);
    Arrays.fill(plain, content.length, 16, (byte) 0xFF);
    Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
    byte[] encrypted = c.doFinal(plain);
    byte[] frame = new byte[4 + 16];
    frame[0] = 'i';
    frame[2] = (byte) content.length;
    // The header holds 'i', the content length (7), and the count of 0xFF padding bytes (9);
    // together they fill the single 16-byte block.
    frame[3] = (byte) (16 - content.length);
    System.arraycopy(encrypted, 0, frame, 4, 16);
    assertArrayEquals(content, AesCodec.decryptFrame(frame, KEY));

    byte[] sent = AesCodec.encryptFrame(bytes(1, 3, 0, 0, 0, 1, 0x84, 0x0A), KEY);
    assertEquals('i', sent[0]);
    assertEquals(20, sent.length);
    assertEquals(16, (sent[2] & 0xFF) + (sent[3] & 0xFF));
    byte[] back = AesCodec.decrypt(Arrays.copyOfRange(sent, 4, 20), KEY);
    assertArrayEquals(bytes(1, 3, 0, 0, 0, 1, 0x84, 0x0A), Arrays.copyOf(back, 8));
  }

  @Test public void aesFrameRefusesWrongHeaderLengthOrKey() throws Exception {
    byte[] frame = AesCodec.encryptFrame(bytes(1, 3, 0, 0, 0, 1, 0x84, 0x0A), KEY);
    for (byte[] bad : new byte[][] {bytes(0x69, 0, 1), Arrays.copyOf(frame, 19), frame.clone()}) {
      // The three inputs are a 3-byte frame, a frame cut to 19 bytes, and a full 20-byte frame
      // whose 'i' is replaced; only the last has length 20.
      if (bad.length == 20) bad[0] = 'x';
      try {
        AesCodec.decryptFrame(bad, KEY);
        fail("accepted a bad frame");
      } catch (InvalidDataException expected) {
      }
    }
    // A 5-byte key is not a valid AES key length, and decrypt answers it with null rather than an
    // exception.
    assertNull(AesCodec.decrypt(new byte[16], new byte[5]));
  }
}
