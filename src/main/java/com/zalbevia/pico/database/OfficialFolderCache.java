/*
 * Process-wide singleton that caches the official folder headers, keyed by full name, and each
 * folder's paint list. The headers are rebuilt whenever the regions from AppSettings differ from
 * those used for the last build, while cached paint lists are kept even when regions change.
 * loadPaints reapplies favorite flags from PicoDatabase on every call by changing the cached
 * swatches. All instance methods are synchronized on the single instance.
 */
package com.zalbevia.pico.database;

import android.content.Context;
import android.util.Log;

import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class OfficialFolderCache {
  private static OfficialFolderCache instance;
  /**
   * Keyed by getFullName; entries are never removed.
   */
  private final Map<String, SwatchList> cachedFolders = new HashMap<>();
  private final Context context;
  /**
   * Null until the first refresh; a TreeMap, so allFolders returns folders in key order.
   */
  private Map<String, SwatchCollection> officialFolders;
  private Set<UserRegion> regions;

  private OfficialFolderCache(Context context) {
    this.context = context;
  }

  /**
   * Rebuilds only on first use or after a region change; a file that fails to parse is logged and
   * skipped, and a later file with the same full name replaces an earlier one.
   */
  private synchronized void refreshOfficialFolders() throws IOException {
    Set<UserRegion> newRegions = AppSettings.getRegions(context);
    if (officialFolders != null && newRegions.equals(regions))
      return;

    Log.i("Pico-" + getClass().getSimpleName(), "Caching official folders");
    regions = newRegions;
    officialFolders = new TreeMap<>();

    for (String filename : FolderJsonReader.listFolderFiles(context)) {
      try {
        SwatchCollection folder = FolderJsonReader.readFolder(context, filename, regions);
        officialFolders.put(folder.getFullName(), folder);
      } catch (Exception ex) {
        Log.w("Pico-" + getClass().getSimpleName(), "Error caching official folder: " + ex.getMessage());
      }
    }
  }

  /**
   * If readPaints throws, nothing is stored, so the next call tries again.
   */
  private synchronized void cacheFolder(SwatchCollection folder) throws IOException {
    String folderName = folder.getFullName();
    if (cachedFolders.containsKey(folderName))
      return;

    Log.i("Pico-" + getClass().getSimpleName(), "Caching: " + folder.slug);

    SwatchList swatches = FolderJsonReader.readPaints(context, folder);
    cachedFolders.put(folderName, swatches);

    Log.i("Pico-" + getClass().getSimpleName(), "Finished caching: " + folder.slug);
  }

  /**
   * The first context passed is kept for the life of the process.
   */
  public static synchronized OfficialFolderCache getInstance(Context context) {
    if (instance == null)
      instance = new OfficialFolderCache(context);

    return instance;
  }

  final synchronized SwatchCollection findFolder(String folderName) throws IOException {
    refreshOfficialFolders();
    return officialFolders.get(folderName);
  }

  final synchronized List<SwatchCollection> allFolders() throws IOException {
    refreshOfficialFolders();
    return new ArrayList<>(officialFolders.values());
  }

  final synchronized SwatchList loadPaints(SwatchCollection folder) throws IOException {
    cacheFolder(folder);

    Set<String> favoriteColorIds = PicoDatabase.getInstance(context).loadOfficialFavoriteIds();
    List<Swatch> result = cachedFolders.get(folder.getFullName()).swatches;

    for (Swatch obj : result) {
      // The cast holds because readPaints builds every swatch through parsePaint as an
      // OfficialSwatch.
      OfficialSwatch swatch = (OfficialSwatch) obj;
      // Flags are set on the cached objects themselves, so they are shared by every list returned
      // for this folder.
      swatch.setFavorite(favoriteColorIds.contains(swatch.id()));
    }

    return new SwatchList(result);
  }
}
