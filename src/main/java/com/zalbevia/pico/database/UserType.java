/*
 * Lists the kinds of user, each with a lowercase string id. fromId and getId convert between a
 * constant and its id.
 */
package com.zalbevia.pico.database;

public enum UserType {
    Painter,
    Renovator,
    Designer;

    /**
     * Unlike UserRegion.fromId, an unknown id throws here, though a null id returns null.
     */
    public static UserType fromId(String id) {
        if (id == null) {
            return null;
        }
        switch (id) {
            case "painter":
                return UserType.Painter;
            case "renovator":
                return UserType.Renovator;
            case "designer":
                return UserType.Designer;
            default:
                throw new RuntimeException("Invalid id: " + id);
        }
    }

    /**
     * Inverse of fromId. A constant added without a case here throws instead of returning an id.
     */
    public String getId() {
        switch (this) {
            case Painter:
                return "painter";
            case Renovator:
                return "renovator";
            case Designer:
                return "designer";
            default:
                throw new RuntimeException("Unhandled user type: " + this);
        }
    }
}
