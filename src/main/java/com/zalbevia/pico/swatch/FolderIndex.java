/*
 * Keeps every folder in one list and also in one list per region, indexed by Region ordinal, so a
 * region's folders can be read without filtering. Adding files a folder under each region it
 * declares, while removal searches every region list and matches by SwatchCollection.equals.
 */
package com.zalbevia.pico.swatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FolderIndex implements Serializable {

  private final List<SwatchCollection> folders = new ArrayList<>();
  private final List<List<SwatchCollection>> foldersByRegion = new ArrayList<>();


  /**
   * One list per Region constant, so get(region.ordinal()) never goes out of range.
   */
  public FolderIndex() {
    for(int i = 0; i < SwatchCollection.Region.values().length; i++)
      foldersByRegion.add(new ArrayList<>());
  }

  private void removeEverywhere(SwatchCollection folder) {
    for(SwatchCollection.Region region : SwatchCollection.Region.values())
      foldersByRegion.get(region.ordinal()).remove(folder);
  }


  public final void add(SwatchCollection folder) {
    folders.add(folder);
    for(SwatchCollection.Region region : folder.regions)
      foldersByRegion.get(region.ordinal()).add(folder);
  }
  public final void addFirst(SwatchCollection folder) {
    folders.add(0, folder);
    for(SwatchCollection.Region region : folder.regions)
      foldersByRegion.get(region.ordinal()).add(0, folder);
  }
  /**
   * Returns the internal list itself; changing it directly skips the region lists.
   */
  public final List<SwatchCollection> getFolders() { return folders; }
  public final List<SwatchCollection> getFoldersByRegion(SwatchCollection.Region region) {
    return foldersByRegion.get(region.ordinal());
  }
  public final void remove(SwatchCollection folder) {
    folders.remove(folder);
    removeEverywhere(folder);
  }
  public final void removeAt(int index) {
    removeEverywhere(folders.remove(index));
  }
  /**
   * The loop variable hides the field of the same name; each region list is sorted on its own with
   * SwatchCollection.compareTo.
   */
  public final void sortAll() {
    Collections.sort(folders);
    for(List<SwatchCollection> folders : foldersByRegion)
      Collections.sort(folders);
  }

}
