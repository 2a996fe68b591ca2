/*
 * Adds catalogue data to a swatch: its collection and category, optional hex display colours and a
 * required permission, with JSON reading and writing through Gson. Reading refreshes the cached
 * colour after Gson fills the fields, and writing keeps only @Expose fields. Titles, the full name
 * and the id string are all built from collection name and category.
 */
package com.zalbevia.pico.swatch;

import android.graphics.Color;
import android.util.Log;

import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.model.Entitlement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.Arrays;
import java.util.List;

/**
 * POJO for data on an official swatch
 */
public class OfficialSwatch extends Swatch {

  public OfficialSwatch(
          LabColor lab,
          String name,
          String code,
          String page,
          String collectionName,
          String collectionCategory,
          String displaySRgb,
          String displayAdobeRgb,
          String requiredPermission) {

    super(lab, name, code, page);

    this.collectionName = collectionName != null ? collectionName : "";
    this.collectionCategory = collectionCategory != null ? collectionCategory : "";
    this.displaySRgb = displaySRgb;
    this.displayAdobeRgb = displayAdobeRgb;
    this.requiredPermission = requiredPermission;
  }


  public static Swatch fromJson(String json, Gson gson) {
    // Gson fills the fields without running this class's constructor, so the colour derived from
    // lab is computed here; parse errors are not caught.
    OfficialSwatch swatch = gson.fromJson(json, OfficialSwatch.class);
    swatch.updateRgb();
    return swatch;
  }

  public static List<OfficialSwatch> fromJsonToList(String json, Gson gson) {
    // Any failure is logged with the input and gives null instead of an exception; the list from
    // Arrays.asList has a fixed size.
    try {
      OfficialSwatch[] swatches = gson.fromJson(json, OfficialSwatch[].class);
      for(OfficialSwatch swatch : swatches)
        swatch.updateRgb();
      return Arrays.asList(swatches);
    }
    catch (Exception e) {
      Log.w(LOG_TAG, "Error parsing official swatches: " + json);
      return null;
    }
  }

  /**
   * Uses its own Gson rather than a passed one, writing only lab, name, code and page plus the
   * five collection fields.
   */
  public static String toJson(List<? extends OfficialSwatch> swatches) {
    return new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(swatches);
  }


  @Expose
  public final String collectionName;

  @Expose
  public final String collectionCategory;
  @Expose
  public final String displaySRgb;
  @Expose
  public final String displayAdobeRgb;
  @Expose
  public final String requiredPermission;


  public String collectionDisplaySubtitle() {
    return collectionCategory == null || collectionCategory.isEmpty()
            ? null
            : collectionName;
  }
  /**
   * With name "Alpha" and category "Beta" the title is "Beta" and the subtitle "Alpha"; without a
   * category the title is "Alpha" and the subtitle null.
   */
  public String collectionDisplayTitle() {
    return collectionCategory == null || collectionCategory.isEmpty()
            ? collectionName
            : collectionCategory;
  }
  @Override
  public final boolean equals(Object object) {
    if(!(object instanceof OfficialSwatch))
      return false;

    OfficialSwatch other = ((OfficialSwatch) object);

    // Needs the same full collection name plus the base check on name and code; page, colours and
    // permission are ignored.
    return fullCollectionName().equals(other.fullCollectionName())
            && super.equals(object);
  }
  public final String fullCollectionName() {
    return collectionCategory == null || collectionCategory.isEmpty()
            ? collectionName
            : collectionName + " - " + collectionCategory;
  }
  public final String id() {
    // For example "Alpha - Beta|C1|Red|12"; SwatchList.replaceOfficial matches swatches by this
    // string.
    return fullCollectionName() + "|" + code + "|" + name + "|" + page;
  }
  public boolean isNCS() {
    return Entitlement.SystemNames.ncs.equals(requiredPermission);
  }
  public boolean isPantone() {
    return Entitlement.SystemNames.pantone.equals(requiredPermission);
  }
  @Override
  public final SwatchCollection.Owner owner() { return SwatchCollection.Owner.Official; }
  @Override
  public final int sRgb() {
    // The stored hex has no leading '#', so "FF8800" becomes "#FF8800"; Color.parseColor throws on
    // text it cannot read, and without a display value the colour computed from lab is used.
    return displaySRgb != null
            ? Color.parseColor("#" + displaySRgb)
            : super.sRgb();
  }


  private static final String LOG_TAG = "Pico-" + OfficialSwatch.class.getSimpleName();
}
