/*
 * Callbacks the app implements for connection events; isCollecting decides whether incoming
 * samples are stored, and every other method arrives on the main thread.
 */
package com.zalbevia.pico.ble;

import com.zalbevia.pico.colorspace.LabColor;

@SuppressWarnings("unused")
public interface PicoEventListener {
    void onReset();
    void onDisconnected();

    boolean isCollecting();
    void onCapDetected(boolean detected);
    void onBatteryLevel(int percent);
    void onSample(LabColor color, boolean cap);
    void onFinalSample(LabColor color, boolean cap);

    void onLabResults(int[] values);
    void onChargeState(PicoConnection.ChargeState state);
}
