/*
 * Models one surface with a size, a quantity and an optional swatch, clamping each size to 0–100
 * and the quantity to 1–100 on every set, including in the constructor. Its area is the perimeter
 * of length and width times height, multiplied by the quantity.
 */
package com.zalbevia.pico.project;

import android.content.Context;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.Swatch;

import java.io.Serializable;

/**
 * POJO for surfaces
 */
public final class Surface implements Serializable {

  public long id;

  public long createdAt;

  public String name;

  private int quantity;

  public Swatch swatch;

  private float length;
  private float width;
  private float height;

  public boolean selected = false;


  public Surface() {
    this(-1L, System.currentTimeMillis(), null, 1, null, 0f, 0f, 0f);
  }
  public Surface(long id, long createdAt, String name, int quantity, Swatch swatch, float length, float width, float height) {
    this.id = id;
    this.createdAt = createdAt;
    this.name = name != null ? name : "";
    setQuantity(quantity);
    this.swatch = swatch;
    setLength(length);
    setWidth(width);
    setHeight(height);
  }

  public final int getQuantity() { return quantity; }
  public final String getDisplayName(Context context) {
    return !name.isEmpty() ? name : context.getString(R.string.default_surface_name);
  }
  public final float getHeight() { return height; }
  public final float getLength() { return length; }
  public final float getWidth() { return width; }

  /**
   * Clamps into range, so setQuantity(0) stores 1 and setQuantity(250) stores 100; the sizes clamp
   * the same way to 0–100.
   */
  public final void setQuantity(int quantity) { this.quantity = Math.min(Math.max(quantity, 1), 100); }
  public final void setHeight(float height) { this.height = Math.min(Math.max(height, 0), 100); }
  public final void setLength(float length) { this.length = Math.min(Math.max(length, 0), 100); }
  public final void setWidth(float width) { this.width = Math.min(Math.max(width, 0), 100); }


  public final float getTotalArea() {
    // For length 4, width 3, height 2.5 and quantity 2, the wall area is (8 + 6) × 2.5 = 35 and
    // the total is 70.
    return getWallArea() * quantity;
  }
  public final float getWallArea() {
    return (2 * length + 2 * width) * height;
  }
}
