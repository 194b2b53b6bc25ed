/*
 * Stores the night-mode flag as a boolean under one key in the default shared preferences; it
 * reads as false until setNightMode writes it, and apply() saves asynchronously.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NightModePrefs {

  public static boolean isNightMode(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NIGHT_MODE", false);
  }

  public static void setNightMode(Context context, boolean enabled) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("NIGHT_MODE", enabled);
    editor.apply();
  }
}
