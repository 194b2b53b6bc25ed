/*
 * Sets up process-wide services when the app starts and tracks which network the device uses,
 * keeping the result in flags that other screens read through getters and static fields.
 * Connectivity broadcasts reach ConnectivityReceiver, which calls updateNetworkState; that method
 * sets the network flags itself for no network and mobile data, while on Wi-Fi it resolves the
 * gateway address and asks the DeviceIdentityLoader to load an identity. The application registers
 * itself with that loader, and its ActionCallback methods onResult and onCancel set the flags for
 * the Wi-Fi and offline outcomes. Activity lifecycle callbacks keep currentActivity and the
 * ProgressView listener pointing at the resumed screen, which the network code notifies.
 */
package com.valvador.conextsolar;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import app.base.App;
import app.auth.DeviceIdentityLoader;
import com.gateway.app.api.listener.ActionCallback;
import app.solar.core.auth.callback.ProgressView;
import app.util.BaseSolarActivity;
import app.util.GatewayPrefs;
import app.util.LocaleManager;
import app.util.SecureKeyManager;
import app.util.SolarPrefs;
import app.util.ViewUtils;

import ext.core.errors.CrashReporter;

import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.gateway_device_list.entity.GatewayDeviceListVo;
import com.valvador.conextsolar.gateway_device_list.view.GatewayDeviceListActivity;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class SolarGatewayApplication extends App implements ActionCallback {

    public static String apName, ssid, serverAddress;
    public static String lastActivityName = "";
    public static String lastSerial = "";
    public static DashboardPowerFlowVo dashboardPowerFlow;
    public static String startPage = "Home";
    public static String lastKnownSsid = "", lastDeviceName = "", lastDeviceSerial = "";
    public static boolean isSyncing = false;
    public static boolean isInBackground = false;
    public static boolean isDebugMode = false, isTestMode = false;
    public static String gatewayIp;
    public static String currentDeviceName = "";
    public DeviceIdentityLoader gatewayManager;
    /**
     * Static, so the last receiver result is readable through isConnected() without an application
     * instance; it stays false until the first connectivity broadcast is handled.
     */
    public static boolean connected = false;
    public ProgressView listener;
    /**
     * Only onActivityResumed assigns it and nothing here resets it to null, so it holds the most
     * recently resumed activity even after that activity pauses or is destroyed.
     */
    public Activity currentActivity = null;
    public String previousPage = "", currentPage = "";

    public final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed screen becomes the current activity and, when it listens, the receiver
            // of network state changes.
            setCurrentActivity(activity);
            // Screens that do not implement ProgressView leave the previous listener in place, so
            // network callbacks can still reach an earlier screen.
            if (activity instanceof ProgressView) {
                setListener((ProgressView) activity);
            }
            isInBackground = ViewUtils.isAppInBackground(SolarGatewayApplication.this);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            isInBackground = ViewUtils.isAppInBackground(SolarGatewayApplication.this);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };


    public static void setLastActivityName(String name) {
        SolarGatewayApplication.lastActivityName = name;
    }

    public static void setDashboardPowerFlow(DashboardPowerFlowVo dashboardPowerFlow) {
        SolarGatewayApplication.dashboardPowerFlow = dashboardPowerFlow;
    }

    public static DashboardPowerFlowVo getDashboardPowerFlow() {
        return dashboardPowerFlow;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setSsid(String ssid) {
        SolarGatewayApplication.ssid = ssid;
    }

    public static void setApName(String apName) {
        SolarGatewayApplication.apName = apName;
    }

    public static void setServerAddress(String serverAddress) {
        SolarGatewayApplication.serverAddress = serverAddress;
    }

    public static boolean checkNetworkState(SolarGatewayApplication solarGatewayApplication, Context context) {
        return solarGatewayApplication.updateNetworkState(context);
    }

    public static Activity getActivityOf(SolarGatewayApplication solarGatewayApplication) {
        return solarGatewayApplication.currentActivity;
    }

    public static void setCurrentDeviceName(String currentDeviceName) {
        SolarGatewayApplication.currentDeviceName = currentDeviceName;
    }

    public static void setLastSerial(String lastSerial) {
        SolarGatewayApplication.lastSerial = lastSerial;
    }

    /**
     * Outcome handler registered with the loader in onCreate; it clears the listener's data and
     * leaves offlineMode as the only one of the four network flags that is true.
     */
    @Override
    public void onCancel() {
        if (listener != null) {
            listener.clearData();
        }
        setNoNetwork(false);
        setMobileConnected(false);
        setOfflineMode(true);
        setWifiConnected(false);
    }

    public void setListener(ProgressView listener) {
        this.listener = listener;
    }

    /**
     * Every path that writes these flags (onCancel, onResult, and the no-network and mobile
     * branches of updateNetworkState) sets all four with exactly one true: noNetwork,
     * mobileConnected, wifiConnected or offlineMode.
     */
    public boolean wifiConnected;
    public boolean mobileConnected;
    public boolean offlineMode;
    public boolean noNetwork;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    /**
     * Wraps the base context with the saved language before passing it to super, so resources
     * resolved through the application context use that language from the start.
     */
    @Override
    public void attachBaseContext(Context base) {
        Context context = LocaleManager.INSTANCE.applySavedLanguage(base);
        super.attachBaseContext(context);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Final and returned as-is by getGatewayDevices, so every caller shares and changes this one
     * list.
     */
    public final ArrayList<GatewayDeviceListVo> gatewayDevices = new ArrayList<>();

    public ArrayList<GatewayDeviceListVo> getGatewayDevices() {
        return gatewayDevices;
    }

    public String getPreviousPage() {
        return previousPage;
    }

    /**
     * Only the first line of the app_info.txt asset is used, handed to
     * SecureKeyManager.loadKeyFrom; later lines are read and counted but ignored. Any exception,
     * such as a missing asset, is printed and swallowed, so startup continues without the key
     * being loaded.
     */
    public final void readAppInfo() {
        try {
            InputStream is
                    = getApplicationContext().getResources().getAssets().open("app_info.txt");

            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            int i = 0;
            while ((line = reader.readLine()) != null) {
                if (i == 0) {
                    SecureKeyManager.getInstance().loadKeyFrom(line);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    public void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved language whenever the system configuration changes.
        LocaleManager.INSTANCE.applySavedLanguage(this);
    }

    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    /**
     * Both preference stores are initialised before anything that reads them, including the night
     * mode check at the end, and the loader is created and given this application as its listener
     * before the connectivity receiver is registered, because the receiver's path calls
     * gatewayManager.loadIdentity().
     */
    @Override
    public void onCreate() {
        super.onCreate();

        GatewayPrefs.init(this);
        SolarPrefs.init(this);
        gatewayManager = new DeviceIdentityLoader(getApplicationContext());
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        dbHelper.instantiateKey();

        readAppInfo();
        gatewayManager.setListener(this);
        registerConnectivityReceiver();
        CrashReporter.init(null);

        // setDefaultNightMode applies to AppCompat activities created afterwards, so the stored
        // preference takes effect from the first screen.
        if (GatewayPrefs.isNightMode(this)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Wi-Fi outcome from the loader: the two strings are stored as previousPage and currentPage,
     * the listener is told Wi-Fi is connected, and wifiConnected becomes the only network flag
     * that is true.
     */
    @Override
    public void onResult(String status, String ips) {
        setPreviousPage(status);
        setCurrentPage(ips);

        if (listener != null) {
            listener.onWifiConnected();
        }
        setNoNetwork(false);
        setMobileConnected(false);
        setOfflineMode(false);
        setWifiConnected(true);
    }


    /**
     * No active network sets noNetwork, hides the listener's progress and returns false. Connected
     * Wi-Fi returns true and leaves the flags to the loader callbacks; mobile data sets
     * mobileConnected even when not connected but returns true only when it is. Wi-Fi that is
     * active but not connected, or any other type, returns false and changes no flag.
     */
    public final boolean updateNetworkState(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork == null) {

            if (listener != null) {
                listener.hideProgress3();
            }

            setNoNetwork(true);
            setMobileConnected(false);
            setOfflineMode(false);
            setWifiConnected(false);

            return false;
        }
        boolean connection = false;
        // The type name is compared case-insensitively; connection is set before the address
        // lookup, so an exception there still returns true.
        if (activeNetwork.getTypeName().equalsIgnoreCase("WIFI") && activeNetwork.isConnected()) {
            connection = true;
            if (listener != null) {
                listener.refreshView();
            }


            try {
                WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
                int address = wm.getConnectionInfo().getIpAddress();
                InetAddress.getByAddress(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(address).array()).getHostAddress();

                // The gateway address is the DHCP server of the connected Wi-Fi network
                int dhcpServerAddress = wm.getDhcpInfo().serverAddress;
                // WifiManager packs an IPv4 address into an int whose lowest byte is the first
                // octet, so writing it little-endian gives the bytes in dotted order: 0x0101A8C0
                // becomes C0 A8 01 01, that is 192.168.1.1.
                gatewayIp = InetAddress.getByAddress(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(dhcpServerAddress).array()).getHostAddress();

                // Starts identity loading only after gatewayIp holds the new gateway address; if
                // the lookup above throws, this call is skipped.
                gatewayManager.loadIdentity();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (activeNetwork.getTypeName().equalsIgnoreCase("MOBILE")) {
            if (activeNetwork.isConnected()) {
                connection = true;
            }

            if (listener != null) {
                listener.showError();
                listener.refreshView();
            }
            setNoNetwork(false);
            setMobileConnected(true);
            setOfflineMode(false);
            setWifiConnected(false);

        }

        return connection;
    }

    public void setConnected(boolean isConnected) {
        connected = isConnected;
    }

    public final void registerConnectivityReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(new ConnectivityReceiver(), intentFilter);
        } catch (Exception ex) {
        }
    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The static connected flag mirrors the result of updateNetworkState; on false the
            // listener's progress is hidden here too, which also covers false results where an
            // active network exists.
            if (checkNetworkState(SolarGatewayApplication.this, context)) {
                setConnected(true);
            } else {
                setConnected(false);
                if (SolarGatewayApplication.this.listener != null) {
                    SolarGatewayApplication.this.listener.hideProgress3();
                }
            }
            // The connection toast appears only when the last resumed activity is a HomeActivity
            // or a GatewayDeviceListActivity.
            if (getActivityOf(SolarGatewayApplication.this) instanceof HomeActivity || getActivityOf(SolarGatewayApplication.this) instanceof GatewayDeviceListActivity) {
                BaseSolarActivity.showConnectionToast(SolarGatewayApplication.this.getApplicationContext());
            }
        }
    }
}
