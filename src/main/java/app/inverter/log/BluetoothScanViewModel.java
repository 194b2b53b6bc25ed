/*
 * Drives scanning for BLE devices, connecting to the one picked and the handshake after
 * connecting, and reports each outcome to a ScanListener. startScan fills scannedDevices, with no
 * address listed twice. connectTo stops the scan and calls connectDevice, and the BleConnection
 * then calls back onConnected, onError, onBonded or onPairingRequest. onConnected starts
 * requestDeviceData, whose reply feeds the SessionKeyManager key exchange; on success
 * readDeviceInfo checks the inverter model and reports the device. retryCount, connectStartTime
 * and requestingData are shared by these steps and by the worker threads that retry them, and
 * reset sets them to values that make a pending reconnect give up.
 */
package app.inverter.log;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.ble.BleConnection;
import app.ble.BleDeviceInfo;
import app.ble.BleScanner;
import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.ble.InverterModel;
import app.ble.SessionKeyManager;
import app.ble2.BleException;
import app.command.ChecksumCommand;
import app.command.DataCommand;
import app.common.RegisterDefinitions;
import app.modbus.ModbusRequest;

import java.util.Iterator;
import java.util.Objects;

/**
 * Implements BleConnection.ConnectionListener itself, so connectDevice passes this object as the
 * listener and connection events arrive in the overriding methods below.
 */
public final class BluetoothScanViewModel extends BaseViewModel implements BleConnection.ConnectionListener {
    public static final BluetoothScanViewModel.Companion Companion = new BluetoothScanViewModel.Companion();
    public final Context context;
    public final ScanListener listener;
    /**
     * Holds the identified device's name; getStatusText returns this same field, and reset clears
     * it to an empty string.
     */
    public final ObservableField<String> deviceName = new ObservableField("");
    /**
     * True while no scan is running; startScan only starts when it is true, and only onScanError
     * or reset set it back to true.
     */
    public final ObservableBoolean scanIdle = new ObservableBoolean(true);
    /**
     * Set by connectTo and cleared only by reset.
     */
    public final ObservableBoolean connecting = new ObservableBoolean();
    public final ObservableArrayList<BleDeviceInfo> scannedDevices;
    /**
     * Address used by connectDevice; set by connectTo and kept across reconnect attempts.
     */
    public String deviceAddress;
    /**
     * Reconnect attempts already made, from 0 to 10. A value of 10 means no further reconnect, and
     * both reset and a received checksum packet set it to 10.
     */
    public int retryCount;
    /**
     * Stops onConnected from starting requestDeviceData a second time while a request is still
     * pending.
     */
    public boolean requestingData;
    /**
     * Counts retries of requestDeviceData after a failure; onConnected and the final failure set
     * it back to 0.
     */
    public int connectAttempts;
    /**
     * Time connectTo began, in milliseconds; -1 means none, and then the 80 second window test in
     * onError always fails because now minus -1 is far above 80000.
     */
    public long connectStartTime;

    public BluetoothScanViewModel(@NonNull Context context, @NonNull ScanListener onEventCallback) {
        super(onEventCallback);
        this.context = context;
        this.listener = onEventCallback;
        this.connectStartTime = -1L;
        this.scannedDevices = new ObservableArrayList();
    }

    /**
     * This method and the next three only forward to the listener and change no state;
     * notifyDeviceLost maps to onScanStarted and notifyScanTimeout to onScanFinished.
     */
    public final void notifyRequestFailed() {
        this.listener.onRequestFailed();
    }

    /**
     * Called from readDeviceInfo once the inverter model is valid; it stores the name for the
     * status text before telling the listener.
     */
    public final void onDeviceIdentified(@NonNull BleDeviceInfo device) {
        this.deviceName.set(device.getName());
        this.listener.onDeviceSelected(device);
    }

    public final void notifyDeviceLost() {
        this.listener.onScanStarted();
    }

    public final void notifyScanTimeout() {
        this.listener.onScanFinished();
    }

    public final void notifyConnecting() {
        this.listener.onConnecting();
    }

    /**
     * Synchronized on this, the same lock the reconnect thread in onError takes, so a reset cannot
     * fall between that thread's check and increment of retryCount. Setting retryCount to 10 and
     * connectStartTime to -1 makes onError stop retrying and makes any sleeping reconnect thread
     * return.
     */
    public final synchronized void reset() {
        this.deviceName.set("");
        this.connecting.set(false);
        this.scanIdle.set(true);
        this.scannedDevices.clear();
        this.connectStartTime = -1L;
        this.retryCount = 10;
        this.requestingData = false;
    }

    /**
     * Resets first, so any scan or connect error leaves the view model idle; error codes other
     * than the four below only reset and tell the listener nothing.
     */
    public final void handleError(@NonNull BleException.ErrorCode exception) {
        this.reset();
        switch (exception) {
            case GPS_NOT_ENABLED:
                this.listener.onGpsDisabled();
                break;
            case BLE_ADAPTER_NOT_ENABLED:
                this.listener.onBluetoothDisabled();
                break;
            case BLE_LOCATION_ACCESS_REQUIRED:
                this.listener.onLocationRequired();
                break;
            case BLE_NOT_SUPPORTED:
                this.listener.onBleNotSupported();
        }

    }

