/*
 * Formats byte arrays as uppercase hex text, either as "0x"-prefixed bytes separated by spaces or
 * as bare pairs joined by dashes.
 */
package com.zalbevia.pico.util;

public final class HexUtils {

    /**
     * Formats the whole array with toSpacedHex.
     */
    public static String toHex(byte[] value) {
        return toSpacedHex(value, 0, value.length);
    }

    /**
     * Masking with 0xFF keeps negative bytes in the 00 to FF range instead of sign-extending them;
     * for example, bytes 0x0A and -1 give "0x0A 0xFF". An offset + count past the end of the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String toSpacedHex(byte[] value, int offset, int count) {
        if (value == null) return null;

        StringBuilder sb = new StringBuilder(value.length);
        for (int i = offset; i < offset + count; i++) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(String.format("0x%02X", value[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The same loop without the "0x" prefix; the same two bytes give "0A-FF".
     */
    public static String toDashedHex(byte[] value, int offset, int count) {
        if (value == null) return null;

        StringBuilder sb = new StringBuilder(value.length);
        for (int i = offset; i < offset + count; i++) {
            if (sb.length() > 0) sb.append("-");
            sb.append(String.format("%02X", value[i] & 0xFF));
        }
        return sb.toString();
    }
}
