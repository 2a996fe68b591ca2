/*
 * Receives pushed sensor readings on the characteristic held in PicoConnection.labCommandUuid. It
 * decodes them like SensorValuesCommand but with no command bytes in front, and send always
 * returns false.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalbevia.pico.ble.PicoConnection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SensorValuesNotification implements UartCommand {
    private final SensorValuesCommand.SensorValuesListener listener;

    public SensorValuesNotification(SensorValuesCommand.SensorValuesListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean send(BluetoothGatt gatt) {
        return false;
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!characteristic.getUuid().equals(PicoConnection.labCommandUuid)) return false;

        final byte[] value = characteristic.getValue();
        int[] result = new int[9];
        for (int i = 0; i < 9; i++) {
            // Entry i comes from offsets 2i and 2i+1, so a value needs at least 18 bytes; the
            // shorts are signed, as in SensorValuesCommand.
            result[i] = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN).getShort(i * 2);
        }

        if (listener != null) listener.onValues(result);
        return true;
    }

    @Override
    public boolean isRepeating() {
        return false;
    }

    @Override
    public int getStageCount() {
        return 1;
    }
}