    @NonNull
    public final ObservableField<String> getStatusText() {
        return this.deviceName;
    }

    @NonNull
    public final ObservableBoolean getScanIdle() {
        return this.scanIdle;
    }

    @NonNull
    public final ObservableArrayList<BleDeviceInfo> getScannedDevices() {
        return this.scannedDevices;
    }

    /**
     * If a scan is already running, startScan returns at once and the running scan refills the
     * cleared list.
     */
    public final void rescan() {
        this.scannedDevices.clear();
        this.startScan();
    }

    /**
     * scanIdle is the guard: it is set false before the scan starts, and a BleException from the
     * scanner goes to handleError, which resets it.
     */
    public final void startScan() {
        try {
            if (!this.scanIdle.get()) {
                return;
            }

            this.scanIdle.set(false);
            BleScanner.ScanListener scanCallback = new BleScanner.ScanListener() {
                @Override
                public void onDeviceFound(@NonNull BleDeviceInfo deviceDetails) {
                    Iterator<BleDeviceInfo> iterator;
                    iterator = getScannedDevices().iterator();

                    // Skip devices that are already listed.
                    while (iterator.hasNext()) {
                        if (Objects.equals(iterator.next().getAddress(), deviceDetails.getAddress())) {
                            return;
                        }
                    }

                    // Devices compare by address only, so a device seen again under another name
                    // keeps its first entry.
                    getScannedDevices().add(deviceDetails);
                }

                @Override
                public void onScanError() {
                    // Lets startScan run again after a scanner error.
                    getScanIdle().set(true);
                }
            };
            BleScanner.getInstance().startScan2(this.context, scanCallback);
        } catch (BleException exception) {
            BleException.ErrorCode type = exception.getErrorCode();
            this.handleError(type);
        }

    }

    /**
     * Reads connected from the session's DeviceStatus; without a connection the state is reset
     * before onReset is called, otherwise the listener gets onPermissionsGranted.
     */
    public final void checkBluetoothState() {
        DeviceStatus session;
        if (!(session = this.getSession()).connected.get()) {
            this.reset();
            this.listener.onReset();
        } else {
            this.listener.onPermissionsGranted();
        }

    }

    @Override
    public void onBonded(@NonNull BluetoothDevice device) {
        this.listener.onDeviceFound(device);
    }

    @Override
    public void onPairingRequest() {
        this.listener.onPairingRequest();
    }

    /**
     * Each new connection clears the data retry counter, and requestingData keeps a repeated
     * onConnected from sending a second request.
     */
    @Override
    public void onConnected() {
        this.connectAttempts = 0;
        if (!this.requestingData) {
            this.requestingData = true;
            this.requestDeviceData();
        }

    }

    /**
     * Second handshake step, run after the key exchange succeeds. The reply updates DeviceStatus.
     * A NotAvailable model goes through onError with INVALID_INVERTER_TYPE, and since onPacket set
     * retryCount to 10 before the key exchange, that leads to reset and onConnectFailed, not a
     * reconnect, unless connectTo ran in between.
     */
    public final void readDeviceInfo() {
        DataCommand command = new DataCommand(new ModbusRequest(RegisterDefinitions.instance.getDeviceInfoRegister()), new DataCommand.DataListener() {
            @Override
            public void onFailed(@NonNull CommandError errorCode) {
                // A failed read drops the link before the error reaches the listener.
                BleConnection.getInstance().disconnect(CommandError.FORCE_DISCONNECTION);
                listener.onError(errorCode);
            }

            @Override
            public void onData(@NonNull byte[] data, @NonNull ModbusRequest modbusRequestPacket) {
                DeviceStatus.getInstance().updateState(data);
                if (DeviceStatus.getInstance().connectionState == InverterModel.NotAvailable) {
                    BluetoothScanViewModel.this.onError(CommandError.INVALID_INVERTER_TYPE);
                    BleConnection.getInstance().disconnect(CommandError.FORCE_DISCONNECTION);
                } else {
                    BleDeviceInfo device = BleConnection.getInstance().getConnectedDevice(context);
                    BluetoothScanViewModel.this.onDeviceIdentified(device);
                }
            }
        });
        BleConnection.getInstance().sendCommand(command);
    }

