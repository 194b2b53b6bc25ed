/*
 * Scans for Bluetooth LE devices and passes each one whose name starts with SN- or ---, in any
 * letter case, to a listener. startScan2 starts the scan from a background task after a one-second
 * pause and posts a 20-second timeout on the main looper. stopScan2 cancels that timeout and stops
 * the scan at once. The timeout, stopScan2 and a missing scanner all report through onScanError,
 * so that call also marks the end of a scan.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import app.ble2.BleException;

public final class BleScanner {

    public static BleScanner instance = null;
    public final Handler handler;

    public interface ScanListener {
        void onDeviceFound(BleDeviceInfo deviceInfo);
        void onScanError();
    }

    public BleScanner() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    public BluetoothLeScanner scanner;
    public ScanListener listener;
    private Runnable scanTimeout;

    /**
     * Each call replaces the stored listener. A BleException from getBluetoothAdapter leaves the
     * method before anything is scheduled.
     */
    public void startScan2(Context context, ScanListener listener) throws BleException {
        this.listener = listener;
        BluetoothAdapter adapter =
                BleConnection.getInstance().getBluetoothAdapter(context);
        scanner = adapter.getBluetoothLeScanner();
        // With no LE scanner, onScanError fires here. Unless scanner is set in the meantime, it
        // fires again from the delayed task and again from the timeout.
        if (scanner == null && listener != null) {
            listener.onScanError();
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) {
                    /* No Operation */
                }
                BluetoothLeScanner leScanner = scanner;
                if (leScanner != null && adapter.isEnabled()) {
                    leScanner.startScan(scanCallback);
                } else if (listener != null) {
                    listener.onScanError();
                }
            }
        });
        // Runs on the main looper 20000 ms after the call whether or not the scan ever started,
        // unless cancelled by stopScan2 or a later startScan2.
        if (scanTimeout != null) {
            // Drops the earlier timeout, which would otherwise report to the listener passed to
            // that earlier call, since each Runnable captures its own call's parameters.
            handler.removeCallbacks(scanTimeout);
        }
        scanTimeout = new Runnable() {
            @Override
            public void run() {
                BluetoothLeScanner leScanner = scanner;
                if (leScanner != null && adapter.isEnabled()) {
                    leScanner.stopScan(scanCallback);
                }
                if (listener != null) {
                    listener.onScanError();
                }
            }
        };
        handler.postDelayed(scanTimeout, 20000);
    }

    public void stopScan2(Context context) {
        if (scanTimeout != null) {
            handler.removeCallbacks(scanTimeout);
        }
        // A BleException only skips stopScan. The finally block still calls onScanError on the
        // stored listener, which is never cleared.
        try {
            BleConnection bleConnection =
                    BleConnection.getInstance();
            BluetoothAdapter adapter =
                    bleConnection.getBluetoothAdapter(context);
            if (scanner != null && adapter.isEnabled()) {
                scanner.stopScan(scanCallback);
            }
        } catch (BleException error) {
            // the listener is notified in the finally block
        } finally {
            if (listener != null) {
                listener.onScanError();
            }
        }
    }

    /**
     * One shared callback object is kept because the platform matches a stopScan to the startScan
     * made with the same callback.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Skips unnamed devices, which also keeps getName() non-null before toUpperCase. The
            // device info keeps the name as reported, not upper-cased.
            if (TextUtils.isEmpty(result.getDevice().getName())) return;
            String name = result.getDevice().getName().toUpperCase();
            boolean isNamePrefixValid =
                    name.startsWith("SN-") || name.startsWith("---");
            if (!isNamePrefixValid) return;
            BleDeviceInfo deviceInfo = new BleDeviceInfo(result.getDevice().getAddress(),
                    result.getDevice().getName(), result.getDevice().getBondState(),
                    result.getRssi(), result.getScanRecord());
            if (listener != null) {
                listener.onDeviceFound(deviceInfo);
            }
        }
    };
}
