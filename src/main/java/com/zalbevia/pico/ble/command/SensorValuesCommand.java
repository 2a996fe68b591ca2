/*
 * Requests nine sensor readings with a 20-byte command. For a reply with 0x41 in byte 1, it
 * decodes bytes 2 to 19 as nine big-endian 16-bit values and passes them to the listener as an int
 * array.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Retrieves the sensor values from the pico.
 */
public final class SensorValuesCommand extends BaseUartCommand {
    public interface SensorValuesListener {
        /**
         * Called when the device receives the sensor values.
         * @param values An array of sensor values.
         */
        public void onValues(int[] values);
    }

    private final SensorValuesListener listener;

    public SensorValuesCommand(SensorValuesListener listener) {
        this.listener = listener;
    }

    @Override
    protected byte[] buildPayload() {
        return new byte[] { 0x52, 0x41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!super.accepts(characteristic)) return false;

        final byte[] value = characteristic.getValue();
        if (value[1] != 0x41) return false;

        int[] result = new int[9];
        for (int i = 0; i < 9; i++) {
            // getShort is signed and widens to int with its sign, so bytes FF FE become -2 and
            // values span -32768 to 32767. Entry i is read from offset 2 + 2i, so entry 8 comes
            // from bytes 18 and 19.
            result[i] = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN).getShort(2 + (i * 2));
        }

        if (listener != null) listener.onValues(result);
        return true;
    }
}
