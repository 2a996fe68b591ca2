/*
 * Host stand-in (stubs/host): a simulated Pico colour sensor on Robolectric's Bluetooth shadows.
 * It stands for the handheld Bluetooth LE colour sensor the app pairs with, which can't be had here.
 * It advertises under the name PicoScanner looks for, serves the three vendor GATT services, and
 * answers each command the app writes from its own state (the Lab under the sensor, the battery
 * level, the charge state); its button sends a Lab measurement and its charger sends charge-state
 * changes. Every answer and callback is posted on the main looper, never
 * given inline (see shared/notes/ble.md section 2), so drive it with the main looper (idle/idleFor).
 */
package com.zalbevia.pico.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalbevia.pico.ble.PicoConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SimulatedPico {
    public static final String NAME = "PICO";

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    private static final long ADVERTISING_INTERVAL_MS = 250;
    private static final int RSSI = -60;

    private final String address;
    private final byte[] serial;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advertiser = this::advertise;

    private BluetoothDevice device;
    private Link link;
    private boolean poweredOn;
    private boolean responding = true;

    private float sampleL, sampleA, sampleB;
    private int batteryLevel;
    private PicoConnection.ChargeState chargeState = PicoConnection.ChargeState.NotCharging;

    /**
     * @param address the device's Bluetooth address, e.g. "C0:FF:EE:00:00:01"
     * @param serial the 8 serial bytes it advertises (the app shows them as "A0-A1-...")
     * @param batteryLevel its battery level in percent
     */
    public SimulatedPico(String address, byte[] serial, int batteryLevel) {
        if (serial.length != 8) {
            throw new IllegalArgumentException("The serial is 8 bytes");
        }
        this.address = address;
        this.serial = serial.clone();
        this.batteryLevel = batteryLevel;
    }

    // ---- what a user does with the device ----

    /** Switches the device on: it becomes known to the adapter and advertises until a phone connects. */
    public void powerOn() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        poweredOn = true;
        handler.removeCallbacks(advertiser);
        handler.post(advertiser);
    }

    /** Switches the device off: it stops advertising and a connected phone sees the link drop. */
    public void powerOff() {
        poweredOn = false;
        handler.removeCallbacks(advertiser);
        dropLink();
    }

    /** The link is lost (out of range), while the device stays on and advertises again. */
    public void dropLink() {
        if (link != null) {
            ShadowBluetoothGatt gatt = shadowOf(link.gatt);
            if (gatt.isConnected()) {
                gatt.notifyDisconnection(address);
            } else if (gatt.isClosed()) {
                onLinkClosed(link);
            } else {
                // Still connecting: the phone's attempt fails.
                link.onConnectionStateChange(link.gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
            }
        }
    }

    /** Places the sensor on a colour: later Lab reads the app asks for measure it. */
    public void placeOn(float l, float a, float b) {
        sampleL = l;
        sampleA = a;
        sampleB = b;
    }

    /**
     * The scan button on the device: measures the colour it is placed on (given here) and sends it
     * on the Lab data characteristic. Returns false when no phone listens for it.
     */
    public boolean pressButton(float l, float a, float b) {
        placeOn(l, a, b);
        return notifyApp(PicoConnection.labDataCharacteristicUuid, labBytes(0));
    }

    public void setBatteryLevel(int percent) {
        batteryLevel = percent;
    }

    /** The charger is plugged in or out, or the battery becomes full: the device notifies the change. */
    public boolean setChargeState(PicoConnection.ChargeState state) {
        chargeState = state;
        return notifyApp(PicoConnection.statusCharacteristicUuid, new byte[]{statusCode(state)});
    }

    /** A device that stops responding lets the app's commands time out. */
    public void setResponding(boolean responding) {
        this.responding = responding;
    }

    public boolean isConnected() {
        return link != null && shadowOf(link.gatt).isConnected();
    }

    // ---- radio ----

    private void advertise() {
        if (!poweredOn || link != null) {
            return;
        }
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            if (link != null) {
                break;
            }
            callback.onLeScan(device, RSSI, scanRecord());
        }
        if (link == null) {
            handler.postDelayed(advertiser, ADVERTISING_INTERVAL_MS);
        }
    }

    /**
     * 31 bytes of advertising data (flags, complete local name) and the scan response, which starts
     * at offset 31 with the 8 serial bytes the app reads there.
     */
    private byte[] scanRecord() {
        byte[] record = new byte[62];
        byte[] name = NAME.getBytes();
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (name.length + 1);
        record[i++] = 0x09;
        System.arraycopy(name, 0, record, i, name.length);
        System.arraycopy(serial, 0, record, 31, serial.length);
        return record;
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        link = new Link(gatt, shadowGatt.getGattCallback());
        for (BluetoothGattService service : link.services) {
            shadowGatt.addDiscoverableService(service);
        }
        shadowGatt.setGattCallback(link);
        handler.removeCallbacks(advertiser);
        final Link connecting = link;
        handler.post(() -> {
            if (link == connecting && poweredOn) {
                shadowOf(connecting.gatt).notifyConnection(address);
            }
        });
    }

    private void onLinkClosed(Link closed) {
        if (link != closed) {
            return;
        }
        link = null;
        if (poweredOn) {
            handler.removeCallbacks(advertiser);
            handler.postDelayed(advertiser, ADVERTISING_INTERVAL_MS);
        }
    }

    /** Sends a notification if a phone is connected and has enabled notifications on it. */
    private boolean notifyApp(UUID characteristicUuid, byte[] value) {
        if (!isConnected() || !link.notifying.contains(characteristicUuid)) {
            return false;
        }
        link.post(characteristicUuid, value);
        return true;
    }

    // ---- the device's side of the protocol ----

    /** The answer to a command written to the UART command characteristic; null when it has none. */
    private byte[] answer(byte[] command) {
        if (command == null || command.length < 2) {
            return null;
        }
        switch (command[1]) {
            case 0x05: // button press / zero
                return new byte[]{command[0], 0x05};
            case 0x07: // battery level
                return new byte[]{command[0], 0x07, (byte) batteryLevel};
            case 0x0E: // charge state
                return new byte[]{command[0], 0x0E, chargeCode(chargeState)};
            case 0x40: { // Lab read
                byte[] lab = labBytes(2);
                lab[0] = command[0];
                lab[1] = 0x40;
                return lab;
            }
            default:
                return null;
        }
    }

    /** The Lab under the sensor as three big-endian floats, after offset header bytes. */
    private byte[] labBytes(int offset) {
        return ByteBuffer.allocate(offset + 12).order(ByteOrder.BIG_ENDIAN)
                .position(offset).putFloat(sampleL).putFloat(sampleA).putFloat(sampleB).array();
    }

    private static byte chargeCode(PicoConnection.ChargeState state) {
        switch (state) {
            case Charged:
                return (byte) 0xB1;
            case NotCharging:
                return (byte) 0xB2;
            case Charging:
                return (byte) 0xB3;
            default:
                return 0;
        }
    }

    private static byte statusCode(PicoConnection.ChargeState state) {
        switch (state) {
            case NotCharging:
                return (byte) 0xC0;
            case Charging:
                return (byte) 0xC1;
            case Charged:
                return (byte) 0xF1;
            default:
                return 0;
        }
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    private static BluetoothGattCharacteristic writable(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /**
     * One connection with the app: sits between the GATT shadow and the app's callback, keeps the
     * client configuration the app writes, answers its commands, and hands every event on posted.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final List<BluetoothGattService> services = new ArrayList<>();
        final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
        final Set<UUID> notifying = new HashSet<>();

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
            services.add(service(PicoConnection.labDataServiceUuid,
                    notifying(PicoConnection.labCommandUuid), notifying(PicoConnection.labDataCharacteristicUuid)));
            services.add(service(PicoConnection.statusServiceUuid,
                    notifying(PicoConnection.statusCharacteristicUuid), writable(PicoConnection.statusCommandUuid)));
            services.add(service(PicoConnection.txServiceUuid,
                    notifying(PicoConnection.txCharacteristicUuid), writable(PicoConnection.txCommandUuid)));
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            for (BluetoothGattService service : services) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    characteristics.put(characteristic.getUuid(), characteristic);
                    if (characteristic.getDescriptor(CLIENT_CONFIG) != null) {
                        shadowGatt.allowCharacteristicNotification(characteristic);
                    }
                }
            }
        }

        /** Delivers a notification: the value is set when it is delivered, as the app reads it then. */
        void post(final UUID characteristicUuid, final byte[] value) {
            handler.post(() -> {
                if (link != this || !shadowOf(gatt).isConnected()) {
                    return;
                }
                BluetoothGattCharacteristic characteristic = characteristics.get(characteristicUuid);
                characteristic.setValue(value);
                app.onCharacteristicChanged(gatt, characteristic);
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifying.clear();
                onLinkClosed(this);
            }
            handler.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            UUID characteristicUuid = descriptor.getCharacteristic().getUuid();
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying.add(characteristicUuid);
            } else if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                notifying.remove(characteristicUuid);
            }
            handler.post(() -> app.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(() -> app.onCharacteristicWrite(g, characteristic, status));
            if (!characteristic.getUuid().equals(PicoConnection.txCommandUuid)) {
                return;
            }
            byte[] answer = responding ? answer(characteristic.getValue()) : null;
            if (answer != null && notifying.contains(PicoConnection.txCharacteristicUuid)) {
                post(PicoConnection.txCharacteristicUuid, answer);
            }
        }
    }
}
