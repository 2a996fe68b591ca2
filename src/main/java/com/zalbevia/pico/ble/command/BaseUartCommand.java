/*
 * Writes a command's bytes to a fixed characteristic of the pico's UART service and claims replies
 * that arrive on a separate characteristic. Subclasses supply the bytes through buildPayload and
 * narrow accepts by checking a command byte in the reply. A send returns false when the service is
 * missing or the write is refused, so a queue can move on at once.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.zalbevia.pico.ble.PicoConnection;
import com.zalbevia.pico.util.HexUtils;

import java.util.UUID;

public abstract class BaseUartCommand implements UartCommand {
    private static final UUID serviceUuid = PicoConnection.txServiceUuid;
    private static final UUID rxUuid = PicoConnection.txCommandUuid;

    /**
     * Retrieves the payload for this command.
     * @return The array of bytes to be sent to the pico.
     */
    protected abstract byte[] buildPayload();

    @Override
    public boolean send(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        // A null service ends the send with false before any payload is built.
        if (service == null) {
            Log.e("Pico-" + getClass().getSimpleName(), "UART service not found");
            return false;
        }

        byte[] payload = buildPayload();
        Log.d("Pico-" + getClass().getSimpleName(), "Writing UART TX characteristic: " +
                HexUtils.toHex(payload));
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(rxUuid);
        characteristic.setValue(buildPayload());
        // writeCharacteristic only starts the write, so true means the write was queued; the reply
        // comes later through accepts.
        if (!gatt.writeCharacteristic(characteristic)) {
            Log.e("Pico-" + getClass().getSimpleName(), "Could not write UART RX characteristic");
            return false;
        }

        return true;
    }

    @Override
    public boolean accepts(BluetoothGattCharacteristic characteristic) {
        // Only the UUID is checked here; subclasses then check byte 1 of the value to tell replies
        // apart.
        if (!characteristic.getUuid().equals(PicoConnection.txCharacteristicUuid)) return false;
        return true;
    }

    /**
     * Single-shot with one stage, so CommandQueue finishes the command after its first reply
     * instead of resending it.
     */
    @Override
    public boolean isRepeating() {
        return false;
    }

    @Override
    public int getStageCount() {
        return 1;
    }
}
