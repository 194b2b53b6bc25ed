/*
 * Stateless static helpers for the screens. The visibility helpers all funnel into showView and
 * hideView, which ignore a null view. The keyboard helpers go through the InputMethodManager of
 * the given context. The formatters scale a BigDecimal by the Constants thresholds and add a unit
 * string resource. The remaining helpers convert between bytes and hex or Base64 text, or look up
 * a file path for a content URI through the media store.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valvador.conextsolar.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Static helpers shared by the screens: show/hide of loading layouts, the soft keyboard, power and
 * energy labels, byte/text conversions and picked-image paths.
 */
public final class ViewUtils {

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            // GONE also frees the view's space in the layout, unlike INVISIBLE.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * show, hide, showLoader, hideLoader, hideLoading, showProgress, hideProgress and showLayout
     * all delegate to showView or hideView with no difference in behaviour.
     */
    public static void show(View view) {
        showView(view);
    }

    public static void hide(View view) {
        hideView(view);
    }

    public static void showLoader(View view) {
        showView(view);
    }

    public static void hideLoader(View view) {
        hideView(view);
    }

    public static void hideLoading(View view) {
        hideView(view);
    }

    public static void showProgress(View view) {
        showView(view);
    }

    public static void hideProgress(View view) {
        hideView(view);
    }

    public static void showLayout(View view) {
        showView(view);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token; it need not be the view that opened
        // the keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view, Context context) {
        // Focus comes first, since showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may decline, unlike a forced show.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True when no process of this app runs in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as being in the background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only foreground processes are checked, and only for whether this package is among
            // the packages they host.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Power in watts as a label in the largest unit it reaches, sign dropped (the flow direction
     * is drawn separately): 60 gives "60.0 W", -2500 gives "2.5 kW".
     */
    public static String formatPower(BigDecimal power, Context context) {
        BigDecimal value = power.abs();
        // Checked from the largest unit down, so the first threshold reached wins; with HALF_UP at
        // one decimal, 1249 gives "1.2 kW" and 1250 gives "1.3 kW".
        if (value.compareTo(Constants.BILLION) >= 0) {
            return value.divide(Constants.BILLION, 1, BigDecimal.ROUND_HALF_UP) + " " + context.getString(R.string.gw);
        } else if (value.compareTo(Constants.MILLION) >= 0) {
            return value.divide(Constants.MILLION, 1, BigDecimal.ROUND_HALF_UP) + " " + context.getString(R.string.mw);
        } else if (value.compareTo(Constants.THOUSAND) >= 0) {
            return value.divide(Constants.THOUSAND, 1, BigDecimal.ROUND_HALF_UP) + " " + context.getString(R.string.kw);
        }
        // Below the thousand threshold the watts keep one decimal: 60 gives "60.0".
        return value.setScale(1, BigDecimal.ROUND_HALF_UP) + " " + context.getString(R.string.w);
    }

    /**
     * Energy in watt-hours as a label in the largest unit it reaches: 1500 gives "1.5 kWh".
     */
    public static String formatEnergy(BigDecimal energy, Context context) {
        BigDecimal value = energy.abs();
        if (value.compareTo(Constants.BILLION) >= 0) {
            // Magnitude picks the unit, but the signed energy is divided, so the sign stays in the
            // label: -1500 gives "-1.5 kWh".
            return energy.divide(Constants.BILLION, 1, BigDecimal.ROUND_HALF_UP) + " " + context.getString(R.string.gwh);
        } else if (value.compareTo(Constants.MILLION) >= 0) {
            return energy.divide(Constants.MILLION, 1, BigDecimal.ROUND_HALF_UP) + " " + context.getString(R.string.mwh);
        } else if (value.compareTo(Constants.THOUSAND) >= 0) {
            return energy.divide(Constants.THOUSAND, 1, BigDecimal.ROUND_HALF_UP) + " " + context.getString(R.string.kwh);
        }
        return energy.setScale(1, BigDecimal.ROUND_HALF_UP) + " " + context.getString(R.string.wh);
    }

    /**
     * Lower-case hex of the bytes; "" for null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xff mask gives 0 to 255, so each byte is exactly two digits: (byte) -1 gives
            // "ff", and 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Bytes of a hex string, or null when the text is not even-length hex.
     */
    public static byte[] fromHexString(String hex) {
        // An empty string has even length and gives an empty array.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for a character that is not hex; upper and lower case are
            // both accepted.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            // The high digit is shifted up four bits: "ff" gives 15 << 4 | 15 = 255, stored as
            // (byte) -1.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    /**
     * Bytes of a Base64 text line.
     */
    public static byte[] decode(String text) {
        // DEFAULT accepts line breaks in the text; malformed Base64 throws
        // IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] toBytes(String text) {
        // Same as decode.
        return decode(text);
    }

    /**
     * File path of a media content URI, or null when the provider gives none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor gives a null path.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read; getColumnIndexOrThrow throws when the provider has
                // no DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    /**
     * File path of a documents-provider image URI ("image:123"), looked up in the media store.
     */
    public static String getFallbackPathFromUri(Context context, Uri uri) {
        String path = null;
        // The document id must contain ':'; "image:123" gives "123", and an id without one throws
        // ArrayIndexOutOfBoundsException.
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        String[] projection = {MediaStore.Images.Media.DATA};
        // Looks up the row with that _ID among the external images.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    public static String getFilePath(Context context, Uri uri) {
        // Same as getRealPathFromUri.
        return getRealPathFromUri(context, uri);
    }

    public static String getDocumentPath(Context context, Uri uri) {
        // Same as getFallbackPathFromUri.
        return getFallbackPathFromUri(context, uri);
    }
}
