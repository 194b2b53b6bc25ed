/*
 * Holds shared, observable device state for data binding: a connected flag that BleConnection
 * writes, name and address strings, and the inverter model decoded from device data.
 */
package app.ble;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

// this class will hold the value of all proprties for the device
public class DeviceStatus {
    // this is a singleton class
    public static DeviceStatus instance;
    public static DeviceStatus getInstance(){
        if(instance == null){
            instance = new DeviceStatus();
        }
        return instance;
    }

    public ObservableBoolean connected = new ObservableBoolean();
    public ObservableField<String> deviceName = new ObservableField<>("");
    public ObservableField<String> deviceAddress = new ObservableField<>("");
    public InverterModel connectionState = InverterModel.NotAvailable;

    public void updateState(byte[] data) {
        // The first two bytes form a big-endian 16-bit code, e.g. 0x01 0x2C gives 300; at least
        // two bytes are needed, and with no matching model the previous value stays.
        int model = ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
        for (InverterModel inverterModel: InverterModel.values()) {
            if(inverterModel.getValue() == model){
                connectionState =  inverterModel;
            }
        }
    }
}
