package com.zalbevia.pico.colorspace;

/**
 * Converts an LAB color to Adobe RGB.
 */

public final class AdobeRgbConverter extends ColorSpace {
    @Override
    public final RgbColor toRgb(LabColor lab) {
        // Zero lightness returns black directly, skipping the conversion.
        if (lab.l == 0) {
            return new RgbColor(0, 0, 0);
        }

        // Ref X Y Z
        double refX = 0.96422, refY = 1.0, refZ = 0.82521;

        // Inverse CIELAB: from L, a and b back to the f(X), f(Y) and f(Z) terms.
        double y = (lab.l + 16.0f) / 116.0f;
        double x = y + lab.a / 500.0f;
        double z = y - lab.b / 200.0f;

        // Below the 0.00885645 threshold the linear segment replaces the cube, matching the CIELAB
        // definition.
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

        // XYZ to linear RGB for the Adobe RGB primaries. Only the G row equals the sRGB matrix
        // row.
        double varR = adaptedX * 2.041369 + adaptedY * -0.5649464 + adaptedZ * -0.3446944;
        double varG = adaptedX * -0.969266 + adaptedY * 1.8760108 + adaptedZ * 0.041556;
        double varB = adaptedX * 0.0134474 + adaptedY * -0.1183897 + adaptedZ * 1.0154096;

        // Adobe RGB (1998) gamma encoding: a pure power curve, exponent 256/563 (gamma about 2.2).
        // Negative values give NaN, which clampToByte turns into 0.
        varR = Math.pow(varR, 256.0 / 563.0);
        varG = Math.pow(varG, 256.0 / 563.0);
        varB = Math.pow(varB, 256.0 / 563.0);

        return new RgbColor(
                clampToByte(varR * 255),
                clampToByte(varG * 255),
                clampToByte(varB * 255));
    }
}
