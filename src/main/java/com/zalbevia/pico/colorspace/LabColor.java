/*
 * An immutable Lab color whose components are clamped on construction (L to 0..100, a and b to
 * -128..128), with Euclidean distance, random generation, and JSON output limited to the @Expose
 * fields.
 */
package com.zalbevia.pico.colorspace;

import com.zalbevia.pico.util.DisplayUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public final class LabColor implements Serializable {
    @Expose
    public final float l, a, b;

    public static final double MAX_DISTANCE;

    static {
        // This is the diagonal of the clamped box: sqrt(100² + 256² + 256²) = sqrt(141072), about
        // 375.6.
        MAX_DISTANCE = Math.sqrt(Math.pow(100, 2) + Math.pow(256, 2) + Math.pow(256, 2));
    }

    public LabColor(double l, double a, double b) {
        this((float) l, (float) a, (float) b);
    }

    public LabColor(float l, float a, float b) {
        // Out-of-range input is pinned rather than rejected, so an a of 200 is stored as 128.
        this.l = Math.min(Math.max(l, 0), 100);
        this.a = Math.min(Math.max(a, -128), 128);
        this.b = Math.min(Math.max(b, -128), 128);
    }

    public static LabColor generate() {
        return new LabColor(
                DisplayUtils.randomInt(0, 100),
                DisplayUtils.randomInt(-128, 128),
                DisplayUtils.randomInt(-128, 128));
    }

    public final double distance(LabColor other) {
        return Math.sqrt(distanceSquared(other));
    }

    /**
     * A plain Euclidean distance in Lab. For example, (50, 0, 0) and (53, 4, 0) give 9 + 16 = 25,
     * so distance is 5.
     */
    public final double distanceSquared(LabColor other) {
        return Math.pow(l - other.l, 2) +
                Math.pow(a - other.a, 2) +
                Math.pow(b - other.b, 2);
    }

    public final String json() {
        return jsonObj().toString();
    }

    public final JsonElement jsonObj() {
        // A new Gson is built on each call, and only fields marked @Expose are written.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(this);
    }

    public final String toCommaString() {
        return Math.round(l) + ", " + Math.round(a) + ", " + Math.round(b);
    }

    @Override
    public String toString() {
        return "l=" + l + ", a=" + a + ", b=" + b;
    }
}
