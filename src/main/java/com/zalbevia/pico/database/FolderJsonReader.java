/*
 * Reads the color_db JSON files, bundled as assets or placed in the app's external files
 * directory, into official swatch folders and their paint lists. listFolderFiles gathers the .json
 * names, and openFolderStream opens a name from the external directory when a file exists there,
 * otherwise from assets. readFolder parses only the header keys that come before "paints" to build
 * a SwatchCollection filtered by the user's regions. readPaints reopens the file named by the
 * folder's slug and parses only the "paints" array. Both readers close the reader and the stream
 * in finally and ignore errors from closing.
 */
package com.zalbevia.pico.database;

import android.content.Context;
import android.os.Build;
import android.util.JsonReader;

import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FolderJsonReader {
  /**
   * Asset names come first, then external names, so a name present in both places is listed twice;
   * the suffix test is case-insensitive, so ".JSON" also matches.
   */
  static List<String> listFolderFiles(Context context) throws IOException {
    List<String> files = new ArrayList<>();
    for (String filename : context.getAssets().list("color_db")) {
      if (filename.toLowerCase().endsWith(".json"))
        files.add(filename);
    }

    // Uses the same KitKat cutoff as openFolderStream, so below it only assets are listed and
    // opened.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
      return files;

    // getExternalFilesDir(null) can return null when external storage is unavailable; then only
    // the asset names are returned.
    File databaseDir = context.getExternalFilesDir(null);
    if (databaseDir != null && databaseDir.exists()) {
      File file = new File(databaseDir.getAbsolutePath() + "/color_db");
      if (!file.exists())
        return files;

      for (String filename : file.list()) {
        if (filename.toLowerCase().endsWith(".json"))
          files.add(filename);
      }
    }

    return files;
  }

  /**
   * For "x.json" the path is "color_db/x.json", tried first under the external files directory and
   * then in assets, so an external copy overrides the bundled one.
   */
  private static InputStream openFolderStream(Context context, String filename) throws IOException {
    String assetPath = folderAssetPath(filename);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
      return context.getAssets().open(assetPath);

    File databaseDir = context.getExternalFilesDir(null);
    File file = databaseDir != null ? new File(databaseDir.getAbsolutePath() + "/" + assetPath) : null;
    if (file != null && file.exists())
      return new FileInputStream(file);

    return context.getAssets().open(assetPath);
  }

  private static String folderAssetPath(String filename) {
    return "color_db/" + filename;
  }

  /**
   * Returns only the folder header; the stream is closed without reading the paints array.
   */
  static SwatchCollection readFolder(Context context, String filename, Set<UserRegion> regions) throws IOException {
    InputStream is = null;
    JsonReader reader = null;
    try {
      is = openFolderStream(context, filename);
      reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
      return parseFolder(filename, regions, reader);
    } finally {
      // The reader is closed before the stream, and close failures are swallowed so they never
      // replace the parsed result or an exception from parsing.
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception ex) {
          /* Ignored */
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (Exception ex) {
          /* Ignored */
        }
      }
    }
  }

  /**
   * Every top-level value is skipped until the "paints" key, and an empty SwatchList is returned
   * when the object has none.
   */
  static SwatchList readPaints(Context context, SwatchCollection folder) throws IOException {
    InputStream is = null;
    JsonReader reader = null;
    try {
      is = openFolderStream(context, folder.slug);
      reader = new JsonReader(new InputStreamReader(is, "UTF-8"));

      reader.beginObject();
      while (reader.hasNext()) {
        if (reader.nextName().equals("paints")) {
          // Returning from inside try still runs the finally block, so both the reader and the
          // stream are closed.
          return new SwatchList(parsePaints(folder, reader));
        } else {
          reader.skipValue();
        }
      }
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception ex) {
          /* Ignored */
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (Exception ex) {
          /* Ignored */
        }
      }
    }

    return new SwatchList();
  }

  /**
   * Scanning stops at the "paints" key, so header keys must come before it; a "region" placed
   * after "paints" is never read and the folder is rejected.
   */
  private static SwatchCollection parseFolder(String filename, Set<UserRegion> regions,
                                              JsonReader reader) throws IOException {
    String manufacturerName = null;
    String subtitle = null;
    List<SwatchCollection.Region> manufacturerRegions = null;
    String requiredPermission = null;

    reader.beginObject();
    while (reader.hasNext()) {
      String jsonKey = reader.nextName();
      switch (jsonKey) {
        case "manufacturer":
          manufacturerName = reader.nextString();
          break;
        case "category":
          subtitle = reader.nextString();
          break;
        case "region":
          manufacturerRegions = parseRegions(regions, reader);
          break;
        case "requiredPermission":
          requiredPermission = reader.nextString();
          break;
        default:
          reader.skipValue();
          break;
      }

      // "paints" reaches this check only after the switch's default branch has skipped its array,
      // so the paint data is never parsed here.
      if (jsonKey.equals("paints")) {
        // Manufacturer and region are required, while category and requiredPermission may stay
        // null.
        if (manufacturerName == null || manufacturerRegions == null)
          throw new RuntimeException("Failed to read invalid folder (no name or no region): " + filename);

        return SwatchCollection.newOfficialWithPermission(filename, manufacturerName, subtitle, manufacturerRegions, requiredPermission);
      }
    }

    // Reached when the object ends without a "paints" key.
    throw new RuntimeException("Failed to read invalid folder (no paints): " + filename);
  }

  /**
   * Turns region strings into the regions the user has enabled; the HashSet drops duplicates, so
   * the returned list has no set order.
   */
  private static List<SwatchCollection.Region> parseRegions(Set<UserRegion> regions, JsonReader reader) throws IOException {
    Set<SwatchCollection.Region> output = new HashSet<>();

    reader.beginArray();
    while (reader.hasNext()) {
      String value = reader.nextString();
      SwatchCollection.Region region;
      // "subscriptions" is added whatever regions the user has enabled.
      if (value.equals("subscriptions")) {
        region = SwatchCollection.Region.Subscriptions;
      } else if (value.equals("asia") || value.startsWith("asia_")) {
        if (value.equals("asia_jp") && regions.contains(UserRegion.AsiaJapan))
          output.add(SwatchCollection.Region.AsiaJapan);
        if (!regions.contains(UserRegion.Asia))
          continue;

        region = SwatchCollection.Region.Asia;
      } else if (value.equals("australia") && regions.contains(UserRegion.Australia)) {
        region = SwatchCollection.Region.Australia;
      } else if (value.equals("europe_common")) {
        // Only the first enabled European country is added
        if (regions.contains(UserRegion.EuropeAustria))
          output.add(SwatchCollection.Region.EuropeAustria);
        else if (regions.contains(UserRegion.EuropeBelgium))
          output.add(SwatchCollection.Region.EuropeBelgium);
        else if (regions.contains(UserRegion.EuropeFrance))
          output.add(SwatchCollection.Region.EuropeFrance);
        else if (regions.contains(UserRegion.EuropeGermany))
          output.add(SwatchCollection.Region.EuropeGermany);
        else if (regions.contains(UserRegion.EuropeNetherlands))
          output.add(SwatchCollection.Region.EuropeNetherlands);
        else if (regions.contains(UserRegion.EuropeSpain))
          output.add(SwatchCollection.Region.EuropeSpain);
        else if (regions.contains(UserRegion.EuropeUK))
          output.add(SwatchCollection.Region.EuropeUK);
        // Europe is added on top of any country added above, but only when the user has Europe
        // enabled.
        if (!regions.contains(UserRegion.Europe))
          continue;

        region = SwatchCollection.Region.Europe;
      } else if (value.equals("europe") || value.startsWith("europe_")) {
        if (value.equals("europe_at") && regions.contains(UserRegion.EuropeAustria))
          output.add(SwatchCollection.Region.EuropeAustria);
        if (value.equals("europe_be") && regions.contains(UserRegion.EuropeBelgium))
          output.add(SwatchCollection.Region.EuropeBelgium);
        if (value.equals("europe_fr") && regions.contains(UserRegion.EuropeFrance))
          output.add(SwatchCollection.Region.EuropeFrance);
        if (value.equals("europe_de") && regions.contains(UserRegion.EuropeGermany))
          output.add(SwatchCollection.Region.EuropeGermany);
        if (value.equals("europe_nl") && regions.contains(UserRegion.EuropeNetherlands))
          output.add(SwatchCollection.Region.EuropeNetherlands);
        if (value.equals("europe_es") && regions.contains(UserRegion.EuropeSpain))
          output.add(SwatchCollection.Region.EuropeSpain);
        if (value.equals("europe_gb") && regions.contains(UserRegion.EuropeUK))
          output.add(SwatchCollection.Region.EuropeUK);
        if (!regions.contains(UserRegion.Europe))
          continue;

        region = SwatchCollection.Region.Europe;
      } else if (value.equals("north_america") && regions.contains(UserRegion.NorthAmerica)) {
        region = SwatchCollection.Region.NorthAmerica;
      } else {
        // Unknown strings and disabled regions add nothing.
        continue;
      }

      output.add(region);
    }

    reader.endArray();
    // For example, ["north_america"] with only Europe enabled yields an empty set and becomes
    // RestOfWorld, while "subscriptions" alone keeps the set non-empty.
    if (output.isEmpty())
      output.add(SwatchCollection.Region.RestOfWorld);

    return new ArrayList<>(output);
  }

  /**
   * A missing lValue, aValue or bValue stays 0 and missing strings stay null; name, subtitle and
   * permission are copied from the folder into every swatch.
   */
  private static Swatch parsePaint(SwatchCollection folder, JsonReader reader) throws IOException {
    String code = null;
    String swatchName = null;
    String page = null;
    double L = 0;
    double a = 0;
    double b = 0;
    String sRgb = null;
    String adobeRgb = null;

    reader.beginObject();
    while (reader.hasNext()) {
      String jsonKey = reader.nextName();
      switch (jsonKey) {
        case "code":
          code = reader.nextString();
          break;
        case "title":
          swatchName = reader.nextString();
          break;
        case "page":
          page = reader.nextString();
          break;
        case "lValue":
          L = reader.nextDouble();
          break;
        case "aValue":
          a = reader.nextDouble();
          break;
        case "bValue":
          b = reader.nextDouble();
          break;
        case "sRgb":
          sRgb = reader.nextString();
          break;
        case "adobeRgb":
          adobeRgb = reader.nextString();
          break;
        default:
          reader.skipValue();
          break;
      }
    }
    reader.endObject();

    return new OfficialSwatch(new LabColor(L, a, b), swatchName, code, page,
        folder.name, folder.subtitle, sRgb, adobeRgb, folder.permission);
  }

  /**
   * Each element is parsed by parsePaint, so every entry in the list is an OfficialSwatch.
   */
  private static List<Swatch> parsePaints(SwatchCollection folder, JsonReader reader) throws IOException {
    List<Swatch> output = new ArrayList<>();
    reader.beginArray();
    while (reader.hasNext())
      output.add(parsePaint(folder, reader));

    reader.endArray();
    return output;
  }
}
