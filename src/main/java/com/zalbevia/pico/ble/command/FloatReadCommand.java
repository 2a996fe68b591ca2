/*
 * Reads one float from the pico. The command carries the argument byte at index 2 followed by four
 * zero bytes. A reply with 0x20 in byte 1 holds the float at bytes 3 to 6.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a float value from a certain argument on the pico.
 */
public final class FloatReadCommand extends BaseUartCommand {
    public interface FloatValueListener {
        public void onFloat(float value);
    }

    private final byte argument;
    private final FloatValueListener listener;

    public FloatReadCommand(byte argument, FloatValueListener listener) {
        this.argument = argument;
        this.listener = listener;
    }

    @Override
    protected byte[] buildPayload() {
        return new byte[] { 0x45, 0x20, argument, 0, 0, 0, 0 };
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!super.accepts(characteristic)) return false;

        final byte[] value = characteristic.getValue();
        if (value[1] != 0x20) return false;
        // Decoded as big-endian IEEE 754, so bytes 3F 80 00 00 at offsets 3 to 6 give 1.0f.
        float result = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN).getFloat(3);

        if (listener != null) listener.onFloat(result);
        return true;
    }
}
