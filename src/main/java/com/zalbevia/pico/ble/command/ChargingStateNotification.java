/*
 * Receives charging-state updates that the pico pushes on its status characteristic and decodes
 * byte 0 into a ChargeState for the listener. It has nothing to write, so send always returns
 * false and CommandQueue ends it at once if it is enqueued. A value is matched by characteristic
 * UUID alone.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalbevia.pico.ble.PicoConnection;

public final class ChargingStateNotification implements UartCommand {
    private final ChargingStateCommand.ChargingStateListener listener;

    public ChargingStateNotification(ChargingStateCommand.ChargingStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean send(BluetoothGatt gatt) {
        return false;
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        if (!characteristic.getUuid().equals(PicoConnection.statusCharacteristicUuid)) return false;

        PicoConnection.ChargeState state = PicoConnection.ChargeState.Unknown;
        // These codes differ from those in ChargingStateCommand's reply, and unlisted bytes give
        // Unknown. An empty value makes index 0 throw.
        switch (characteristic.getValue()[0]) {
            case -64:
                state = PicoConnection.ChargeState.NotCharging;
                break;
            case -63:
                state = PicoConnection.ChargeState.Charging;
                break;
            case -15:
                state = PicoConnection.ChargeState.Charged;
                break;
        }

        if (listener != null) listener.onChargeState(state);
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
