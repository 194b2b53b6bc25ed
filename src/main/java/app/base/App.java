/*
 * Application subclass that stores itself in a static field so code without a Context can reach
 * it. It reapplies the saved locale whenever the configuration changes and sets the AppCompat
 * night mode from stored preferences at startup.
 */
package app.base;

import android.app.Application;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import app.common.LocaleManager;
import app.common.NightModePrefs;

public class App extends Application {

    public static Application app;

    public static Application getInstance() {
        return app;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.INSTANCE.applySavedLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the night-mode setup, and getInstance() returns null until this line
        // runs.
        app = this;

        if(NightModePrefs.isNightMode(this)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

}
