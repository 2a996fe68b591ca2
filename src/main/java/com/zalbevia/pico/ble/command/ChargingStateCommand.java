/*
 * Asks the pico for its charging state with a three-byte command. For a reply whose byte 1 is
 * 0x0E, it maps byte 2 to a ChargeState and passes that to the optional listener.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zalbevia.pico.ble.PicoConnection;

/**
 * Retrieves the charging state from the pico.
 */
public final class ChargingStateCommand extends BaseUartCommand {
    public interface ChargingStateListener {
        /**
         * Called when the charge state is received.
         * @param state The state of the pico's battery.
         */
        public void onChargeState(PicoConnection.ChargeState state);
    }

    private final ChargingStateListener listener;

    public ChargingStateCommand(ChargingStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected byte[] buildPayload() {
        return new byte[] { 0x41, 0x0E, 0x00 };
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!super.accepts(characteristic)) return false;

        final byte[] value = characteristic.getValue();
        if (value[1] != 0x0E) return false;

        PicoConnection.ChargeState state = PicoConnection.ChargeState.Unknown;
        // Java bytes are signed, so the codes are written as negative ints and compared after
        // widening. Any byte not listed leaves the state Unknown, and the listener is still called
        // with Unknown.
        switch (value[2]) {
            case -79:
                state = PicoConnection.ChargeState.Charged;
                break;
            case -78:
                state = PicoConnection.ChargeState.NotCharging;
                break;
            case -77:
                state = PicoConnection.ChargeState.Charging;
                break;
        }

        if (listener != null) listener.onChargeState(state);
        return true;
    }
}
