/*
 * Runs a calibration check against a PicoConnection as one staged request. When the connection has
 * no calibration yet, the first stage reads the nine curve values into it; the next stage reads
 * raw sensor values into measured; the last stage writes measured back to the sensor. The stage
 * order matters because isWithinTolerance needs both the calibration and measured, and only the
 * earlier stages fill them. On a miss, the listener gets false and the remaining stages are
 * skipped; otherwise it gets true after the send stage.
 */
package com.zalbevia.pico.calibration.stages;

import com.zalbevia.pico.ble.PicoConnection;
import com.zalbevia.pico.ble.command.SensorValuesCommand;
import com.zalbevia.pico.ble.command.UartCommand;

/**
 * Reads curve values and performs a measurement, comparing it to a reference reading.
 */

public final class MeasureRequest extends StagedRequest {
    private final boolean needsCurves;
    private final ResultListener listener;
    private PicoConnection source;
    private float tolerance;
    private float[] measured;

    public MeasureRequest(PicoConnection source, float tolerance, ResultListener listener) {
        this.source = source;
        this.tolerance = tolerance;
        // Decided once here, so the stage count and stage mapping stay fixed for the whole
        // request, even after the curve stage sets a calibration.
        needsCurves = source.getCalibration() == null;
        this.listener = listener;
    }

    private UartCommand createSendStage() {
        return new ValueSendRequest(measured, null);
    }

    private UartCommand createCurveStage() {
        return new CurveReadRequest(new CurveReadRequest.CurveListener() {
            @Override
            public void onCurveReady(float[] coefficients) {
                source.setCalibration(coefficients);
            }
        });
    }

    private UartCommand createReadStage() {
        return new SensorValuesCommand(new SensorValuesCommand.SensorValuesListener() {
            @Override
            public void onValues(int[] values) {
                // Each integer reading is copied into a float one to one; the array length follows
                // the sensor reply.
                measured = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    measured[i] = values[i];
                }
            }
        });
    }

    /**
     * Checks whether the measured values fit within a given fraction of
     * the source values, given a scale-invariant distance between them.
     */
    private boolean isWithinTolerance() {
        // Example: calibration (3, 4) has norm 5; measured (3, 4.5) is 0.5 away, and with
        // tolerance 0.2 the check is 0.5 < 1.0, which passes. Because the comparison is strict, a
        // tolerance of 0 never passes.
        float sourceNorm = 0;
        for (int i = 0; i < source.getCalibration().length; ++i) {
            sourceNorm += Math.pow(source.getCalibration()[i], 2);
        }
        sourceNorm = (float) Math.sqrt(sourceNorm);

        float distance = 0;
        for (int i = 0; i < source.getCalibration().length; ++i) {
            distance += Math.pow(source.getCalibration()[i] - measured[i], 2);
        }
        distance = (float) Math.sqrt(distance);

        return distance < sourceNorm * tolerance;
    }

    @Override
    public final int getStageCount() {
        // With curves, the plan is curve read, sensor read, send; without curves it is sensor
        // read, send.
        return needsCurves ? 3 : 2;
    }

    @Override
    protected UartCommand createStage(int stage) {
        switch (stage) {
            case 0:
                if (needsCurves) {
                    return createCurveStage();
                } else {
                    return createReadStage();
                }
            case 1:
                if (needsCurves) {
                    return createReadStage();
                } else {
                    return createSendStage();
                }
            case 2:
                return createSendStage();
        }

        return null;
    }

    @Override
    protected boolean onStageComplete(int stage) {
        // The check runs when the sensor-read stage finishes (index 1 with curves, 0 without).
        // Returning false makes StagedRequest jump to the end, so the send stage is never created.
        if (stage == (needsCurves ? 1 : 0)) {
            if (!isWithinTolerance()) {
                if (listener != null) {
                    listener.onResult(false);
                }

                return false;
            }
        } else if (stage == getStageCount() - 1) {
            if (listener != null) {
                listener.onResult(true);
            }
        }

        return true;
    }

    public interface ResultListener {
        void onResult(boolean success);
    }
}
