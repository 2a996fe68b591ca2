/*
 * Describes a folder of swatches, either an official catalogue collection built with id -1 or a
 * user folder with a database id and only the User region. A folder list is saved to JSON as just
 * id and full name per folder, and read back by looking each folder up through PaletteRepository:
 * by id when it is above -1, otherwise by full name. Ordering puts the captured-colours folder, id
 * 0, first and then sorts by name ignoring case.
 */
package com.zalbevia.pico.swatch;

import android.content.Context;
import android.util.Log;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.model.Entitlement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * POJO for data on a Folder
 */
public final class SwatchCollection implements Serializable, Comparable<SwatchCollection> {

  /**
   * Start private - for internal use only
   */
  private SwatchCollection(
          long id,
          String slug,
          long timestamp,
          String name,
          String subtitle,
          List<Region> regions,
          Source source,
          Owner owner,
          String permission) {

    // Every folder must list its regions, since FolderIndex files it under each one.
    if(regions == null)
      throw new RuntimeException("regions cannot be null");

    this.id = id;
    this.slug = slug;
    this.timestamp = timestamp;
    this.name = name;
    this.subtitle = subtitle;
    this.regions = regions;
    this.source = source;
    this.owner = owner;
    this.permission = permission;
  }
  private JsonObject toJsonObject() {
    JsonObject json = new JsonObject();
    // Only two keys are written, e.g. {"id":-1,"fullName":"Alpha - Beta"} for an official folder;
    // fromJsonObject reads exactly these two.
    json.addProperty("id", id);
    json.addProperty("fullName", getFullName());
    return json;
  }

  /**
   * End private
   */


  public static SwatchCollection newOfficial(String slug, String name, String subtitle, List<Region> supportedRegions) {
    return new SwatchCollection(
            -1L,
            slug,
            -1L,
            name,
            subtitle,
            supportedRegions,
            Source.Collection,
            Owner.Official,
            null);
  }
  public static SwatchCollection newOfficialWithPermission(String slug, String name, String subtitle, List<Region> supportedRegions, String permission) {
    return new SwatchCollection(
            -1L,
            slug,
            -1L,
            name,
            subtitle,
            supportedRegions,
            Source.Collection,
            Owner.Official,
            permission);
  }
  /**
   * A user folder always has the User region alone, with no slug or permission.
   */
  public static SwatchCollection newUser(long id, long timestamp, String name, String subtitle, Source source) {
    List<Region> regions = new ArrayList<>();
    regions.add(Region.User);
    return new SwatchCollection(
            id,
            null,
            timestamp,
            name,
            subtitle,
            regions,
            source,
            Owner.User,
            null);
  }

  public static String toJsonArray(List<SwatchCollection> folders) {
    JsonArray json = new JsonArray();
    for(SwatchCollection folder : folders)
      json.add(folder.toJsonObject());
    return new Gson().toJson(json);
  }

  /**
   * True as soon as any folder has the User owner; an empty list gives false.
   */
  public static boolean containsUser(List<SwatchCollection> folders) {
    for(SwatchCollection swatchCollection : folders)
      if(swatchCollection.owner == Owner.User)
        return true;
    return false;
  }

  private static SwatchCollection fromJsonObject(Context context, JsonObject json) {
    try {
      long id = json.get("id").getAsLong();
      String fullName = json.get("fullName").getAsString();
      // Official folders carry id -1, so they are found by full name; user folders are found by
      // id.
      return id > -1L
              ? PaletteRepository.findFolderById(context, id)
              : PaletteRepository.findOfficialFolder(context, fullName);
    } catch (Exception e) {
      // A missing key or wrong value type is logged and yields null, which listFromJson then
      // skips.
      Log.i(LOG_TAG, "Error parsing folder: " + json.toString());
      return null;
    }
  }
  public static List<SwatchCollection> listFromJson(Context context, String json) {
    try {
      List<SwatchCollection> swatchCollections = new ArrayList<>();
      // Invalid text or an element that is not a JSON object fails the whole parse and returns
      // null, while folders that do not resolve are just left out.
      for(JsonElement jsonElement : new JsonParser().parse(json).getAsJsonArray()) {
        SwatchCollection swatchCollection = fromJsonObject(context, (JsonObject) jsonElement);
        if(swatchCollection != null)
          swatchCollections.add(swatchCollection);
      }
      return swatchCollections;
    } catch (Exception e) {
      Log.i(LOG_TAG, "Error parsing folders: " + json);
      return null;
    }
  }


  public final long id;
  public final String slug;
  public final long timestamp;
  public String name;
  public final String subtitle;
  public final List<Region> regions;
  public final Source source;
  public final Owner owner;
  public final String permission;

  public boolean expanded = false;

  @Override
  public final int compareTo(SwatchCollection other) {
    // The folder with id 0 (captured colors) sorts first
    if(id == 0L && other.id != 0L)
      return -1;
    if(id != 0L && other.id == 0L)
      return 1;
    // Two folders with id 0 also fall through to this name comparison.
    return name.compareToIgnoreCase(other.name);
  }

  @Override
  public final boolean equals(Object object) {
    if(!(object instanceof SwatchCollection))
      return false;

    SwatchCollection other = (SwatchCollection) object;
    // Folders of a different source or owner are never equal, even with the same name.
    if(source != other.source || owner != other.owner)
      return false;

    // Official folders are equal by full name and user folders by id. hashCode is not overridden,
    // so hash-based collections do not follow this equality.
    switch(owner) {
      case Official: return getFullName().equals(other.getFullName());
      case User: return id == other.id;
      default: throw new RuntimeException("Invalid owner: " + owner);
    }
  }

  /**
   * Gives the name as a title only when a subtitle exists, since the subtitle is then the display
   * name; with no subtitle it returns null.
   */
  public final String getTitle() {
    return subtitle == null || subtitle.isEmpty()
            ? null
            : name;
  }
  /**
   * For name "Alpha" and subtitle "Beta" the display name is "Beta" and the full name "Alpha -
   * Beta"; the folder with id 0 always shows the captured colours string.
   */
  public final String getDisplayName(Context context) {
    return id == 0L
            ? context.getString(R.string.captured_colors)
            : subtitle == null || subtitle.isEmpty()
                    ? name
                    : subtitle;
  }
  public final String getFullName() {
    return subtitle == null || subtitle.isEmpty()
            ? name
            : name + " - " + subtitle;
  }
  public boolean isPantone() {
    return Entitlement.SystemNames.pantone.equals(permission);
  }
  public boolean isNcs() {
    return Entitlement.SystemNames.ncs.equals(permission);
  }


  public enum Source {
    Collection (0),
    Palette (1);

    public final int value;
    Source(int value) { this.value = value; }
    /**
     * Inverse of value: 0 gives Collection, 1 gives Palette, anything else throws.
     */
    public static Source fromValue(int value) {
      switch(value) {
        case 0: return Collection;
        case 1: return Palette;
        default: throw new RuntimeException("Invalid id: " + value);
      }
    }
  }

  public enum Owner {
    Official,
    User
  }

  /**
   * FolderIndex keeps one list per constant at index ordinal(), so the order of constants decides
   * list positions there.
   */
  public enum Region {
    User,
    Subscriptions,
    NorthAmerica,
    EuropeAustria,
    EuropeBelgium,
    EuropeFrance,
    EuropeGermany,
    EuropeNetherlands,
    EuropeSpain,
    EuropeUK,
    Europe,
    AsiaJapan,
    Asia,
    Australia,
    RestOfWorld,
    Unknown
  }


  private static final String LOG_TAG = "Pico-" + SwatchCollection.class.getSimpleName();
}
