/*
 * Describes one space in a project: its text, an interior or exterior placement and the surfaces
 * whose areas it adds up. Placement converts to and from lowercase string keys, and the deprecated
 * RoomType maps the integers 0 to 4 to room kinds.
 */
package com.zalbevia.pico.project;

import android.content.Context;

import com.zalbevia.pico.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * POJO for spaces
 */
public final class Space implements Serializable {

  public long id;

  public long createdAt;

  public String name;
  public String description;

  public Placement placement;

  public boolean favorite = false;

  public final List<Surface> surfaces;


  public Space() {
    this(-1L, System.currentTimeMillis(), null, null, Placement.Interior, new ArrayList<>());
  }
  public Space(long id, long createdAt, String name, String description, Placement placement, List<Surface> surfaces) {
    this.id = id;
    this.createdAt = createdAt;
    this.name = name != null ? name : "";
    this.description = description != null ? description : "";
    this.placement = placement;
    this.surfaces = surfaces;
  }

  public final String getDisplayName(Context context) {
    // An empty name falls back to the default space name string; the constructor turns a null name
    // into "", so only a later null assignment could break this check.
    return !name.isEmpty() ? name : context.getString(R.string.default_space_name);
  }
  /**
   * Adds getTotalArea of every surface, so an empty surface list gives 0.
   */
  public final float getTotalArea() {
    float area = 0f;
    for(Surface surface : surfaces)
      area += surface.getTotalArea();
    return area;
  }


  public enum Placement {
    Interior,
    Exterior;


    /**
     * Returns the key that fromName reads back, so Interior gives "interior" and
     * fromName("interior") gives Interior again.
     */
    public String getKey() {
      switch(this) {
        case Interior: return "interior";
        case Exterior: return "exterior";
        default: throw new RuntimeException("Unhandled type: " + this);
      }
    }

    // Lookup by name
    public static Placement fromName(String name) {
      // Only the two exact lowercase keys are accepted; any other text, including "Interior",
      // throws RuntimeException, and a null name throws NullPointerException from the string
      // switch.
      switch(name) {
        case "interior": return Interior;
        case "exterior": return Exterior;
        default: throw new RuntimeException("Invalid id: " + name);
      }
    }
  }

  @Deprecated
  public enum RoomType {
    Bedroom,
    Lounge,
    Kitchen,
    Bathroom,
    Exterior;


    // Lookup by value
    public static RoomType fromValue(int roomType) {
      switch(roomType) {
        case 0: return Bedroom;
        case 1: return Lounge;
        case 2: return Kitchen;
        case 3: return Bathroom;
        case 4: return Exterior;
        default: throw new RuntimeException("Invalid id: " + roomType);
      }
    }
  }

}
