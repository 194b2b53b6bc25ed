/*
 * Holds what is known about one found Bluetooth device: its address, name and bond state, plus
 * signal strength and scan record when it comes from a scan.
 */
package app.ble;

import android.bluetooth.le.ScanRecord;

public class BleDeviceInfo {

    public final String address;
    public final String name;
    public final int bondState;
    public final int rssi;
    public final ScanRecord scanRecord;

    /**
     * Used when there is no scan result, so rssi is set to -1 and scanRecord to null as markers.
     */
    public BleDeviceInfo(String address, String name, int bondState) {
        this.address = address;
        this.name = name;
        this.bondState = bondState;
        this.rssi = -1;
        this.scanRecord = null;
    }

    public BleDeviceInfo(String address, String name, int bondState,
                         int rssi, ScanRecord scanRecord) {
        this.address = address;
        this.name = name;
        this.bondState = bondState;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
