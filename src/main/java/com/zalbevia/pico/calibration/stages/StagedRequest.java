package com.zalbevia.pico.calibration.stages;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.zalbevia.pico.ble.command.UartCommand;

/**
 * A request that's meant to be called multiple times, running one stage command after another.
 */

public abstract class StagedRequest implements UartCommand {
    private UartCommand currentStage;
    private int stageIndex = -1;

    /**
     * Advances to the next stage only once the current one has stopped repeating, so a repeating
     * stage is resent as is. The first call moves the index from -1 to stage 0.
     */
    @Override
    public final boolean send(BluetoothGatt gatt) {
        if (currentStage == null || !currentStage.isRepeating()) {
            stageIndex++;
            Log.d("Pico-" + getClass().getSimpleName(), "Request stage start: " + stageIndex);
            currentStage = createStage(stageIndex);
        }
        return currentStage.send(gatt);
    }

    @Override
    public final boolean accepts(BluetoothGattCharacteristic characteristic) {
        boolean accepted = currentStage.accepts(characteristic);
        if (accepted && !currentStage.isRepeating()) {
            Log.d("Pico-" + getClass().getSimpleName(), "Request stage complete: " + stageIndex);

            // Returning false from onStageComplete sets the index to getStageCount(), which makes
            // isRepeating() false and ends the whole request early.
            if (!onStageComplete(stageIndex)) {
                stageIndex = getStageCount();
            }
        }
        return accepted;
    }

    @Override
    public final boolean isRepeating() {
        // The request repeats until the last stage index has been created and finished.
        return stageIndex < getStageCount() - 1 || currentStage.isRepeating();
    }

    protected abstract UartCommand createStage(int stage);

    protected abstract boolean onStageComplete(int stage);
}
