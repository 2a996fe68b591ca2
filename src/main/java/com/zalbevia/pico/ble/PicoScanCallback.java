/*
 * Scan outcome callbacks, each posted to the main thread by ScanNotifier.
 */
package com.zalbevia.pico.ble;

public interface PicoScanCallback {
    void onScanStopped();
    void onFailure(ConnectError reason);
    void onConnected();
}
