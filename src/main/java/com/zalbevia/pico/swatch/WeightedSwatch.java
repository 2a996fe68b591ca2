/*
 * An official swatch with a numeric weight, ordered by that weight from smallest to largest.
 */
package com.zalbevia.pico.swatch;

import com.zalbevia.pico.colorspace.LabColor;

/**
 * An OfficialSwatch with a weight
 */
public final class WeightedSwatch extends OfficialSwatch
        implements Comparable<WeightedSwatch> {

  public final double weight;

  public WeightedSwatch(
          LabColor lab,
          String name,
          String code,
          String page,
          String collectionName,
          String collectionCategory,
          String displaySRgb,
          String displayAdobeRgb,
          String requiredPermission,
          double weight) {

    super(lab, name, code, page, collectionName, collectionCategory, displaySRgb, displayAdobeRgb, requiredPermission);

    this.weight = weight;
  }

  /**
   * Equal weights, or NaN on either side, give 0; weight plays no part in the equals inherited
   * from OfficialSwatch.
   */
  @Override
  public final int compareTo(WeightedSwatch o) {

    // Order by weight, ascending
    if (weight < o.weight)
      return -1;
    else if(weight > o.weight)
      return  1;

    // Otherwise return neutral
    return 0;
  }

}
