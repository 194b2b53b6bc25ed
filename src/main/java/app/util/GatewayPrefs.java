/*
 * Groups static helpers over two SharedPreferences stores: site details saved as Gson JSON,
 * Base64-encoded byte arrays such as the AES key entry used by SecureCipher and SecureKeyManager,
 * plain strings, and a night-mode flag. init must run before any method that touches gatewayPrefs,
 * or those calls throw NullPointerException. The night-mode methods and getStringPref need only
 * the Context they are given. Writes use apply(), so the in-memory value changes at once and the
 * disk write follows later.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.valvador.conextsolar.gateway_device_list.entity.SiteListVo;

/**
 * The static file "com.welvibex.solar.gateway" is set by init. Several getters instead read the
 * default preference file, so the two stores are separate.
 */
public class GatewayPrefs {
    /**
     * Null until init(Context) runs; every static method here that uses it shares this one
     * instance.
     */
    public static SharedPreferences gatewayPrefs;

    public static void clearSiteDetails() {
        SharedPreferences.Editor editor = gatewayPrefs.edit();
        editor.remove("SITE_DETAILS");
        editor.apply();
    }

    /**
     * Reads from gatewayPrefs, where putBytes writes. Returns null when the key is absent;
     * Base64.decode throws on malformed text.
     */
    public static byte[] getBase64Bytes(Context context, String name) {
        String s = gatewayPrefs.getString(name, null);
        if (s == null) {
            return null;
        }
        byte[] r = Base64.decode(s, Base64.DEFAULT);
        return r;
    }

    public static SiteListVo getSiteDetails() {
        // A missing entry yields "", which Gson turns into null. Callers therefore get null, not
        // an empty SiteListVo, when nothing was saved.
        String siteListVoString = gatewayPrefs.getString("SITE_DETAILS", "");
        Gson converter = new Gson();
        SiteListVo site = converter.fromJson(siteListVoString, SiteListVo.class);
        return site;
    }

    public static void init(Context context) {
        gatewayPrefs = context.getSharedPreferences("com.welvibex.solar.gateway", Context.MODE_PRIVATE);
    }

    public static boolean isNightMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("NIGHT_MODE", false);
    }

    /**
     * Reads the default store, so strings written through putString, which go to gatewayPrefs, are
     * not seen here.
     */
    public static String getStringPref(Context context, String name, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(name, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = gatewayPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveSiteDetails(SiteListVo site) {
        String siteListVoString;
        Gson converter = new Gson();
        // Serialised with SiteListVo's declared type under the same key getSiteDetails reads,
        // replacing any site saved earlier.
        siteListVoString = converter.toJson(site, SiteListVo.class);
        SharedPreferences.Editor preferenceEditor = gatewayPrefs.edit();
        preferenceEditor.putString("SITE_DETAILS", siteListVoString);
        preferenceEditor.apply();
    }


    public static void putBytes(Context context, String abcd, byte[] encodedKey) {
        // The DEFAULT flag may put line breaks into the text; getBase64Bytes decodes with the same
        // flag, which accepts them.
        String s = Base64.encodeToString(encodedKey, Base64.DEFAULT);
        putString(abcd, s);
    }


    /**
     * Writes to the default store, the same one isNightMode reads, not to gatewayPrefs.
     */
    public static void setNightMode(Context context, boolean isChecked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("NIGHT_MODE", isChecked);
        editor.apply();
    }
}
