/*
 * A swatch made by the user, with a database id and update time that are -1 until stored, a
 * creation time and an optional device serial; it never has a page. Equality needs the same
 * updatedAt as well as name and code, while the id is not compared.
 */
package com.zalbevia.pico.swatch;

import com.zalbevia.pico.colorspace.LabColor;

public final class UserSwatch extends Swatch {

  public UserSwatch(LabColor lab, long createdAt, String name) {
    this(-1L, -1L, createdAt, lab, name, null, false, null);
  }
  public UserSwatch(LabColor lab, String deviceSerial) {
    this(-1L, -1L, System.currentTimeMillis(), lab, null, null, false, deviceSerial);
  }
  public UserSwatch(LabColor lab) {
    this(lab, null);
  }
  public UserSwatch(long id, long updatedAt, long createdAt, LabColor lab, String name, String code, boolean isFavorite, String deviceSerial) {
    super(lab, name, code, null);
    this.id = id;
    this.updatedAt = updatedAt;
    this.createdAt = createdAt;
    setFavorite(isFavorite);
    this.deviceSerial = deviceSerial;
  }

  public final long id;
  public final long updatedAt;
  public final long createdAt;

  public final String deviceSerial;


  @Override
  public final boolean equals(Object object) {
    if(!(object instanceof UserSwatch))
      return false;

    UserSwatch other = ((UserSwatch) object);

    // Two unsaved swatches with updatedAt -1 and the same name and code are therefore equal.
    return updatedAt == other.updatedAt
            && super.equals(object);
  }
  @Override
  public final SwatchCollection.Owner owner() { return SwatchCollection.Owner.User; }
}
