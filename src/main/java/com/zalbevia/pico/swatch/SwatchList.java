/*
 * Wraps a required, non-null list of swatches and finds elements to remove or replace by scanning
 * from the end, so the last match wins. User swatches match by numeric id and official ones by
 * their id() string; each method returns the index it changed or -1.
 */
package com.zalbevia.pico.swatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SwatchList implements Serializable {

  public SwatchList() {
    this(new ArrayList<>());
  }
  /**
   * The list is used as passed, not copied.
   */
  public SwatchList(List<Swatch> swatches) {
    if(swatches == null)
      throw new IllegalArgumentException("Swatches list cannot be null");
    this.swatches = swatches;
  }

  public final List<Swatch> swatches;


  public static SwatchList fromUserList(List<UserSwatch> userSwatches) {
    List<Swatch> swatches = new ArrayList<>();
    for(UserSwatch swatch : userSwatches)
      swatches.add(swatch);
    return new SwatchList(swatches);
  }

  /**
   * Each element checked before a match is cast to UserSwatch, so the list must hold user
   * swatches; for ids [5, 7, 5], removeById(5) removes index 2 and returns 2.
   */
  public final int removeById(long id) {
    int removalIndex = -1;
    for (int s = (swatches.size() - 1); s >= 0; s--) {
      UserSwatch iterationSwatch = (UserSwatch) swatches.get(s);
      if (iterationSwatch.id == id) {
        removalIndex = s;
        break;
      }
    }

    if(removalIndex > -1)
      swatches.remove(removalIndex);

    return removalIndex;
  }
  public final int replaceUser(UserSwatch swatchToReplace) {
    int replacementIndex = -1;
    for (int s = (swatches.size() - 1); s >= 0; s--) {
      UserSwatch iterationSwatch = (UserSwatch) swatches.get(s);
      if (iterationSwatch.id == swatchToReplace.id) {
        replacementIndex = s;
        break;
      }
    }

    if(replacementIndex > -1)
      swatches.set(replacementIndex, swatchToReplace);

    return replacementIndex;
  }
  /**
   * Like replaceUser, but each element checked must be an OfficialSwatch and matching uses id(),
   * so a WeightedSwatch can replace the swatch with the same collection, code, name and page.
   */
  public final int replaceOfficial(OfficialSwatch swatchToReplace) {
    int replacementIndex = -1;
    for (int s = (swatches.size() - 1); s >= 0; s--) {
      OfficialSwatch iterationSwatch = (OfficialSwatch) swatches.get(s);
      if (iterationSwatch.id().equals(swatchToReplace.id())) {
        replacementIndex = s;
        break;
      }
    }

    if(replacementIndex > -1)
      swatches.set(replacementIndex, swatchToReplace);

    return replacementIndex;
  }
  public final int replace(Swatch swatchToReplace) {
    // A WeightedSwatch goes to replaceOfficial; any other Swatch type returns -1 without a change.
    if(swatchToReplace instanceof UserSwatch)
      return replaceUser((UserSwatch) swatchToReplace);
    else if(swatchToReplace instanceof OfficialSwatch)
      return replaceOfficial((OfficialSwatch) swatchToReplace);
    return -1;
  }

}