    /**
     * First handshake step: a checksum command on the rated data register. Its packet feeds the
     * session key exchange, and a failure is retried through onFailed below.
     */
    public final void requestDeviceData() {
        ChecksumCommand command = new ChecksumCommand(new ModbusRequest(RegisterDefinitions.instance.getRatedDataRegister()), new ChecksumCommand.ChecksumListener() {
            @Override
            public void onPacket(@NonNull byte[] data) {
                // Clearing requestingData lets a later onConnected start a new request, and
                // retryCount 10 keeps onError from reconnecting from here on.
                requestingData = false;
                retryCount = 10;
                SessionKeyManager keyManager;
                (keyManager = SessionKeyManager.getInstance()).setCallback(new SessionKeyManager.KeyCallback() {
                    @Override
                    public void onSuccess() {
                        BluetoothScanViewModel.this.readDeviceInfo();
                    }

                    @Override
                    public void onFailure() {
                        BleConnection.getInstance().disconnect(CommandError.DEVICE_NOT_RESPONDING);
                    }
                });
                keyManager.exchangeKey(data);
            }

            @Override
            public void onFailed(@NonNull CommandError errorCode) {
                // Retry once more after a short pause while the connection is still up.
                if (connectAttempts <= 1 && DeviceStatus.getInstance().connected.get()) {
                    // With the test <= 1 there are two retries: connectAttempts goes from 0 to 1,
                    // then from 1 to 2, and the third failure takes the else branch.
                    connectAttempts = connectAttempts + 1;
                    (new Thread(() -> {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException exception) {
                            throw sneakyThrow(exception);
                        }
                        BluetoothScanViewModel.this.requestDeviceData();
                    })).start();
                } else {
                    // Final failure: the counters go back so that a later connection starts fresh,
                    // then the link is dropped and the error reported.
                    requestingData = false;
                    connectAttempts = 0;
                    BleConnection.getInstance().disconnect(CommandError.FORCE_DISCONNECTION);
                    listener.onError(errorCode);
                }
            }
        });
        BleConnection.getInstance().sendCommand(command);
    }

    @Override
    public void onError(@NonNull CommandError errorCode) {
        // Reconnect with a growing delay until 10 attempts or 80 seconds are used up.
        if (this.retryCount < 10 && System.currentTimeMillis() - this.connectStartTime < 80000L) {
            // attempt also serves as the delay in seconds. With retryCount 3 the thread sleeps
            // 3000 ms, then raises the count to 4 and reconnects, so the ten attempts wait 0 to 9
            // seconds each.
            final int attempt = this.retryCount;
            (new Thread(() -> {
                try {
                    Thread.sleep((long) (attempt * 1000));
                    // Incremented on the worker thread after sleeping; the attempt is dropped when
                    // a reset or another attempt changed the count meanwhile.
                    synchronized (this) {
                        if (this.retryCount != attempt) {
                            return;
                        }
                        this.retryCount++;
                        this.connectDevice();
                    }
                } catch (InterruptedException exception) {
                    throw sneakyThrow(exception);
                }
            })).start();
        } else {
            // reset leaves retryCount at 10, so any later onError also reports instead of retrying
            // until connectTo runs again.
            this.reset();
            this.listener.onConnectFailed(errorCode);
        }

    }

    /**
     * Used for the first connection and for each reconnect; a BleException goes through
     * handleError, which resets the state.
     */
    public final void connectDevice() {
        BleConnection connection = BleConnection.getInstance();

        try {
            connection.connect(this.context, this.deviceAddress, this);
        } catch (BleException exception) {
            BleException.ErrorCode type = exception.getErrorCode();
            this.handleError(type);
        }

    }

    /**
     * Starting a connection stops the scan, records the address and the start time for the 80
     * second window, and sets retryCount to 0 to allow a full set of reconnect attempts.
     */
    public final void connectTo(@NonNull BleDeviceInfo deviceDetail) {
        BleScanner.getInstance().stopScan2(this.context);
        this.connecting.set(true);
        this.deviceAddress = deviceDetail.getAddress();
        this.connectStartTime = System.currentTimeMillis();
        this.retryCount = 0;
        this.requestingData = false;
        this.connectDevice();
    }

    /**
     * Resets before disconnecting, so if the connection reports an error afterwards, onError does
     * not reconnect.
     */
    public final void disconnect() {
        this.reset();
        BleConnection.getInstance().disconnect(CommandError.FORCE_DISCONNECTION);
    }

    @NonNull
    public final ObservableBoolean getConnecting() {
        return this.connecting;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Receives each outcome of scanning, connecting and the handshake; onError reports handshake
     * failures, while onConnectFailed reports that reconnecting has given up.
     */
    public interface ScanListener extends BaseViewModel.Callback {
        void onScanStarted();

        void onDeviceFound(@NonNull BluetoothDevice device);

        void onBluetoothDisabled();

        void onBleNotSupported();

        void onLocationRequired();

        void onError(@NonNull CommandError errorCode);

        void onScanFinished();

        void onPairingRequest();

        void onConnecting();

        void onGpsDisabled();

        void onDeviceSelected(@NonNull BleDeviceInfo deviceInfo);

        void onPermissionsGranted();

        void onConnectFailed(@NonNull CommandError errorCode);

        void onReset();

        void onRequestFailed();
    }
}
