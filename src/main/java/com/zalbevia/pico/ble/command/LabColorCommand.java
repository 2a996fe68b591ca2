package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zalbevia.pico.colorspace.LabColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Requests a Lab value from the pico.
 */
public final class LabColorCommand extends BaseUartCommand {
    public interface LabColorListener {
        /**
         * Called when the device receives the Lab value.
         * @param color A Lab color built from the three received floats.
         */
        public void onLabColor(LabColor color);
    }

    private final LabColorListener listener;

    public LabColorCommand(LabColorListener listener) {
        this.listener = listener;
    }

    /**
     * The second byte, 0x40, is the one accepts requires the response to echo back.
     */
    @Override
    protected byte[] buildPayload() {
        // The request is padded to 14 bytes, the same length as the response header plus three
        // floats.
        return new byte[] { 0x4C, 0x40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        // The base check runs first, so the value is read only for characteristics the base class
        // accepts.
        if (!super.accepts(characteristic)) return false;

        final byte[] value = characteristic.getValue();
        // Responses must echo 0x40 in the second byte.
        if (value[1] != 0x40) return false;

        // result[0], result[1] and result[2] come from bytes 2-5, 6-9 and 10-13, and go to
        // LabColor in that order.
        float[] result = new float[3];
        for (int i = 0; i < 3; i++) {
            // The three floats are big-endian and follow the two header bytes, at offsets 2, 6 and
            // 10; the value must be at least 14 bytes long.
            result[i] = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN).getFloat(2 + (i * 4));
        }

        // accepts still returns true when there is no listener, so a matching response counts as
        // handled either way.
        if (listener != null) listener.onLabColor(new LabColor(result[0], result[1], result[2]));
        return true;
    }
}
