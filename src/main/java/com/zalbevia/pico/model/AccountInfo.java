package com.zalbevia.pico.model;

import com.google.gson.Gson;

/**
 * The signed-in user's profile, as the server sends it from "user". firstName holds the server's
 * "name" and lastName its "user_type" (see PaletteApi.parseProfile).
 */
public class AccountInfo {

    public final String username;
    public final String email;
    public final String firstName;
    public final String lastName;
    public final Entitlements entitlements;

    public AccountInfo(String username, String email, String firstName, String lastName, Entitlements entitlements) {
        this.username = username;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.entitlements = entitlements;
    }

    /**
     * Gson writes the public fields under their Java names, so renaming a field changes the JSON
     * key, and stored copies no longer fill that field when read back.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
