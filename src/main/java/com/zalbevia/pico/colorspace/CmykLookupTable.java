/*
 * Converts a Lab color to CMYK fractions using three text tables read from the assets for one
 * profile name: input curves, a color lookup table and output curves. The constructor loads all
 * three, so toCmyk only reads the map. Lab is first mapped to input-curve rows, then scaled onto a
 * 33-step grid. For each ink, the eight surrounding grid rows are blended trilinearly, and the
 * result is passed through the output curves and divided by the resolution value.
 */
package com.zalbevia.pico.colorspace;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Converts an LAB color to CMYK using curve and lookup table data loaded from the assets.
 */

public final class CmykLookupTable {
    private HashMap<String, ArrayList<float[]>> curves = new HashMap<>();
    private String name;

    public CmykLookupTable(String name, Context context) throws IOException {
        this.name = name;

        Log.d("Pico-" + CmykLookupTable.class.getSimpleName(), "Loading curve data for: " + name);
        // The asset paths are relative, for example cmyk/<name>_clut.txt. A missing file makes the
        // constructor throw IOException, and no table is built.
        curves.put("inputcurves", readCurveFile(context, new File("cmyk/" + name + "_inputcurves.txt")));
        curves.put("outputcurves", readCurveFile(context, new File("cmyk/" + name + "_outputcurves.txt")));
        curves.put("clut", readCurveFile(context, new File("cmyk/" + name + "_clut.txt")));
        Log.d("Pico-" + CmykLookupTable.class.getSimpleName(), "Finished loading curves: " + name);
    }

