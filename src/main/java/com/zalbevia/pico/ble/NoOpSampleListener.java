/*
 * Abstract base for sensor values listeners that adds no members of its own.
 */
package com.zalbevia.pico.ble;

import com.zalbevia.pico.ble.command.SensorValuesCommand;

abstract class NoOpSampleListener implements SensorValuesCommand.SensorValuesListener {
}
