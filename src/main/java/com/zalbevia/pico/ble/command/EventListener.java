/*
 * Callback with no data, used when a reply only confirms a command.
 */
package com.zalbevia.pico.ble.command;

public interface EventListener {
    void onEvent();
}
