/*
 * Reasons a scan or connection attempt can fail, passed through the scanner to
 * PicoScanCallback.onFailure.
 */
package com.zalbevia.pico.ble;

@SuppressWarnings("unused")
public enum ConnectError {
    LocationPermissionNotGranted,
    BLEUnsupported,
    BTDisabled,
    DisconnectWhileConnecting,
    ServiceDiscoveryFailure,
    DescriptorWriteFailure,
    ServiceInvalid,
    CharacteristicInvalid,
    DescriptorInvalid
}
