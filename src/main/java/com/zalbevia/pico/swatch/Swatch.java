/*
 * Base for all swatches: a Lab colour with name, code and page, a packed sRGB value derived from
 * it, display helpers, and per-instance selection, favourite and a timestamped list of official
 * matches. Subclasses supply the owner and may override sRgb and equals.
 */
package com.zalbevia.pico.swatch;

import android.content.Context;
import android.graphics.Color;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.ColorSpace;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.colorspace.RgbColor;
import com.zalbevia.pico.util.ThemeColors;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Base POJO for swatch data
 */
public abstract class Swatch implements Serializable {

  /**
   * Null texts become empty strings and the packed colour is computed at once, so sRgb() is ready
   * after construction.
   */
  public Swatch(LabColor lab, String name, String code, String page) {
    this.lab = lab;
    this.name = name != null ? name : "";
    this.code = code != null ? code : "";
    this.page = page != null ? page : "";
    updateRgb();
  }

  @Expose
  public final LabColor lab;
  @Expose
  public String name;
  @Expose
  public final String code;
  @Expose
  public final String page;

  public boolean isSelected = false;

  private long _cacheDate;
  private boolean _isFavorite;
  private List<? extends OfficialSwatch> _matches;

  private int _sRgb;


  public final long cacheDate() { return _cacheDate; }
  public final String displayPage(Context context) {
    return hasPage()
            ? context.getString(R.string.page_x, page)
            : null;
  }
  /**
   * The code is the subtitle only when the name is the title; with name "Red" and code "R1" the
   * title is "Red" and the subtitle "R1", while with no name the code becomes the title and the
   * page text, if any, the subtitle.
   */
  public final String displaySubtitle(Context context) {
    return hasName() && hasCode()
            ? code
            : hasPage()
                ? displayPage(context)
                : null;
  }
  public final String displaySubtitleWithPage(Context context) {
    return hasName() && hasCode()
            ? hasPage()
                ? String.format("%s (%s)", code, displayPage(context))
                : code
            : displayPage(context);
  }
  public final String displayTitle() {
    return hasName()
            ? name
            : code;
  }
  @Override
  public boolean equals(Object object) {
    if(!(object instanceof Swatch))
      return false;

    Swatch other = (Swatch) object;
    // Compares only name and code; subclasses add their own fields.
    return name.equals(other.name)
            && code.equals(other.code);
  }
  /**
   * The null checks cover objects filled by Gson, as in OfficialSwatch.fromJson, which skip the
   * constructor's defaults.
   */
  public final boolean hasCode() { return code != null && !code.isEmpty(); }
  public final boolean hasName() {
    return name != null && !name.isEmpty();
  }
  public final boolean hasPage() { return page != null && !page.isEmpty(); }
  public final boolean isDark() { return ThemeColors.isDark(sRgb()); }
  public final boolean isFavorite() { return _isFavorite; }

  public final String json() {
    return new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(this);
  }
  public final double lrv() {
    // Turns Lab lightness into a 0–100 value: L = 50 gives (66 / 116)³ × 100 ≈ 18.4.
    return Math.pow((lab.l + 16f) / 116f, 3) * 100.0;
  }
  public final List<? extends OfficialSwatch> matches() { return _matches; }
  public abstract SwatchCollection.Owner owner();
  public int sRgb() {
    return _sRgb;
  }
  public final void setFavorite(boolean isFavorite) { _isFavorite = isFavorite; }

  /**
   * Stores the match list and its timestamp together under this object's lock.
   */
  public final synchronized void setMatches(List<? extends OfficialSwatch> matches, long cacheDate) {
    _matches = matches;
    _cacheDate = cacheDate;
  }

  public final void updateRgb() {
    // Color.rgb packs the three channels with full alpha.
    RgbColor rgb = ColorSpace.SRGB.toRgb(lab);
    _sRgb = Color.rgb(rgb.red, rgb.green, rgb.blue);
  }
}
