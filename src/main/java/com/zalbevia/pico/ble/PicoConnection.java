/*
 * Drives one connection to a found device. A GATT callback walks a handshake that enables
 * notifications on the lab data, status and TX characteristics, one descriptor write at a time. It
 * then creates the CommandQueue and reports success to the scanner's notifier. After that, public
 * requests enqueue commands, and incoming notifications go either to the pending command or, when
 * none is pending, to the lab color and sensor value parsers. Lab colors are gathered into batches
 * sized by the sample mode and averaged, and every event reaches the app through a ListenerProxy
 * that posts to the main thread.
 */
package com.zalbevia.pico.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.zalbevia.pico.ble.command.BatteryLevelCommand;
import com.zalbevia.pico.ble.command.ButtonPressCommand;
import com.zalbevia.pico.ble.command.ChargingStateCommand;
import com.zalbevia.pico.ble.command.ChargingStateNotification;
import com.zalbevia.pico.ble.command.CommandQueue;
import com.zalbevia.pico.ble.command.EventListener;
import com.zalbevia.pico.ble.command.LabColorCommand;
import com.zalbevia.pico.ble.command.LabColorNotification;
import com.zalbevia.pico.ble.command.SensorValuesCommand;
import com.zalbevia.pico.ble.command.SensorValuesNotification;
import com.zalbevia.pico.calibration.stages.MeasureRequest;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.util.HexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public final class PicoConnection {

    public final String name;
    public final String serial;
    public final String address;
    public final BatteryInfo battery = new BatteryInfo();

    /**
     * These four use the standard Bluetooth base UUID with a 16-bit value in the first group;
     * clientConfigUuid is the client characteristic configuration descriptor, which turns
     * notifications on when written.
     */
    private static final UUID deviceInfoServiceUuid = UUID.fromString(String.format("0000%s-0000-1000-8000-00805F9B34FB", "180A"));
    private static final UUID sensorServiceUuid = UUID.fromString(String.format("0000%s-0000-1000-8000-00805F9B34FB", "1A0F"));
    private static final UUID firmwareRevisionUuid = UUID.fromString(String.format("0000%s-0000-1000-8000-00805F9B34FB", "2A26"));
    private static final UUID clientConfigUuid = UUID.fromString(String.format("0000%s-0000-1000-8000-00805F9B34FB", "2902"));

    /**
     * The vendor UUIDs share one 128-bit pattern and differ only in the four hex digits
     * substituted into the first group.
     */
    public static final UUID labDataServiceUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "5561"));
    public static final UUID labCommandUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "5562"));
    public static final UUID labDataCharacteristicUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "5563"));

    public static final UUID statusServiceUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "FAF1"));
    public static final UUID statusCharacteristicUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "FAF2"));
    public static final UUID statusCommandUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "FAF3"));

    public static final UUID txServiceUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "B9A1"));
    public static final UUID txCharacteristicUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "B9A2"));
    public static final UUID txCommandUuid = UUID.fromString(String.format("54AA%s-9FA7-417A-90AA-AF6EAA357506", "B9A3"));

    /**
     * Assigned only when the link reports connected, so it stays null if the attempt fails
     * earlier.
     */
    private BluetoothGatt gatt;
    /**
     * Created at the end of the handshake, so every method that enqueues must run after state
     * becomes Connected.
     */
    private CommandQueue commandQueue;
    private ConnectionState state;
    private float[] calibration;
    private PicoScanner.ScanNotifier owner;
    /**
     * Set by startScan and cleared by resetScan, so startScan never has two LabColorCommand scans
     * outstanding.
     */
    private boolean scanning = false;
    private SampleMode sampleMode = SampleMode.None;
    /**
     * Holds the lab colors of the current batch until it reaches the sample mode's count.
     */
    private List<LabColor> samples = new ArrayList<>();
    /**
     * Averages each channel separately and returns null for an empty list; for example, L values
     * 50, 52 and 54 give L 52, with a and b averaged the same way.
     */
    private LabColor averageSamples() {
        if(samples.isEmpty()) {
            return null;
        }

        float l = 0;
        float a = 0;
        float b = 0;
        for(LabColor colour : samples) {
            l += colour.l;
            a += colour.a;
            b += colour.b;
        }
        l /= samples.size();
        a /= samples.size();
        b /= samples.size();
        return new LabColor(l, a, b);
    }

    private final ListenerProxy listenerProxy;

    PicoConnection(String name, String serial, String address, PicoScanner.ScanNotifier owner) {
        // Every connection starts in Discovered, the state the first advanceConnection call
        // expects.
        this.state = ConnectionState.Discovered;
        this.listenerProxy = new ListenerProxy();

        this.name = name;
        this.serial = serial;
        this.address = address;
        this.owner = owner;
    }

    /**
     * Returns null when setup started, or the error naming the missing GATT element. Success only
     * means the descriptor write was issued; its completion arrives in onDescriptorWrite, which
     * advances the handshake.
     */
    private ConnectError enableLabDataNotifications(BluetoothGatt gatt) {
        BluetoothGattService labDataService = gatt.getService(labDataServiceUuid);
        if(labDataService == null) {
            return ConnectError.ServiceInvalid;
        }
        else {
            BluetoothGattCharacteristic characteristic = labDataService.getCharacteristic(labDataCharacteristicUuid);
            if (characteristic == null) {
                return ConnectError.CharacteristicInvalid;
            }
            else {
                // Notifications are turned on locally before the descriptor is looked up, so this
                // call has already happened even when DescriptorInvalid is returned.
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
                if (descriptor == null) {
                    return ConnectError.DescriptorInvalid;
                }
                else {
                    // Writing the enable value to the configuration descriptor asks the device
                    // itself to start sending notifications.
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                    return null;
                }
            }
        }
    }

    /**
     * Same steps as enableLabDataNotifications, applied to the status service and characteristic.
     */
    private ConnectError enableStatusNotifications(BluetoothGatt gatt) {
        BluetoothGattService statusService = gatt.getService(statusServiceUuid);
        if(statusService == null) {
            return ConnectError.ServiceInvalid;
        }
        else {
            BluetoothGattCharacteristic characteristic = statusService.getCharacteristic(statusCharacteristicUuid);
            if (characteristic == null) {
                return ConnectError.CharacteristicInvalid;
            }
            else {
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
                if (descriptor == null) {
                    return ConnectError.DescriptorInvalid;
                }
                else {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                    return null;
                }
            }
        }
    }

    /**
     * Same sequence again, for the TX characteristic.
     */
    private ConnectError enableTxNotifications(BluetoothGatt gatt) {
        BluetoothGattService txService = gatt.getService(txServiceUuid);
        if(txService == null) {
            return ConnectError.ServiceInvalid;
        }
        else {
            BluetoothGattCharacteristic characteristic = txService.getCharacteristic(txCharacteristicUuid);
            if (characteristic == null) {
                return ConnectError.CharacteristicInvalid;
            }
            else {
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
                if (descriptor == null) {
                    return ConnectError.DescriptorInvalid;
                }
                else {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                    return null;
                }
            }
        }
    }

    /**
     * Needs a finished handshake because it uses commandQueue directly; BatteryInfo stores a
     * clamped percent while the listener gets the raw value.
     */
    public final void requestBatteryLevel() {
        commandQueue.enqueue(new BatteryLevelCommand(new BatteryLevelCommand.BatteryLevelListener() {
            @Override
            public void onBatteryLevel(int value) {
                battery.setPercent(value);
                listenerProxy.onBatteryLevel(value);
            }
        }));
    }

    /**
     * The state is stored before it is forwarded, so a Charged result makes battery.getPercent
     * report 100 while it lasts.
     */
    public final void requestChargeState() {
        commandQueue.enqueue(new ChargingStateCommand(new ChargingStateCommand.ChargingStateListener() {
            @Override
            public void onChargeState(ChargeState state) {
                battery.chargeState = state;
                listenerProxy.onChargeState(state);
            }
        }));
    }

    /**
     * Clearing the flag lets the next startScan call go through.
     */
    private void resetScan() {
        scanning = false;
        listenerProxy.onReset();
    }

    /**
     * A fresh parser is built for every status notification. Whatever it decodes updates
     * battery.chargeState and is forwarded, and its accepts result is not used.
     */
    private void onStatusNotification(BluetoothGattCharacteristic characteristic) {
        ChargingStateNotification notification = new ChargingStateNotification(new ChargingStateCommand.ChargingStateListener() {
            @Override
            public void onChargeState(ChargeState state) {
                battery.chargeState = state;
                listenerProxy.onChargeState(state);
            }
        });

        notification.accepts(characteristic);
    }

    /**
     * Marks the connection dead and reports the reason to the scanner, which re-arms device
     * matching. The GATT handle is closed only if one was stored.
     */
    private void failConnection(ConnectError reason) {
        state = ConnectionState.Disconnected;
        owner.notifyFailure(reason);
        if (gatt != null) {
            gatt.close();
        }
    }

    /**
     * Handles data that arrives while no command is pending. The same characteristic is offered to
     * both parsers: a lab color becomes a cap sample, and sensor values are forwarded and end the
     * scan.
     */
    private void handleLabData(final BluetoothGattCharacteristic characteristic) {
        LabColorNotification labColorNotification = new LabColorNotification(new LabColorCommand.LabColorListener() {
            @Override
            public void onLabColor(LabColor color) {
                onSample(color, true);
            }
        });

        SensorValuesNotification sensorValuesNotification = new SensorValuesNotification(new SensorValuesCommand.SensorValuesListener() {
            @Override
            public void onValues(final int[] values) {
                listenerProxy.onLabResults(values);
                resetScan();
            }
        });

        labColorNotification.accepts(characteristic);
        sensorValuesNotification.accepts(characteristic);
    }

    /**
     * Normal enqueues a ButtonPressCommand and DetectCap a MeasureRequest; both report through
     * onCapDetected.
     */
    @SuppressWarnings("unused")
    public enum MeasureMode {
        Normal,
        DetectCap
    }

    public final void startMeasurement() {
        startMeasurement(MeasureMode.Normal);
    }

    /**
     * Ignored unless the connection handshake has finished, since commandQueue is null until then.
     */
    public final void startMeasurement(MeasureMode mode) {
        if(state != ConnectionState.Connected) {
            return;
        }

        // Normal reports true whenever the command's event fires; DetectCap reports the flag from
        // a MeasureRequest given this connection and the value 0.1f.
        switch (mode) {
            case Normal: {
                ButtonPressCommand command = new ButtonPressCommand(new EventListener() {
                    @Override
                    public void onEvent() {
                        listenerProxy.onCapDetected(true);
                    }
                });

                commandQueue.enqueue(command);
                break;
            }

            case DetectCap: {
                MeasureRequest command = new MeasureRequest(this, 0.1f, new MeasureRequest.ResultListener() {
                    @Override
                    public void onResult(boolean detected) {
                        listenerProxy.onCapDetected(detected);
                    }
                });

                commandQueue.enqueue(command);
                break;
            }
        }
    }

    /**
     * Ignored before Connected or while a scan is outstanding; the flag is set before enqueueing
     * and cleared through resetScan when a sample or a sensor result arrives.
     */
    public final void startScan() {
        if(state != ConnectionState.Connected) {
            return;
        }

        if(scanning) {
            Log.i("Pico-" + PicoConnection.class.getSimpleName(), "Scan ignored");
            return;
        }

        scanning = true;
        LabColorCommand command = new LabColorCommand(new LabColorCommand.LabColorListener() {
            @Override
            public void onLabColor(LabColor color) {
                // Scan results are reported as non-cap samples, unlike lab colors that arrive
                // unsolicited.
                onSample(color, false);
            }
        });
        commandQueue.enqueue(command);
    }

    /**
     * Samples are stored only while the listener says it is not collecting, which includes having
     * no listener. With Average3, the first two colors are forwarded one by one, and the third
     * also triggers the average, clears the batch and fires onFinalSample. With None the count is
     * 1, so every sample is final at once.
     */
    private void onSample(LabColor color, boolean cap) {
        if(!listenerProxy.isCollecting()) {
            samples.add(color);
            listenerProxy.onSample(color, cap);
            // Equality is enough because setSampleMode clears the batch whenever the count can
            // change, and each completed batch is cleared here.
            if(samples.size() == getSampleMode().getSampleCount()) {
                LabColor bestColor = averageSamples();
                samples.clear();
                listenerProxy.onFinalSample(bestColor, cap);
            }
        }
        // Runs even when the sample was skipped, so the scan flag is always cleared and onReset
        // always fires.
        resetScan();
    }

    // Enables the notifications one after another; each successful descriptor write moves to the next state.
    private void advanceConnection(BluetoothGatt gatt) {
        // The first call comes from onServicesDiscovered while the state is still Discovered.
        switch (state) {
            case Discovered: {
                Log.i("Pico-" + PicoConnection.class.getSimpleName(), "Connecting lab data notifications...");
                // The state moves on before the write starts, so the callback that confirms the
                // write lands in the next case.
                state = ConnectionState.ConnectingLabDataNotification;
                ConnectError error = enableLabDataNotifications(gatt);
                if(error != null) {
                    failConnection(error);
                }
                return;
            }

            case ConnectingLabDataNotification:
                Log.i("Pico-" + PicoConnection.class.getSimpleName(), "Lab data notifications enabled");
                Log.i("Pico-" + PicoConnection.class.getSimpleName(), "Connecting status response notifications...");
                state = ConnectionState.ConnectingStatusNotification;
                ConnectError error = enableStatusNotifications(gatt);
                if(error != null) {
                    failConnection(error);
                }
                return;

            case ConnectingStatusNotification:
                Log.i("Pico-" + PicoConnection.class.getSimpleName(), "Status response notifications enabled");
                Log.i("Pico-" + PicoConnection.class.getSimpleName(), "Connecting TX notifications...");
                state = ConnectionState.ConnectingTXNotification;
                // error is the variable declared in the previous case, since all cases of a switch
                // share one scope.
                error = enableTxNotifications(gatt);
                if(error != null) {
                    failConnection(error);
                }
                return;

            case ConnectingTXNotification:
                Log.i("Pico-" + PicoConnection.class.getSimpleName(), "TX notifications enabled");
                state = ConnectionState.Connected;
                // The queue exists only from here on, which the Connected checks elsewhere rely
                // on.
                commandQueue = new CommandQueue(gatt);
                owner.notifyConnected(this);
                return;

            // Connected and Disconnected ignore any further descriptor writes and discovery
            // results.
            default:
                break;
        }
    }

    /**
     * Clearing discards a partial batch gathered under the old count.
     */
    public final void setSampleMode(SampleMode mode) {
        sampleMode = mode;
        samples.clear();
    }

    public final SampleMode getSampleMode() {
        return sampleMode;
    }

    /**
     * Stores the array reference only; getCalibration returns that same array.
     */
    public final void setCalibration(float[] calibration) {
        this.calibration = calibration;
    }

    /**
     * Passing null makes events already posted to the main thread be dropped when they run.
     */
    public final void setListener(PicoEventListener listener) {
        listenerProxy.setTarget(listener);
    }

    final BluetoothGattCallback createGattCallback() {
        return new PicoGattCallback();
    }

    /**
     * Only requests the disconnect; the handle is closed and the listener notified when
     * onConnectionStateChange reports the link down. Does nothing if the link never reported
     * connected.
     */
    public final void disconnect() {
        if(gatt != null) {
            Log.i("Pico-" + PicoConnection.class.getSimpleName(), "Disconnecting from device...");
            gatt.disconnect();
        }
    }

    public final float[] getCalibration() {
        return calibration;
    }

    public final boolean isScanning() {
        return scanning;
    }

    /**
     * Returns the live batch list itself, so changes made by callers affect the next average.
     */
    public final List<LabColor> getSamples() {
        return samples;
    }

    /**
     * Battery snapshot kept current by the battery level and charge state callbacks.
     */
    public final class BatteryInfo {
        /**
         * -1 means no level has been received yet.
         */
        private int percent = -1;
        public ChargeState chargeState = ChargeState.Unknown;

        /**
         * Goes through getPercent, so a Charged state counts as having a level even without a
         * reading.
         */
        public boolean hasLevel() {
            return getPercent() != -1;
        }

        public int getPercent() {
            if(chargeState == ChargeState.Charged) {
                return 100;
            }
            else {
                return percent;
            }
        }

        /**
         * Clamps into -1..100; for example, 150 becomes 100 and -5 becomes -1.
         */
        public void setPercent(final int percent) {
            this.percent = Math.min(Math.max(percent, -1), 100);
        }
    }

    /**
     * Handshake states in the order advanceConnection moves through them to Connected, with
     * Disconnected set on failure or link loss.
     */
    private enum ConnectionState {
        Discovered,
        ConnectingLabDataNotification,
        ConnectingStatusNotification,
        ConnectingTXNotification,
        Connected,
        Disconnected
    }

    public enum ChargeState {
        Unknown,
        NotCharging,
        Charging,
        Charged
    }

    /**
     * Turns the platform's GATT callbacks into handshake steps, data routing and disconnect
     * handling.
     */
    private final class PicoGattCallback extends BluetoothGattCallback {
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Any failed descriptor write aborts the handshake with DescriptorWriteFailure.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                advanceConnection(gatt);
            } else {
                failConnection(ConnectError.DescriptorWriteFailure);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d("Pico-" + PicoGattCallback.class.getSimpleName(), "onCharacteristicChanged: " + HexUtils.toHex(characteristic.getValue()));
            // Status data always goes to the charge state parser, even when a command is pending.
            // Other data is dropped until the handshake ends, as there is no command queue yet.
            if(characteristic.getUuid().equals(statusCharacteristicUuid)) {
                onStatusNotification(characteristic);
            }
            else if(commandQueue != null) {
                // A pending command gets first claim, and data it does not accept is dropped
                // rather than passed to the lab data parsers.
                if(commandQueue.getCurrent() != null) {
                    if(commandQueue.getCurrent().accepts(characteristic)) {
                        commandQueue.onResponse();
                    }
                }
                else {
                    handleLabData(characteristic);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Reads and writes are only logged; results come in through notifications.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("Pico-" + PicoGattCallback.class.getSimpleName(), "onCharacteristicRead:" + HexUtils.toHex(characteristic.getValue()));
            } else {
                Log.w("Pico-" + PicoGattCallback.class.getSimpleName(), "onCharacteristicRead: failed");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("Pico-" + PicoGattCallback.class.getSimpleName(), "onCharacteristicWrite: " + HexUtils.toHex(characteristic.getValue()));
            } else {
                Log.w("Pico-" + PicoGattCallback.class.getSimpleName(), "onCharacteristicWrite: failed");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("Pico-" + PicoGattCallback.class.getSimpleName(), "Services discovered");
                advanceConnection(gatt);
            } else {
                failConnection(ConnectError.ServiceDiscoveryFailure);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Log.i("Pico-" + PicoGattCallback.class.getSimpleName(), "Discovering device services...");
                    // The handle is stored here so failConnection and disconnect can reach it
                    // later.
                    PicoConnection.this.gatt = gatt;
                    gatt.discoverServices();
                    // The scan callback hears that scanning stopped only once the link is up; the
                    // scanner already stopped the LE scan when it found the device.
                    owner.notifyScanStopped();
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    // A drop before the handshake finished is reported as a connection failure;
                    // after it, the handle is closed and the app gets onDisconnected.
                    if(state != ConnectionState.Connected) {
                        failConnection(ConnectError.DisconnectWhileConnecting);
                    }
                    else {
                        Log.i("Pico-" + PicoGattCallback.class.getSimpleName(), "Disconnected from device");
                        state = ConnectionState.Disconnected;
                        gatt.close();
                        listenerProxy.onDisconnected();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public enum SampleMode {
        None,
        Average3,
        Average5;

        /**
         * None falls to the default of 1, so each sample is final on its own.
         */
        public int getSampleCount() {
            switch(this) {
                case Average3:
                    return 3;

                case Average5:
                    return 5;

                default:
                    return 1;
            }
        }
    }
}
