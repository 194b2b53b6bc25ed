/*
 * Keeps app flags such as the temperature unit, terms acceptance and a connection flag in the
 * private "conext.solar" SharedPreferences file. init must run first. Only isFahrenheit and
 * setFahrenheit check for a null store; the other methods throw NullPointerException before init.
 * Missing keys read as false.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SolarPrefs {
    public static SharedPreferences prefs;

    public static boolean getBoolean(String name) {
        return prefs.getBoolean(name, false);
    }

    /**
     * Before init this reports false, meaning not Fahrenheit, instead of failing.
     */
    public static boolean isFahrenheit() {
        return prefs == null ? false : prefs.getBoolean("IS_TEMPERATURE_UNIT_FAHRENHEIT", false);
    }

    /**
     * Performs the same lookup as getBoolean.
     */
    public static boolean getFlag(String name) {
        return prefs.getBoolean(name, false);
    }


    public static void init(Context context) {
        prefs = context.getSharedPreferences("conext.solar", Context.MODE_PRIVATE);
    }

    public static void setDalleVelConnected(boolean connected) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_connected_dallevel", connected);
        editor.apply();
    }

    public static void setFahrenheit(boolean fahrenheit) {
        // Before init the choice is silently dropped.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IS_TEMPERATURE_UNIT_FAHRENHEIT", fahrenheit);
            editor.apply();
        }
    }

    public static void setTcAccepted(boolean accepted) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tc_accepted", accepted);
        editor.apply();
    }

}
