/*
 * Keeps the user's chosen language in private preferences and applies it to a Context.
 * applySavedLocale reads the stored choice, writes it back and hands it to applyLocale.
 * applyLocale sets the JVM default locale and returns a Context whose resources use it.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleManager {

  public static final LocaleManager INSTANCE = new LocaleManager();

  public final String getSavedLanguage(Context context) {
    SharedPreferences localePreferences = context.getSharedPreferences("LOCALE_PREF_NAME", Context.MODE_PRIVATE);
    // The fallback is the lowercased default language. Because applyLocale calls
    // Locale.setDefault, once a locale has been applied this fallback follows that locale, not the
    // system's.
    String defaultLang = Locale.getDefault().getLanguage();
    Locale locale = Locale.getDefault();
    String lang = defaultLang.toLowerCase(locale);
    return localePreferences.getString("LOCALE_LANGUAGE", lang);
  }

  public final boolean isLanguage(Context context, String language) {
    return Intrinsics.areEqual(language, this.getSavedLanguage(context));
  }

  public final void saveLanguage(Context context, String language) {
    SharedPreferences localePreferences = context.getSharedPreferences("LOCALE_PREF_NAME", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = localePreferences.edit();
    editor.putString("LOCALE_LANGUAGE", language);
    editor.apply();
  }

  public final Context applySavedLocale(Context c) {
    String savedLanguage = getSavedLanguage(c);
    // Going through persistAndApplyLocale writes the value back, so a language that was only the
    // fallback becomes stored and later system changes no longer affect it.
    return persistAndApplyLocale(c, savedLanguage);
  }

  public final Context persistAndApplyLocale(Context c, String language) {
    saveLanguage(c, language);
    return applyLocale(c, language);
  }

  public final Context applyLocale(Context context, String language) {
    Context localeContext = context;
    Locale locale = new Locale(language);
    Locale.setDefault(locale);
    Resources resources = localeContext.getResources();

    Configuration configuration = new Configuration(resources.getConfiguration());
    // On API 17 and up the locale lives only in the returned Context, so callers must use it.
    // Older versions update the shared Resources in place and return the same Context.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        configuration.setLocale(locale);
        localeContext = localeContext.createConfigurationContext(configuration);
    } else {
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    return localeContext;
  }
}
