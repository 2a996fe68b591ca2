/*
 * A process-wide scanner looks for a Bluetooth LE device advertising the name PICO. At the first
 * match it stops scanning and opens a GATT link whose callback belongs to a new PicoConnection.
 * The connection reports back through the ScanNotifier built by the latest startScan. That
 * notifier posts each outcome to the main thread and, on success, records the connection for
 * getConnection. deviceFound blocks further matches from the moment one is found until a failure
 * or a completed connection clears it.
 */
package com.zalbevia.pico.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalbevia.pico.util.BluetoothUtils;
import com.zalbevia.pico.util.HexUtils;
import com.zalbevia.pico.util.PermissionUtils;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class PicoScanner implements BluetoothAdapter.LeScanCallback {
    private static PicoScanner instance;

    private ScanNotifier callback;
    // Shared with ScanNotifier, which resets it so a later scan can accept a device again.
    private boolean deviceFound = false;

    private final Context context;
    private final Handler handler;

    private BluetoothAdapter adapter;
    private PicoConnection connection;

    private PicoScanner(final Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    // The context from the first call is kept for the life of the singleton, and later arguments
    // are ignored.
    public static synchronized PicoScanner getInstance(Context context) {
        if (instance == null) {
            instance = new PicoScanner(context);
        }

        return instance;
    }

    private static String serialFromBytes(final byte[] bytes) {
        return HexUtils.toDashedHex(bytes, 31, 8);
    }

    // Does nothing until startScan has obtained an adapter.
    public void stopScan() {
        Log.d("Pico-" + PicoScanner.class.getSimpleName(), "Stopped searching for Pico");
        if (adapter != null) {
            adapter.stopLeScan(this);
        }
    }

    public void startScan(PicoScanCallback listener) {
        Log.i("Pico-" + PicoScanner.class.getSimpleName(), "Searching for Pico...");
        // A new notifier replaces the old one on every call and throws if the listener is null.
        // Checks run in the order permission, LE support, adapter enabled, and the first one that
        // fails is reported and ends the call.
        callback = new ScanNotifier(listener);
        if (!PermissionUtils.hasLocationPermission(context)) {
            callback.notifyFailure(ConnectError.LocationPermissionNotGranted);
            return;
        }

        if (!BluetoothUtils.hasLowEnergy(context)) {
            callback.notifyFailure(ConnectError.BLEUnsupported);
            return;
        }

        if (adapter == null) {
            adapter = BluetoothUtils.getAdapter(context);
        }

        if (adapter == null || !adapter.isEnabled()) {
            callback.notifyFailure(ConnectError.BTDisabled);
            return;
        }

        // Stopping first keeps an earlier scan using this same callback from running alongside the
        // new one.
        stopScan();
        adapter.startLeScan(this);
    }

    public final void disconnect(final boolean clearListener) {
        if (connection != null) {
            // Clearing the listener first means the onDisconnected later posted by the connection
            // finds no target; the reference below is dropped before the link reports down.
            if (clearListener) {
                connection.setListener(null);
            }
            connection.disconnect();
            connection = null;
        }
    }

    public final PicoConnection getConnection() {
        return connection;
    }

    @Override
    public final void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (deviceFound) {
            return;
        }

        final String name = device.getName() + " [" + device.getAddress() + "]";
        // Names are compared ignoring case, and unnamed devices never match.
        if (device.getName() != null && device.getName().equalsIgnoreCase("PICO")) {
            deviceFound = true;
            stopScan();
            Log.i("Pico-" + PicoScanner.class.getSimpleName(), "Found: " + name);

            final PicoConnection connection =
                    new PicoConnection(device.getName(), serialFromBytes(scanRecord), device.getAddress(), callback);
            // With autoConnect false this is a direct connection attempt; the connection object is
            // reachable only through its callback until notifyConnected stores it.
            device.connectGatt(context, false, connection.createGattCallback());
        } else {
            Log.d("Pico-" + PicoScanner.class.getSimpleName(), name);
        }
    }

    final class ScanNotifier {
        private final PicoScanCallback listener;

        public ScanNotifier(final PicoScanCallback listener) {
            if (listener == null) {
                throw new IllegalArgumentException("Listener cannot be null");
            }

            this.listener = listener;
        }

        public final void notifyFailure(final ConnectError reason) {
            Log.w("Pico-" + PicoScanner.class.getSimpleName(), "Connect failure: " + reason.name());
            // Resetting here lets a later scan match a device again after this failure.
            deviceFound = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(reason);
                }
            });
        }

        public final void notifyConnected(final PicoConnection connection) {
            Log.i("Pico-" + PicoScanner.class.getSimpleName(), "Connected to device with serial: " + connection.serial);
            // The connection is stored before onConnected is posted, so getConnection already
            // returns it when the listener runs.
            PicoScanner.this.connection = connection;
            deviceFound = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected();
                }
            });
        }

        public final void notifyScanStopped() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanStopped();
                }
            });
        }
    }
}
