package com.zalbevia.pico.model;

/**
 * A permission the account server grants to the user (a row of the profile's "permissions"),
 * valid until {@link #expiry} (Unix seconds, the server's "token_expiry").
 */
public class Entitlement {

    /** The permission names the server and the folder JSON ("requiredPermission") use. */
    public static class SystemNames {
        public static final String pantone = "pantone";
        public static final String ncs = "ncs";
    }

    public final String permission;
    /**
     * Seconds, not milliseconds. Entitlements.hasEntitlement multiplies it by 1000 before
     * comparing it with the clock.
     */
    public final long expiry;

    public Entitlement(String permission, long expiry) {
        this.permission = permission;
        this.expiry = expiry;
    }
}