    private ArrayList<float[]> readCurveFile(Context context, File file) throws IOException {
        ArrayList<float[]> dataList = new ArrayList<>();
        // Closing the reader in the try-with-resources also closes this stream.
        InputStream inputStream = context.getAssets().open(file.getPath());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines split on single whitespace characters, and the first token is not kept, so
                // "3 0.1 0.2" becomes [0.1, 0.2]. Two separators in a row give an empty token,
                // which makes Float.parseFloat throw.
                String[] valuesRaw = line.split("\\s");
                float[] valueArray = new float[valuesRaw.length - 1];

                for (int i = 1; i < valuesRaw.length; ++i) {
                    valueArray[i - 1] = Float.parseFloat(valuesRaw[i]);
                }

                dataList.add(valueArray);
            }
        }

        return dataList;
    }

    private float clutValue(int pos, int coord) {
        ArrayList<float[]> table = curves.get("clut");
        float left = table.get((int) Math.floor(pos))[coord];
        return left + Math.round((table.get((int) Math.ceil(pos))[coord] - left) / 2);
    }

    /**
     * The row is picked by rounding half up, so 127.5 reads row 128. A position outside the table
     * throws IndexOutOfBoundsException.
     */
    private float inputCurveValue(double pos, int coord) {
        return curves.get("inputcurves").get((int) Math.round(pos))[coord];
    }

    private float outputCurveValue(double pos, int coord) {
        return curves.get("outputcurves").get((int) Math.round(pos))[coord];
    }

    public float[] toCmyk(LabColor lab) {
        // maxColorNum is the last row index, and the first value of that last row is taken as the
        // input resolution.
        int maxColorNum = curves.get("inputcurves").size() - 1;
        int inputClutRes = (int) curves.get("inputcurves").get(maxColorNum)[0];

        // Example with 256 input rows: maxColorNum is 255, and a = 0 gives na = 128 / 256 * 255 =
        // 127.5, which rounds to row 128. L = 50 likewise gives position 127.5.
        float nL = lab.l / 100;
        float na = (lab.a + 128) / 256 * maxColorNum;
        float nb = (lab.b + 128) / 256 * maxColorNum;

        float v1 = inputCurveValue(nL * maxColorNum, 0);
        float v2 = inputCurveValue(na, 1);
        float v3 = inputCurveValue(nb, 2);

        // Map the input curve values onto the 33-point grid of the lookup table
        float gridScale = 32.0f / inputClutRes;
        // Both operands are int, so the quotient is truncated before it becomes a float. d2 and d3
        // copy d1.
        float d1 = (inputClutRes + 1) / (maxColorNum + 1);
        float d2 = d1;
        float d3 = d1;

        // Example: with a resolution of 64, an input-curve value of 16 becomes grid coordinate
        // 8.0.
        v1 *= gridScale;
        v2 *= gridScale;
        v3 *= gridScale;

        // Floor and ceil give the two grid planes around each coordinate. On a whole number they
        // are equal and the fraction is 0, so only one plane contributes.
        int v10 = (int) Math.floor(v1);
        int v11 = (int) Math.ceil(v1);
        int v20 = (int) Math.floor(v2);
        int v21 = (int) Math.ceil(v2);
        int v30 = (int) Math.floor(v3);
        int v31 = (int) Math.ceil(v3);

        float xd = v1 - v10;
        float yd = v2 - v20;
        float zd = v3 - v30;

        // Rows are laid out with the first coordinate slowest, so (1, 2, 3) maps to 1 * 1089 + 2 *
        // 33 + 3 = 1158.
        int index000 = v10 * 33 * 33 + v20 * 33 + v30;
        int index100 = v11 * 33 * 33 + v20 * 33 + v30;
        int index010 = v10 * 33 * 33 + v21 * 33 + v30;
        int index110 = v11 * 33 * 33 + v21 * 33 + v30;
        int index001 = v10 * 33 * 33 + v20 * 33 + v31;
        int index101 = v11 * 33 * 33 + v20 * 33 + v31;
        int index011 = v10 * 33 * 33 + v21 * 33 + v31;
        int index111 = v11 * 33 * 33 + v21 * 33 + v31;

        // Channels 0 to 3 (c, m, y, k) are read at each of the eight corners.
        float c000 = clutValue(index000, 0);
        float c001 = clutValue(index001, 0);
        float c010 = clutValue(index010, 0);
        float c011 = clutValue(index011, 0);
        float c100 = clutValue(index100, 0);
        float c101 = clutValue(index101, 0);
        float c110 = clutValue(index110, 0);
        float c111 = clutValue(index111, 0);
        float m000 = clutValue(index000, 1);
        float m001 = clutValue(index001, 1);
        float m010 = clutValue(index010, 1);
        float m011 = clutValue(index011, 1);
        float m100 = clutValue(index100, 1);
        float m101 = clutValue(index101, 1);
        float m110 = clutValue(index110, 1);
        float m111 = clutValue(index111, 1);
        float y000 = clutValue(index000, 2);
        float y001 = clutValue(index001, 2);
        float y010 = clutValue(index010, 2);
        float y011 = clutValue(index011, 2);
        float y100 = clutValue(index100, 2);
        float y101 = clutValue(index101, 2);
        float y110 = clutValue(index110, 2);
        float y111 = clutValue(index111, 2);
        float k000 = clutValue(index000, 3);
        float k001 = clutValue(index001, 3);
        float k010 = clutValue(index010, 3);
        float k011 = clutValue(index011, 3);
        float k100 = clutValue(index100, 3);
        float k101 = clutValue(index101, 3);
        float k110 = clutValue(index110, 3);
        float k111 = clutValue(index111, 3);

        // The blend runs along the first axis with xd, then the second with yd, then the third
        // with zd. With xd = 0.25, c000 weighs 0.75 and c100 weighs 0.25.
        float c00 = c000 * (1 - xd) + c100 * xd;
        float c01 = c001 * (1 - xd) + c101 * xd;
        float c10 = c010 * (1 - xd) + c110 * xd;
        float c11 = c011 * (1 - xd) + c111 * xd;
        float c0 = c00 * (1 - yd) + c10 * yd;
        float c1 = c01 * (1 - yd) + c11 * yd;
        float c = c0 * (1 - zd) + c1 * zd;

        float m00 = m000 * (1 - xd) + m100 * xd;
        float m01 = m001 * (1 - xd) + m101 * xd;
        float m10 = m010 * (1 - xd) + m110 * xd;
        float m11 = m011 * (1 - xd) + m111 * xd;
        float m0 = m00 * (1 - yd) + m10 * yd;
        float m1 = m01 * (1 - yd) + m11 * yd;
        float m = m0 * (1 - zd) + m1 * zd;

        float y00 = y000 * (1 - xd) + y100 * xd;
        float y01 = y001 * (1 - xd) + y101 * xd;
        float y10 = y010 * (1 - xd) + y110 * xd;
        float y11 = y011 * (1 - xd) + y111 * xd;
        float y0 = y00 * (1 - yd) + y10 * yd;
        float y1 = y01 * (1 - yd) + y11 * yd;
        float y = y0 * (1 - zd) + y1 * zd;

        float k00 = k000 * (1 - xd) + k100 * xd;
        float k01 = k001 * (1 - xd) + k101 * xd;
        float k10 = k010 * (1 - xd) + k110 * xd;
        float k11 = k011 * (1 - xd) + k111 * xd;
        float k0 = k00 * (1 - yd) + k10 * yd;
        float k1 = k01 * (1 - yd) + k11 * yd;
        float k = k0 * (1 - zd) + k1 * zd;

        // k is also divided by d1, which equals d2 and d3 anyway. The quotient picks the
        // output-curve row by rounding.
        c /= d1;
        m /= d2;
        y /= d3;
        k /= d1;

        float c1_ = outputCurveValue(c, 0);
        float m1_ = outputCurveValue(m, 1);
        float y1_ = outputCurveValue(y, 2);
        float k1_ = outputCurveValue(k, 3);

        float[] cmykBuffer = {0, 0, 0, 0};
        // Dividing by the input resolution turns the output-curve values into fractions.
        cmykBuffer[0] = c1_ / inputClutRes;
        cmykBuffer[1] = m1_ / inputClutRes;
        cmykBuffer[2] = y1_ / inputClutRes;
        cmykBuffer[3] = k1_ / inputClutRes;

        // L = 0 forces black to 1 whatever the table gave.
        if (lab.l == 0) {
            cmykBuffer[3] = 1.0f;
        }

        return cmykBuffer;
    }
}
