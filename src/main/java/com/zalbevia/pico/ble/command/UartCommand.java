/*
 * Contract shared by written commands and pushed notifications; CommandQueue drives them through
 * send and isRepeating.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface UartCommand {
    int getStageCount();

    boolean send(BluetoothGatt gatt);
    boolean accepts(BluetoothGattCharacteristic c);
    boolean isRepeating();
}
