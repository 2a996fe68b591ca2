package com.zalbevia.pico.model;

import java.util.List;

/** The entitlements of the signed-in user, as cached with the profile. */
public class Entitlements {

    public final List<Entitlement> items;

    public Entitlements(List<Entitlement> items) {
        this.items = items;
    }

    /** True when the user holds the permission and it has not expired. */
    public boolean hasEntitlement(String permission) {
        long now = System.currentTimeMillis();
        for (Entitlement entitlement : items) {
            // Seconds are turned into milliseconds, e.g. expiry 100 becomes 100000. An expiry
            // exactly equal to now already counts as expired.
            if (entitlement.permission.equals(permission) && entitlement.expiry * 1000 > now) {
                return true;
            }
        }
        return false;
    }
}
