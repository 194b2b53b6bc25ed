/*
 * Manages one Bluetooth LE link to a device chosen by address and sends queued commands over it.
 * connect checks adapter and location preconditions, bonds if needed, and connectGatt2 opens the
 * GATT connection on a background thread. The system callbacks on this object then drive service
 * discovery, an MTU request, lookup of the notify and write characteristics, and finally set the
 * shared DeviceStatus connected flag and call onConnected. sendCommand appends to commandQueue and
 * processQueue writes the head command, splitting large payloads into chunks that
 * onCharacteristicWrite sends one after another, while notifications are handed to the head
 * command. Timer ticks re-run processQueue, and timer expiry or any failure goes through
 * disconnect, which tears down the GATT and reports the reason.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import app.base.ByteCodec;
import app.ble2.BleException;
import app.command.Command;

/**
 * Serves as its own GATT callback and as the scheduler's listener, so Bluetooth events and timer
 * events both come back into the same shared state.
 */
public final class BleConnection extends BluetoothGattCallback implements TimeoutTimer.TimeoutListener{
    /**
     * onError is called from connect when no device is available, from connectGatt2 when device or
     * context is missing, and from disconnect only when a GATT object existed.
     */
    public interface ConnectionListener {
        void onBonded(BluetoothDevice device);
        void onError(@NonNull CommandError code);
        // Called when the app is trying to pair with the device.
        void onPairingRequest();
        void onConnected();
    }

    public ConnectionListener listener;

    public Context context;
    /**
     * Set by disconnect and cleared to null by connect, so onConnectionStateChange can tell a drop
     * with no recorded reason and report DEVICE_CONNECTION_FAILED for it.
     */
    public CommandError disconnectReason;
    /**
     * Both characteristics are filled in by onServicesDiscovered, and every write needs
     * writeCharacteristic to be non-null.
     */
    public BluetoothGattCharacteristic notifyCharacteristic;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGatt gatt;
    public static BleConnection instance;
    /**
     * Remaining pieces of a large payload; the head is the chunk currently being written and is
     * removed in onCharacteristicWrite once that write succeeds.
     */
    public LinkedList<byte[]> pendingChunks;
    /**
     * True only when the last MTU request was accepted; payloads over 20 bytes are refused while
     * it is false.
     */
    public boolean mtuSet;
    /**
     * Set by connectGatt2 and cleared by connect; bondReceiver opens a GATT connection only while
     * it is false, so a bond change after an attempt has started does not open a second one.
     */
    public boolean connecting;
    public BluetoothDevice device;
    /**
     * Set while waiting for onServicesDiscovered; serviceDiscoveryTimeout disconnects if it is
     * still true after six seconds.
     */
    public boolean discoveringServices;
    /**
     * Started in discoverServices2 and stopped in disconnect; its ticks run processQueue and its
     * finish disconnects with CONNECTION_TIME_OUT.
     */
    public final TimeoutTimer scheduler = new TimeoutTimer(this);
    /**
     * The head is the command in flight; processQueue removes finished or timed-out entries, and
     * discoverServices2 clears the whole queue for a new connection.
     */
    public final LinkedList<Command> commandQueue = new LinkedList<>();

    /**
     * connect reads the static instance field directly, so this must have run before connect is
     * called.
     */
    public static synchronized BleConnection getInstance() {
        if (instance == null)
            instance = new BleConnection();
        return instance;
    }
    public final void log(String s) {
    }

