/*
 * Writes nine floats to the sensor, one SetValueCommand per stage, with the command byte equal to
 * the stage index plus 92 (92 to 100). The optional listener fires once, after the ninth write is
 * accepted.
 */
package com.zalbevia.pico.calibration.stages;

import com.zalbevia.pico.ble.command.EventListener;
import com.zalbevia.pico.ble.command.SetValueCommand;
import com.zalbevia.pico.ble.command.UartCommand;

/**
 * Represents the series of message exchanges necessary to send all nine curve values to the sensor.
 */

public final class ValueSendRequest extends StagedRequest {
    private final EventListener listener;
    private final float[] values;

    public ValueSendRequest(float[] values, EventListener listener) {
        this.values = values;
        this.listener = listener;
    }

    @Override
    public final int getStageCount() {
        return 9;
    }

    @Override
    protected final UartCommand createStage(final int stage) {
        // values must hold at least nine entries, since each stage indexes it directly. Each
        // command gets a null listener, so single writes are not reported.
        return new SetValueCommand((byte) (stage + 92), values[stage], null);
    }

    @Override
    protected final boolean onStageComplete(int stage) {
        if (stage == getStageCount() - 1 && listener != null) {
            listener.onEvent();
        }
        return true;
    }
}
