/*
 * Holds two swatches with an id, a creation timestamp and a flag, and rates how closely they match
 * from their Lab distance. Only first and second are marked @Expose for Gson.
 */
package com.zalbevia.pico.database;

import com.google.gson.annotations.Expose;
import com.zalbevia.pico.swatch.Swatch;

import java.io.Serializable;

/**
 * Equality and hashCode use only the sRGB of both swatches, so id, timestamp and flagged never
 * affect them.
 */
public final class PaintPair implements Serializable {
  public final long id;
  public final long timestamp;
  @Expose public Swatch first;
  @Expose public Swatch second;
  public boolean flagged = false;

  public PaintPair(long id, long timestamp, Swatch first, Swatch second) {
    this.id = id;
    this.timestamp = timestamp;

    this.first = first;
    this.second = second;
  }

  public PaintPair(Swatch first, Swatch second) {
    // An id of -1 and the current time are used for a pair that has no stored id yet.
    this(-1, System.currentTimeMillis(), first, second);
  }

  public double distance() {
    return first.lab.distance(second.lab);
  }

  /**
   * Distance 2.5 gives 3, 4.5 gives 2, exactly 10 gives 1, and 10.01 gives 0.
   */
  public int quality() {
    double distance = distance();
    if (distance <= 3)
      return 3;
    if (distance <= 6)
      return 2;
    if (distance <= 10)
      return 1;
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PaintPair))
      return false;

    PaintPair otherPair = (PaintPair) obj;
    // Order matters, so (A, B) does not equal (B, A).
    return first.sRgb() == otherPair.first.sRgb() &&
        second.sRgb() == otherPair.second.sRgb();
  }

  @Override
  public int hashCode() {
    // Uses the same two sRGB values as equals, so equal pairs hash alike.
    return 31 * first.sRgb() + second.sRgb();
  }
}
