/*
 * Holds a project's name, description and spaces, and totals the area of every surface by asking
 * each Space for its own sum. Null name or description becomes an empty string, and the
 * no-argument constructor starts with id -1, the current time and an empty, growable space list.
 */
package com.zalbevia.pico.project;

import android.content.Context;

import com.zalbevia.pico.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * POJO for projects
 */

public final class Project implements Serializable {

  public long id;

  public final long createdAt;

  public String name;
  public String description;

  public boolean favorite = false;

  public final List<Space> spaces;


  public Project() {
    this(-1L, System.currentTimeMillis(), null, null, new ArrayList<>());
  }
  public Project(long id, long createdAt, String name, String description, List<Space> spaces) {
    this.id = id;
    this.createdAt = createdAt;
    this.name = name != null ? name : "";
    this.description = description != null ? description : "";
    // The list is kept as passed, not copied, so later edits to it change this project's spaces
    // and total area.
    this.spaces = spaces;
  }

  public final String getDisplayName(Context context) {
    return name != null && !name.isEmpty() ? name : context.getString(R.string.default_project_name);
  }
  public final float getTotalArea() {
    float area = 0f;
    for(Space space : spaces)
      area += space.getTotalArea();
    return area;
  }
}
