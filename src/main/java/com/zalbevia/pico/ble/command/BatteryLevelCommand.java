package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Raw command to request the current battery level of the pico.
 */
public final class BatteryLevelCommand extends BaseUartCommand {
    public interface BatteryLevelListener {
        /**
         * Called when the battery level is received.
         * @param percentage The battery level.
         */
        public void onBatteryLevel(int percentage);
    }

    private final BatteryLevelListener listener;

    public BatteryLevelCommand(BatteryLevelListener listener) {
        this.listener = listener;
    }

    @Override
    protected byte[] buildPayload() {
        return new byte[] { 0x41, 0x07, 0x00 };
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!super.accepts(characteristic)) return false;

        final byte[] value = characteristic.getValue();
        // The second byte of a response echoes the command byte sent in the payload, so responses
        // meant for other commands are rejected here.
        if (value[1] != 0x07) return false;
        // The level is taken as a signed byte, so a raw value above 127 would arrive as negative.
        byte result = value[2];

        if (listener != null) listener.onBatteryLevel(result);
        return true;
    }
}
