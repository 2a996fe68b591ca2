package com.zalbevia.pico.calibration.stages;

import com.zalbevia.pico.ble.command.FloatReadCommand;
import com.zalbevia.pico.ble.command.UartCommand;

/**
 * Represents the series of message exchanges necessary to read all nine curve values from the sensor.
 */

public final class CurveReadRequest extends StagedRequest {
    private final CurveListener listener;
    /**
     * Sized by getStageCount(), so it holds exactly nine values, one per stage.
     */
    private final float[] curveValues = new float[getStageCount()];

    public CurveReadRequest(CurveListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getStageCount() {
        return 9;
    }

    @Override
    protected final UartCommand createStage(final int stage) {
        // Each stage reads one value, at byte code 81 plus the stage index, so codes 81 to 89
        // cover the nine stages.
        return new FloatReadCommand((byte) (stage + 81), new FloatReadCommand.FloatValueListener() {
            @Override
            public void onFloat(float value) {
                curveValues[stage] = value;
            }
        });
    }

    @Override
    protected final boolean onStageComplete(int stage) {
        // Fires only after the last value (stage 8) has been read, so the listener always receives
        // a fully filled array.
        if (stage == getStageCount() - 1 && listener != null) {
            listener.onCurveReady(curveValues);
        }
        return true;
    }

    public interface CurveListener {
        void onCurveReady(float[] coefficients);
    }
}
