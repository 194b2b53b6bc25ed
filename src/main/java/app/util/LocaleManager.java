/*
 * Stores a chosen language code in private SharedPreferences and applies it as the locale of a
 * Context, falling back to the JVM default language when nothing is saved. That fallback reads
 * Locale.getDefault(), which applyLocale overwrites, so after any apply the fallback follows the
 * last applied language, not the device setting.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Keeps the user-selected language in SharedPreferences and applies it to a Context.
 * <p>
 * Uses the saved value; otherwise falls back to the current default device
 * language in lowercase ("en", "fr", etc.).
 */
public final class LocaleManager {

    private static final String PREF = "LOCALE_PREF_NAME";
    private static final String KEY_LANG = "LOCALE_LANGUAGE";

    public static final LocaleManager INSTANCE = new LocaleManager();

    public final String getLanguage(Context c) {
        return c.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_LANG,
                Locale.getDefault().getLanguage().toLowerCase());
    }

    public static String getLanguage2(Context c) {
        return INSTANCE.getLanguage(c);
    }

    public final boolean isLanguage(Context c, String s) {
        return s.equals(this.getLanguage(c));
    }

    public final void saveLanguage(Context c, String s) {
        SharedPreferences.Editor it = c.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        it.putString(KEY_LANG, s);
        it.apply();
    }

    /**
     * Goes through changeLanguage, so on the first call even the fallback value is written back
     * and becomes the saved choice.
     */
    public final Context applySavedLanguage(Context c) {
        return this.changeLanguage(c, this.getLanguage(c));
    }

    public final Context changeLanguage(Context c, String s) {
        this.saveLanguage(c, s);
        return this.applyLocale(c, s);
    }

    /**
     * On API 17 and newer the passed Context is left unchanged and a new one is returned, so
     * callers must use the result; older releases update the shared Resources in place and return
     * the same object.
     */
    public final Context applyLocale(Context context, String lang) {
        final Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());

        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return context;
    }
}
