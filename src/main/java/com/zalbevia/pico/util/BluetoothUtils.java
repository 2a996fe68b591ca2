/*
 * Wraps the Bluetooth checks a caller needs: getting the adapter, whether it is switched on, and
 * whether the device supports Bluetooth Low Energy.
 */
package com.zalbevia.pico.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public final class BluetoothUtils {

    /**
     * The adapter can be null on a device without Bluetooth; isBluetoothEnabled treats that case
     * as off.
     */
    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    public static boolean isBluetoothEnabled(Context context) {
        final BluetoothAdapter adapter = getAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasLowEnergy(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
