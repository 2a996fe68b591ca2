/*
 * Builds the permission list for the running Android version on each call and uses it both to
 * check and to request, so both cover the same set.
 */
package com.zalbevia.pico.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The permissions a Bluetooth LE scan needs: location, and from Android 12 on the Bluetooth scan
 * and connect permissions as well.
 */
public final class PermissionUtils {
    private static String[] bluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public static boolean hasLocationPermission(Context context) {
        // True only if every listed permission is granted; from Android 12 on, this includes the
        // Bluetooth scan and connect permissions, despite the method's name.
        for (String permission : bluetoothPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestBluetoothPermissions(Activity activity, int requestCode) {
        // The answer arrives in the activity's permission result callback under requestCode.
        ActivityCompat.requestPermissions(activity, bluetoothPermissions(), requestCode);
    }
}
