/*
 * Finds up to three paints closest to a given swatch by squared Lab distance across the given
 * folders, skipping folders the swatch may not be matched against. isMatchAllowed checks both the
 * access level for Pantone and NCS folders and the permission tag. findSimilar keeps a sorted list
 * of at most three and tightens its distance cutoff once the list is full.
 */
package com.zalbevia.pico.database;

import android.content.Context;
import android.util.Log;

import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchCollection.Owner;
import com.zalbevia.pico.swatch.WeightedSwatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PaintMatcher {
  private static PaintMatcher instance;
  private final Context context;

  private PaintMatcher(Context context) {
    this.context = context;
  }

  /**
   * A user-owned swatch may match any available folder, while an official swatch only matches when
   * its requiredPermission equals the folder's permission (both null counts as equal); any other
   * swatch is rejected.
   */
  private boolean isMatchAllowed(SwatchCollection folder, Swatch swatch) {
    if (!isFolderAvailable(folder))
      return false;
    if (swatch.owner() == Owner.User)
      return true;
    if (!(swatch instanceof OfficialSwatch))
      return false;

    OfficialSwatch officialSwatch = (OfficialSwatch) swatch;
    return folder.permission != null ? folder.permission.equals(officialSwatch.requiredPermission) :
        (officialSwatch.requiredPermission == null);
  }

  private boolean isFolderAvailable(SwatchCollection folder) {
    // Pantone folders need basic access and NCS folders need full access; other folders are always
    // available.
    return (!folder.isPantone() || PaletteApi.getInstance(context).hasBasicAccess()) &&
        (!folder.isNcs() || PaletteApi.getInstance(context).hasFullAccess());
  }

  public static synchronized PaintMatcher getInstance(Context context) {
    if (instance == null)
      instance = new PaintMatcher(context);

    return instance;
  }

  /**
   * Returns null rather than a list if any exception occurs, after logging its message.
   */
  public final List<WeightedSwatch> findSimilar(Swatch color, List<SwatchCollection> folders) {
    try {
      List<WeightedSwatch> output = new ArrayList<>(3);
      // 10 squared is 100, which stands for a Lab distance under 10, because it is compared with
      // squared distances.
      double maxDistance = Math.pow(10, 2);

      for (SwatchCollection folder : folders) {
        if (!isMatchAllowed(folder, color))
          continue;

        for (Swatch collectionColor : PaletteRepository.loadPaints(context, folder).swatches) {
          if (color.equals(collectionColor))
            continue;

          double currentDistance = color.lab.distanceSquared(collectionColor.lab);
          // For example, a distance of 8 gives 64, which is below 100 and is kept.
          if (currentDistance >= maxDistance)
            continue;

          // When the list is full, the candidate is already below the third entry's weight, so
          // dropping the last entry keeps the best three.
          if (output.size() == 3)
            output.remove(output.size() - 1);

          String displaySRgb = null;
          String displayAdobeRgb = null;

          if (collectionColor instanceof OfficialSwatch) {
            OfficialSwatch officialSwatch = (OfficialSwatch) collectionColor;
            displaySRgb = officialSwatch.displaySRgb;
            displayAdobeRgb = officialSwatch.displayAdobeRgb;
          }

          output.add(new WeightedSwatch(collectionColor.lab, collectionColor.name, collectionColor.code,
              collectionColor.page, folder.name, folder.subtitle, displaySRgb, displayAdobeRgb,
              folder.permission, currentDistance));

          // Removing the last element and reading its weight both assume this ordering puts the
          // largest weight last.
          Collections.sort(output);
          if (output.size() == 3)
            maxDistance = output.get(output.size() - 1).weight;
        }
      }

      return output;
    } catch (Exception ex) {
      Log.e("Pico-" + PaintMatcher.class.getSimpleName(), ex.getMessage());
      return null;
    }
  }
}
