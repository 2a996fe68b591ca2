/*
 * Sends the two-byte command 0x40 0x05 and, when a reply on the UART characteristic carries 0x05
 * in byte 1, calls the optional listener with no data.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Sends a two-byte command and notifies the listener when the pico acknowledges it.
 */
public final class ButtonPressCommand extends BaseUartCommand {
    private final EventListener listener;

    public ButtonPressCommand(EventListener listener) {
        this.listener = listener;
    }

    @Override
    protected byte[] buildPayload() {
        return new byte[] { 0x40, 0x05 };
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!super.accepts(characteristic)) return false;

        final byte[] value = characteristic.getValue();
        // Any other byte 1 belongs to another command, so the reply is left unclaimed.
        if (value[1] != 0x05) return false;

        if (listener != null) listener.onEvent();
        return true;
    }
}
