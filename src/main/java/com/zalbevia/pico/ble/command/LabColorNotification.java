/*
 * Receives Lab values that the pico pushes on its Lab data characteristic and hands them to the
 * listener as a LabColor. Nothing is written, so send always returns false, and a value is matched
 * by UUID alone with no command byte.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalbevia.pico.ble.PicoConnection;
import com.zalbevia.pico.colorspace.LabColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Type for receiving unsolicited Lab values from the pico.
 */
public final class LabColorNotification implements UartCommand {
    private final LabColorCommand.LabColorListener listener;

    public LabColorNotification(LabColorCommand.LabColorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean send(BluetoothGatt gatt) {
        return false;
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!characteristic.getUuid().equals(PicoConnection.labDataCharacteristicUuid)) return false;

        final byte[] value = characteristic.getValue();
        float[] result = new float[3];
        for (int i = 0; i < 3; i++) {
            // Floats start at offset 0, unlike LabColorCommand's reply at offset 2, so they come
            // from bytes 0 to 3, 4 to 7 and 8 to 11. A value shorter than 12 bytes makes getFloat
            // throw.
            result[i] = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN).getFloat(i * 4);
        }

        if (listener != null) listener.onLabColor(new LabColor(result[0], result[1], result[2]));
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
