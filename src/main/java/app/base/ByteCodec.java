/*
 * Converts between numbers and the byte layouts of device data, and formats them for display.
 * Values are 16-bit big-endian words, and 32-bit values put the low word first, so uint32ToBytes,
 * toTypedBytes and bytesToLong share one layout. Typed reads pass through bytesToLong and then
 * reinterpret the sign by DataType. Formatting scales by a multiplier whose decimal places set the
 * precision, and hex, C-string, date and asset-decryption helpers sit alongside.
 */
package app.base;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ble2.TransportException;

import com.solrivex.ble.NativeCodec;

import device.config.DataType;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ByteCodec {

  /**
   * Low word first, each word high byte first: 0x12345678 becomes {0x56, 0x78, 0x12, 0x34}.
   */
  public static byte[] uint32ToBytes(long value) {
    byte[] b = new byte[4];
    b[1] = (byte) (value & 0xff);
    b[0] = (byte) ((value >> 8) & 0xff);
    b[3] = (byte) ((value >> 16) & 0xff);
    b[2] = (byte) ((value >> 24) & 0xff);

    return b;
  }

  public static byte[] uint16ToBytes(int i) {
    byte[] b = new byte[2];
    b[1] = (byte) (i & 0xff);
    b[0] = (byte) ((i >> 8) & 0xff);
    return b;
  }

  public static int bytesToUint16(byte[] bytes) {
    return (bytes[1] & 0xFF) + ((bytes[0] & 0xFF) << 8);
  }

  public static String formatLong(long value, float multiplier) {
    return String.format("%." + decimalPlaces(multiplier) + "f", (double) value * multiplier);
  }

  public static String formatBytes(byte[] field, float multiplier) {
    return formatLong(bytesToLong(field), multiplier);
  }

  public static String formatTyped(byte[] rawValue, DataType type, float multiplier) {
    long longValue;
    double doubleValue;
    longValue = bytesToLong(rawValue);
    // The cast keeps the low 16 bits and sign-extends them: {0xFF, 0xFE} is 65534 unsigned but -2
    // as S16. U32 and other types keep the unsigned value.
    if (type == DataType.S16) {
      longValue = (short) longValue;
    } else if (type == DataType.S32) {
      longValue = (int) longValue;
    } else if (type == DataType.U32){
    }

    doubleValue = (double) longValue * multiplier;
    return String.format("%." + decimalPlaces(multiplier) + "f", doubleValue);
  }

  /**
   * Finds the smallest power of ten up to 9 that turns the multiplier into exactly 1f after float
   * rounding, so 0.01f gives 2. Non-powers of ten such as 0.5f give 0.
   */
  public static int decimalPlaces(float multiplier) {
    for (int i = 0; i < 10; i++) {
      float f = (float) (multiplier * Math.pow(10, i));
      if (Float.compare(f, 1f) == 0) {
        return i;
      }
    }
    return 0;
  }

  public static long readTypedValue(byte[] rawValue, DataType type) {
    long longValue = bytesToLong(rawValue);
    if (type == DataType.S16) {
      longValue = (short) longValue;
    } else if (type == DataType.S32) {
      longValue = (int) longValue;
    } else if (type == DataType.U32){
    }

    return longValue;
  }

  public static long bytesToLong(byte[] field) {
    // Null or one-byte input yields -1. Only length 4 adds the second word; other lengths return
    // just the first 16-bit word.
    if (field == null || field.length < 2) return -1;
    long val = bytesToUint16(field);
    if (field.length == 4) {
      // The long cast keeps a high byte of 0x80 or more from making the sum negative.
      val += ((long) (field[2] & 0xFF)) << 24;
      val += (field[3] & 0xFF) << 16;
    }
    return val;
  }

  public static String toHex(byte[] raw) {
    if (raw == null) {
      return "";
    }
    final StringBuilder hex = new StringBuilder();
    // Each byte becomes two uppercase hex digits and a space, trailing one included: {0x0A, 0xFF}
    // gives "0A FF ".
    for (final byte b : raw) {
      hex.append(String.format("%02X", b)).append(" ");
    }
    return hex.toString();
  }

  public static String readCString(byte[] value) {
    if (value == null || value.length == 0) {
      return "";
    }
    int i = 0;
    for (; i < value.length; i++) {
      if (value[i] == 0) {
        break;
      }
    }
    return new String(Arrays.copyOfRange(value, 0, i), StandardCharsets.UTF_8);
  }

  /**
   * Same layout as uint32ToBytes, so a value written here reads back through readTypedValue; any
   * type other than the four handled returns null.
   */
  public static byte[] toTypedBytes(long value, DataType type) {
    byte[] b = null;
    if (type == DataType.U16 || type == DataType.S16) {
      b = new byte[2];
      b[1] = (byte) ((value & 0xFFL));
      b[0] = (byte) ((value >> 8) & 0xFFL);
    } else if (type == DataType.U32 || type == DataType.S32) {
      b = new byte[4];
      b[1] = (byte) (value & 0xFFL);
      b[0] = (byte) ((value >> 8) & 0xFFL);
      b[3] = (byte) ((value >> 16) & 0xFFL);
      b[2] = (byte) ((value >> 24) & 0xFFL);
    }
    return b;
  }

  public static byte[] hexToBytes(String s) {
    List<Byte> byteArray = new ArrayList<>();
    // Stripping spaces, commas and newlines lets toHex output parse back. An odd final digit is
    // dropped, and a non-hex pair throws NumberFormatException.
    s = s.replaceAll(" ", "");
    s = s.replaceAll(",", "");
    s = s.replaceAll("\n", "");
    for (int i = 0; i < s.length() / 2; i++) {
      byte b = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
      byteArray.add(b);
    }
    byte[] ret = new byte[byteArray.size()];
    for (int i = 0; i < byteArray.size(); i++) ret[i] = byteArray.get(i);
    return ret;
  }


  public static String parseDateTime(byte[] b) {
    try {
      int y, m, d, h, n, s;
      if (b.length == 12) {
        y = ((b[0] & 0xFF) << 8) + (b[1] & 0xFF);
        m = ((b[2] & 0xFF) << 8) + (b[3] & 0xFF);
        d = ((b[4] & 0xFF) << 8) + (b[5] & 0xFF);
        h = ((b[6] & 0xFF) << 8) + (b[7] & 0xFF);
        n = ((b[8] & 0xFF) << 8) + (b[9] & 0xFF);
        s = ((b[10] & 0xFF) << 8) + (b[11] & 0xFF);
      } else if (b.length == 6) {
        // One byte per field, with the year stored as an offset from 2000.
        y = 2000 + (b[0] & 0xFF);
        m = (b[1] & 0xFF);
        d = (b[2] & 0xFF);
        h = (b[3] & 0xFF);
        n = (b[4] & 0xFF);
        s = (b[5] & 0xFF);
        // A zero month or day is rejected here, since the lenient calendar would otherwise roll it
        // back into the previous month or year.
        if (m <= 0 || d <= 0) return "NA";
      } else {
        return "NA";
      }

      Calendar cal = GregorianCalendar.getInstance();
      // Calendar months start at zero, hence m - 1.
      cal.set(y, m - 1, d, h, n, s);
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(cal.getTime());

    } catch (Exception e) {
    }
    return "NA";
  }

  public static byte[] readEncryptedAsset(Context context, String file) {
    return decryptAsset(context, file, "");
  }

  public static byte[] decryptAsset(Context context, String file, String extension) {
    try (InputStream is = context.getAssets().open(file + extension)) {
      byte[] data = new byte[is.available()];
      is.read(data);
      // The AES key is derived from the first 16 bytes of the signature hash
      final byte[] raw = SignatureCrypto.getSignatureHash();
      // This throw is caught below like any other exception here, so a missing hash also makes the
      // method return null.
      if (raw == null) throw new TransportException("Unable to get raw key.");
      final SecretKeySpec skeySpec = new SecretKeySpec(new NativeCodec().deriveKey(Arrays.copyOf(raw, 16)), "AES");
      final Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec);
      return cipher.doFinal(data);
    } catch (Exception e) {
      String error = "" + e.toString();
      return null;
    }
  }

  public static int asciiDigitsToInt(@NonNull ArrayList<Byte> nums) {
    int x = 0;
    for (int i = 0; i < nums.size(); i++) {
      // Each byte is taken as an ASCII digit and the last element is the units digit: '1','2','3'
      // gives 3 + 20 + 100 = 123. An empty list gives 0.
      x += (nums.get(nums.size() - i - 1) - 0x30) * (int) Math.pow(10, i);
    }
    return x;
  }
}
