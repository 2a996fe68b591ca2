/*
 * Converts Lab to 8-bit sRGB. Lab goes to XYZ relative to a D50 white, is adapted to D65 with a
 * fixed matrix, and becomes linear RGB with the sRGB primaries. Then the sRGB transfer curve is
 * applied and each channel is scaled to 0..255 and clamped. L = 0 returns black right away.
 */
package com.zalbevia.pico.colorspace;

/**
 * Converts an LAB color to sRGB.
 */

public final class SrgbConverter extends ColorSpace {
    @Override
    public final RgbColor toRgb(LabColor lab) {
        if (lab.l == 0) {
            return new RgbColor(0, 0, 0);
        }

        // Ref X Y Z
        double refX = 0.96422, refY = 1.0, refZ = 0.82521;

        double y = (lab.l + 16.0f) / 116.0f;
        double x = y + lab.a / 500.0f;
        double z = y - lab.b / 200.0f;

        // This inverts Lab's cube root: the cube is used above the 0.00885645 threshold, otherwise
        // the linear segment with 903.3. For y the same choice is made on L > 8.
        x = Math.pow(x, 3) > 0.00885645 ? Math.pow(x, 3) : (x * 116 - 16) / 903.3;
        y = lab.l > 8 ? Math.pow((lab.l + 16) / 116, 3) : lab.l / 903.3;
        z = Math.pow(z, 3) > 0.00885645 ? Math.pow(z, 3) : (z * 116 - 16) / 903.3;

        x = refX * x;
        y = refY * y;
        z = refZ * z;

        // Adapt from the D50 to the D65 white point
        double adaptedX = x * 0.9555766 + y * -0.0230393 + z * 0.0631636;
        double adaptedY = x * -0.0282895 + y * 1.0099416 + z * 0.0210077;
        double adaptedZ = x * 0.0122982 + y * -0.020483 + z * 1.3299098;

        double varR = adaptedX * 3.2404542 + adaptedY * -1.5371385 + adaptedZ * -0.4985314;
        double varG = adaptedX * -0.969266 + adaptedY * 1.8760108 + adaptedZ * 0.041556;
        double varB = adaptedX * 0.0556434 + adaptedY * -0.2040259 + adaptedZ * 1.0572252;

        // The sRGB transfer is linear (times 12.92) below 0.0031308, otherwise 1.055 * v^(1/2.4) -
        // 0.055. Negative values take the linear branch and then clamp to 0. For example, 0.5
        // becomes about 0.735, which gives 188.
        varR = varR < 0.0031308 ? 12.92 * varR : 1.055 * Math.pow(varR, 0.4166666666666667) - 0.055;
        varG = varG < 0.0031308 ? 12.92 * varG : 1.055 * Math.pow(varG, 0.4166666666666667) - 0.055;
        varB = varB < 0.0031308 ? 12.92 * varB : 1.055 * Math.pow(varB, 0.4166666666666667) - 0.055;

        // clampToByte rounds and then pins to 0..255, so out-of-gamut channels become 0 or 255.
        return new RgbColor(
                clampToByte(varR * 255),
                clampToByte(varG * 255),
                clampToByte(varB * 255));
    }
}
