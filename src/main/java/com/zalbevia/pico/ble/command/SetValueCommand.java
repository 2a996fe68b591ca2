package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sets a float value at a certain argument on the pico.
 */
public final class SetValueCommand extends BaseUartCommand {
    private final byte argument;
    private final float value;
    private final EventListener listener;

    /**
     * Initializes a SetValueCommand with the given values.
     * @param argument The argument to set the value for.
     * @param value The float value to set.
     */
    public SetValueCommand(byte argument, float value, EventListener listener) {
        this.argument = argument;
        this.value = value;
        this.listener = listener;
    }

    @Override
    protected byte[] buildPayload() {
        // The float is encoded as four big-endian bytes, the same order FloatReadCommand reads
        // back.
        byte[] valueBytes =
                ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putFloat(value).array();
        byte[] payload = new byte[] { 0x45, 0x21, argument, 0, 0, 0, 0 };
        for (int i = 0; i < valueBytes.length; i++) {
            // The value fills bytes 3 to 6 after the 0x45, 0x21 and argument header; for example,
            // 1.0f gives 3F 80 00 00.
            payload[i + 3] = valueBytes[i];
        }
        return payload;
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!super.accepts(characteristic)) return false;

        final byte[] value = characteristic.getValue();
        // Responses must echo 0x21 in the second byte; nothing else in the response is read.
        if (value[1] != 0x21) return false;

        if (listener != null) listener.onEvent();
        return true;
    }
}
