/*
 * Checked exception with no fields or message of its own.
 */
package com.zalbevia.pico.database;

public final class PaletteFullException extends Exception {
}