    /**
     * Throws BleException for the first failed check, in this order: on Android 6 and later,
     * fine-location permission and an enabled location provider; then the Bluetooth system service
     * and an enabled adapter. When the service exists but reports no adapter, null is returned
     * instead of an exception.
     */
    public BluetoothAdapter getBluetoothAdapter(Context context) throws BleException{
        Objects.requireNonNull(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new BleException(BleException.ErrorCode.BLE_LOCATION_ACCESS_REQUIRED);
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null)
                throw new BleException(BleException.ErrorCode.GPS_NOT_ENABLED);

            // Either location provider is enough; GPS_NOT_ENABLED is thrown only when both are
            // off.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                throw new BleException(BleException.ErrorCode.GPS_NOT_ENABLED);
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            throw new BleException(BleException.ErrorCode.BLE_NOT_SUPPORTED);
        }
        BluetoothAdapter bleAdapter = manager.getAdapter();
        if (bleAdapter == null) {
            // bluetooth not supported
            return null;
        }
        if (!bleAdapter.isEnabled()) {
            throw new BleException(BleException.ErrorCode.BLE_ADAPTER_NOT_ENABLED);
        }
        return bleAdapter;
    }


    public BroadcastReceiver bondReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log("BroadcastReceiver: " + action);
            if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
                BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(dev != null) {
                    log("Bond State: " + dev.getBondState());
                    // After bonding completes the listener is told and the GATT connection starts
                    // unless one is already under way; BOND_NONE also starts it, so the link is
                    // tried without a bond.
                    if(dev.getBondState() == BluetoothDevice.BOND_BONDED){
                        if(listener != null){
                            listener.onBonded(dev);
                        }
                        if(!connecting){
                            connectGatt2();
                        }

                    }
                    else if(dev.getBondState() == BluetoothDevice.BOND_NONE){
                        if(!connecting){
                            connectGatt2();
                        }
                    }
                }
            }

            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                if(listener != null){
                    listener.onPairingRequest();
                }

                int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                // Only PIN pairing is answered automatically, and only for the device this
                // connection targets; abortBroadcast then stops the ordered broadcast from
                // reaching later receivers. A null PIN from derivePin leaves the request
                // untouched.
                if (pairingVariant == BluetoothDevice.PAIRING_VARIANT_PIN) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    log("BluetoothDevice.PAIRING_VARIANT_PIN");
                    String devicePin = derivePin(device);
                    log("Device Pairing Key: " + devicePin);
                    if (devicePin != null && BleConnection.this.device != null
                            && device.getAddress().equals(BleConnection.this.device.getAddress())) {
                        device.setPin(devicePin.getBytes());
                        abortBroadcast();
                    }
                }
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //Device found
            }
        }
    };

    /**
     * Starts the timer and drops old commands, then asks for service discovery on a new thread. A
     * refused request disconnects with DEVICE_NOT_READY; either way discoveringServices is then
     * set and the six-second watchdog thread starts, and onServicesDiscovered clears the flag to
     * stand it down.
     */
    public final void discoverServices2() {
        scheduler.start();
        commandQueue.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean serviceDiscoveryStarted = false;
                if (gatt != null && gatt.getDevice() != null) {
                    serviceDiscoveryStarted = gatt.discoverServices();
                    log("discoverServices: " + serviceDiscoveryStarted);
                }
                if (!serviceDiscoveryStarted){
                    disconnect(CommandError.DEVICE_NOT_READY);
                }
                discoveringServices = true;
                new Thread(serviceDiscoveryTimeout).start();
            }
        }).start();
    }

    /**
     *
     * processQueue checks the current state of the commandQueue
     *  If the queue is not empty, it will take the command at the head of the list.
     *  If the head is PROCESSING or PROCESSED the command is not ready to be sent.
     *  If the head is READY, then it will be sent following deviceStatus checks
     */
    public final synchronized void processQueue() {

        // Get the command at the head of the queue
        Command command = commandQueue.peek();

        // Is queue empty?
        if (command == null) {

            // If there are items in the backlog, try again.
            if(commandQueue.size() > 0) {
                // peek returns null both for an empty queue and for a null element at the head;
                // the size check separates the two, so a null entry is dropped and the next one
                // tried.
                commandQueue.poll();
                processQueue();
            }

            return;
        }



        // Is the command still being processed?
        if (command.state == Command.CommandState.PROCESSING) {
            // Handle commands that have timed out.
            if (Math.abs(command.timestamp - System.currentTimeMillis()) > 5000) {

                // Remove command from queue
                Command timedOut = commandQueue.poll();

                // Notify command
                if (timedOut != null) {
                    // A PROCESSING command older than 5000 ms is removed and failed; for example
                    // timestamp 10000 and now 15001 give 5001, which times out. Math.abs keeps the
                    // test working if the clock moved backwards.
                    timedOut.fail(CommandError.COMMAND_NOT_RESPONDING);
                }

                // Notifications are enabled again before the next command; any exception, such as
                // gatt being null after a disconnect, is swallowed so the queue keeps draining.
                try {
                    // Register with the BLE notify feature.
                    gatt.setCharacteristicNotification(notifyCharacteristic, true);
                } catch (Exception exc) {
                }
                processQueue();
            }

            // A younger PROCESSING command blocks the queue; timer ticks call processQueue again
            // to recheck its age.
            return;
        }

        // Has the command been processed?
        if (command.state == Command.CommandState.PROCESSED) {
            commandQueue.poll();
            processQueue();
            return;
        }

        // Attempting to write too many commands at a time,
        if (commandQueue.size() > 50) {
            log("Queue_is_full...");
            command.fail(CommandError.QUEUE_FULL);
            processQueue();
            return;
        }

        // Check for disconnections

        if (!DeviceStatus.getInstance().connected.get()) {
            command.fail(CommandError.DEVICE_NOT_CONNECTED);
            processQueue();
            return;
        }


        // Marking PROCESSING with a timestamp before writing starts the 5000 ms clock and stops
        // later passes from sending the same command again.
        command.state
                = Command.CommandState.PROCESSING;
        command.timestamp
                = System.currentTimeMillis();


        // Encode the command
        byte[] bytes = command.encode();

        // Command Encode Error
        if (bytes == null) {
            // An encoding failure ends here with CLIENT_ERROR and nothing is written.
            command.fail(CommandError.CLIENT_ERROR);
            return;
        }

        // Payloads of 230 bytes or more, the MTU asked for in requestMtu, are split into 227-byte
        // chunks, leaving 3 bytes for the ATT write header. For example 500 bytes give chunks of
        // 227, 227 and 46; only the first is written here and onCharacteristicWrite sends the
        // rest.
        if (bytes.length >= 230) {
            log("Writing Part package");
            int start, end;
            start = 0;
            pendingChunks
                    = new LinkedList<>();
            int chunkSize = 227;
            while (start < bytes.length) {
                end
                        = start + chunkSize;
                if (end > bytes.length) {
                    end
                            = bytes.length;
                }
                byte[] chunk
                        = Arrays.copyOfRange(bytes, start, Math.min(end, bytes.length));
                pendingChunks.add(chunk);
                start += chunkSize;
            }
            if(pendingChunks != null && pendingChunks.size() > 0)
                writePacket(pendingChunks.peek(), command);
        }
        else {
            // Smaller payloads go out in one write with up to 4 attempts; starting at 4 makes the
            // first attempt's delay zero.
            writeWithRetry(bytes, command, 4);
        }
    }


    public void restartScheduler() {
        scheduler.restart();
    }


    /**
     * Commands are rejected at once while disconnected; otherwise they are queued and a send is
     * tried immediately. Being synchronized like processQueue keeps enqueueing and sending from
     * interleaving between callers.
     */
    public synchronized void sendCommand(@NonNull Command command){
        log("SendCommand Called");
        // Device Not Available
        if (!DeviceStatus.getInstance().connected.get()) {
            command.fail(CommandError.DEVICE_NOT_CONNECTED);
            return;
        }

        commandQueue.add(command);

        processQueue();



    }

    /**
     * Asks for high connection priority and a 230-byte MTU, then sleeps 200 ms on the calling
     * thread. mtuSet records only whether the request was accepted, not the MTU later reported to
     * onMtuChanged; a null gatt or any exception leaves it false.
     */
    public final void requestMtu() {
        boolean isMtuSet = false;
        try {
            if (gatt != null) {
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                boolean mtuRequested = gatt.requestMtu(230);
                Thread.sleep(200);
                isMtuSet = mtuRequested;
            }
        } catch (Exception exc) {}
        mtuSet = isMtuSet;
        log("isMtuSizeSet: " + isMtuSet);
    }

    /**
     * On a new thread, closes any previous GATT and opens a direct (not auto-connect) LE
     * connection with this object as callback. Without a device or context the listener gets
     * CLIENT_ERROR instead.
     */
    public final void connectGatt2() {
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(gatt != null){
                        gatt.close();
                    }
                } catch (Exception ignored) {

                }
                if (device != null && context != null) {
                    gatt = device.connectGatt(context, false, BleConnection.this, BluetoothDevice.TRANSPORT_LE);
                    log("bluetoothGatt: " + gatt);
                }
                else if(listener != null){
                    listener.onError(CommandError.CLIENT_ERROR);
                }
            }
        }).start();
    }

    /**
     * Writes a whole payload, retrying on a new thread while writeCharacteristic returns false.
     * Each attempt waits (4 - retries) * 100 ms, so starting at 4 the waits are 0, 100, 200 and
     * 300 ms; when retries reaches 0 the command fails with COMMAND_WRITE_FAILED. Over 20 bytes,
     * the size that fits the default 23-byte ATT MTU, up to two MTU requests are made first.
     */
    public final void writeWithRetry(final byte[] data, Command command, final int retries) {
        if (writeCharacteristic == null || data == null || gatt == null || retries <= 0) {
            command.fail(CommandError.COMMAND_WRITE_FAILED);
            return;
        }

        if (!mtuSet && data.length > 20) {
            requestMtu();
            if(!mtuSet)
                requestMtu();
        }

        if (!mtuSet && data.length > 20) {
            command.fail(CommandError.COMMAND_WRITE_FAILED);
        }

        else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(( 4 - retries) * 100);
                    } catch (InterruptedException ignore) {

                    }
                    if (!writeCharacteristic.setValue(data)) {
                        command.fail(CommandError.COMMAND_WRITE_FAILED);
                        return;
                    }
                    // gatt is checked again because disconnect may have set it to null while this
                    // thread slept.
                    if (gatt == null)
                    {
                        command.fail(CommandError.COMMAND_WRITE_FAILED);
                        return;
                    }
                    boolean status = gatt.writeCharacteristic(writeCharacteristic);
                    if (!status) {
                        writeWithRetry(data, command, retries - 1);
                        return;
                    }
                }
            }).start();
        }
    }

    /**
     * Writes one chunk on the calling thread and returns whether the write started. Every failure
     * reports COMMAND_WRITE_FAILED through notifyWriteFailed without retrying, and the same
     * 20-byte rule and double MTU request as writeWithRetry apply.
     */
    public final boolean writePacket(byte[] data, Command command) {
        if ( writeCharacteristic == null || data == null || gatt == null ) {
            notifyWriteFailed(command);
            return false;
        }

        if (data.length > 20){
            if (!mtuSet) {
                requestMtu();
                if (!mtuSet)
                    requestMtu();
            }
            if (!mtuSet) {
                notifyWriteFailed(command);
                return false;
            }
        }

        if (!writeCharacteristic.setValue(data) || gatt == null) {
            notifyWriteFailed(command);
            return false;
        }

        boolean success = gatt.writeCharacteristic(writeCharacteristic);
        if (!success) {
            notifyWriteFailed(command);
        }
        log("writeData::: " + success);
        return success;
    }

    /**
     * A null command is ignored, so callers need not check it.
     */
    public final void notifyWriteFailed(Command command) {
        log("onCommandWriteFailed");
        if(command != null){
            command.fail(CommandError.COMMAND_WRITE_FAILED);
        }
    }
    public final void disableNotification(BluetoothGattCharacteristic characteristic){
        if (gatt != null && characteristic != null)
            gatt.setCharacteristicNotification(characteristic, false);
    }

    /**
     * Timer expiry ends the connection with CONNECTION_TIME_OUT.
     */
    @Override
    public void onFinish2() {
        disconnect(CommandError.CONNECTION_TIME_OUT);
    }

    /**
     * Each tick rechecks the queue, which is how a stuck PROCESSING command reaches its 5000 ms
     * timeout without any new Bluetooth event.
     */
    @Override
    public void onTick2(long millisUntilFinished) {
        processQueue();
    }



    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        //Call from android gatt
        byte[] value = characteristic.getValue();
        log("onCharacteristicChanged: " + ByteCodec.toHex(value));
        // Notification data goes to the head command, the one in flight; the pass that follows
        // removes it if it is now PROCESSED and sends the next.
        Command command = commandQueue.peek();
        if (command != null) {
            command.receive(value);
        }
        processQueue();
    }






    /**
     * Advances a chunked write: after a successful write while the head is PROCESSING, the chunk
     * just written is dropped and the next one written. A failed write returns here, leaving the
     * command to the 5000 ms timeout.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        // Callback when the device finishes a write
        // operation on a characteristic.
        super.onCharacteristicWrite(gatt, characteristic, status);
        log("onCharacteristicWrite: " + status);

        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }

        if(commandQueue.size() == 0){
            return;
        }

        Command command = commandQueue.peek();
        if (command == null || command.state != Command.CommandState.PROCESSING ) {
            return;
        }

        if (pendingChunks != null && pendingChunks.size() != 0) {
            pendingChunks.poll();
            if (pendingChunks != null && pendingChunks.size() > 0) {
                writePacket(pendingChunks.peek(), command);
            }
        }
    }

    /**
     * Runs on its own thread from discoverServices2; after 6000 ms, if neither
     * onServicesDiscovered nor disconnect has cleared discoveringServices, the connection is
     * dropped with DEVICE_NOT_RESPONDING.
     */
    public final Runnable serviceDiscoveryTimeout = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(1000 * 6);
            } catch (InterruptedException ignored) {
            }
            if(discoveringServices){
                log("serviceDiscoverListener disconnecting. No Services discovered.");
                disconnect(CommandError.DEVICE_NOT_RESPONDING);
            }
        }
    };


    /**
     * A disconnect clears the shared connected flag and reports the stored reason, or
     * DEVICE_CONNECTION_FAILED when none was set; a connect starts discovery. Other states and the
     * status argument are not used.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, final int newState) {
        //Call start discover after connection
        log("New Connection State: " + newState);
        switch (newState){
            case BluetoothProfile.STATE_DISCONNECTED:
                DeviceStatus.getInstance().connected.set(false);
                if(disconnectReason == null){
                    disconnectReason = CommandError.DEVICE_CONNECTION_FAILED;
                }
                disconnect(disconnectReason);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                log("device connected");
                discoverServices2();
                break;

        }
    }
    /**
     * Only logs; mtuSet is not changed here.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        log("onMtuChanged: " + mtu + " " + status);
    }

    /**
     * Stands the watchdog down and asks for a new MTU, then waits 1500 ms on a new thread before
     * reading services. Failure to enable notifications, or no write characteristic, disconnects
     * with DEVICE_NOT_RESPONDING; otherwise after another 2000 ms connected becomes true and
     * onConnected fires, and only from then on does sendCommand accept commands.
     */
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        log("onServicesDiscovered");
        discoveringServices = false;
        mtuSet = false;
        requestMtu();
            /*Setup characteristics*/      new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The field is read rather than the parameter because disconnect may have cleared it
            // during the wait.
            if(BleConnection.this.gatt == null){
                disconnect(CommandError.DEVICE_NOT_RESPONDING);
                return;
            }
            List<BluetoothGattService> services = BleConnection.this.gatt.getServices();

            for (BluetoothGattService service : services) {
                String uuid = service.getUuid().toString();
                // UUID.toString gives lowercase hex, so the case labels must be lowercase to
                // match.
                switch (uuid){
                    case "00000000-0000-1000-8000-00805f9b34fb":
                        notifyCharacteristic = service.getCharacteristic(UUID.fromString("00000022-0000-1000-8000-00805f9b34fb"));
                        if (notifyCharacteristic != null) {
                            boolean status = BleConnection.this.gatt.setCharacteristicNotification(notifyCharacteristic, true);
                            log("enableNotification: " + status);
                            if (!status) {
                                disconnect(CommandError.DEVICE_NOT_RESPONDING);
                                return;
                            }
                        }
                        writeCharacteristic = service.getCharacteristic(UUID.fromString("00000011-0000-1000-8000-00805f9b34fb"));
                        break;
                }
            }

            // Without a write characteristic nothing can be sent, so the connection is dropped.
            if(writeCharacteristic == null){
                disconnect(CommandError.DEVICE_NOT_RESPONDING);
            }
            else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException exc) {
                        }
                        DeviceStatus.getInstance().connected.set(true);
                        if(listener != null){
                            log("onConnected");
                            listener.onConnected();
                        }
                    }
                }).start();
            }
        }
    }).start();
    }


    /**
     * Stores listener, device and context for later callbacks, checks the address format, and
     * resets per-connection state. A bonded device connects at once; otherwise bonding starts and
     * bondReceiver connects when the bond state changes, unless createBond returns false, in which
     * case it connects unbonded now. Adapter and address errors are thrown before any state
     * changes except the listener.
     */
    public void connect(Context context, String macAddress, ConnectionListener listener) throws BleException {
        log("Connect Request: " + macAddress);
        this.listener = listener;
        BluetoothAdapter adapter = instance.getBluetoothAdapter(context);
        if(!BluetoothAdapter.checkBluetoothAddress(macAddress)){
            throw new BleException(BleException.ErrorCode.BLE_INVALID_DEVICE);
        }
        BluetoothDevice device = adapter.getRemoteDevice(macAddress);
        this.device = device;
        this.context = context;

        // reset connection state
        mtuSet = false;
        disconnectReason = null;
        connecting = false;
        if (device == null) {
            if(listener != null){
                listener.onError(CommandError.DEVICE_NOT_READY);
            }
        }else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            connectGatt2();
        } else {
            if(!device.createBond()){
                connectGatt2();
            }
        }


    }




    /**
     * Records the reason, stops the timer and the watchdog, runs one queue pass, then clears
     * connected. If a GATT exists, notifications are turned off, the link is disconnected, closed
     * and cleared, and only then does the listener get onError, so repeated calls report once per
     * GATT.
     */
    public synchronized void disconnect(CommandError reason){
        log("disconnect(): " + reason);
        this.disconnectReason = reason;
        scheduler.stop();
        discoveringServices = false;
        processQueue();

        DeviceStatus.getInstance().connected.set(false);

        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString("00000000-0000-1000-8000-00805f9b34fb"));
            if(service != null){
                this.disableNotification(service.getCharacteristic(UUID.fromString("00000022-0000-1000-8000-00805f9b34fb")));
            }

            // Disconnect
            gatt.disconnect();
            gatt.close();
            gatt = null;

            if (listener != null) {
                listener.onError(reason);
            }
        }
    }

    /**
     * Example: a name ending in "123456" gives "123456", while one ending in "12345A" gives null
     * and the pairing request is left to the system. A null device also gives null.
     */
    public final String derivePin(BluetoothDevice device){

        // PIN is the last six characters of the device name if they are digits,
        // "000000" when the name is empty or shorter than six characters.
        if (device == null)
            return null;

        String name = device.getName();
        String pin;
        if(TextUtils.isEmpty(name) || name.length() < 6){
            pin = "000000";
        }else{
            pin = name.substring(name.length() - 6);
        }
        return TextUtils.isDigitsOnly(pin) ? pin : null;

    }

    /**
     * Returns address, name and bond state only when the passed context's BluetoothManager reports
     * the GATT device as connected; otherwise null.
     */
    public BleDeviceInfo getConnectedDevice(Context context) {
        if (gatt != null) {
            BluetoothDevice dev = gatt.getDevice();
            if(dev != null){
                BluetoothManager bluetoothManager =
                        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null &&
                        bluetoothManager.getConnectionState(dev, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                    BleDeviceInfo information = new BleDeviceInfo(dev.getAddress(), dev.getName(), dev.getBondState());
                    return information;
                }
            }

        }
        return null;
    }



}
