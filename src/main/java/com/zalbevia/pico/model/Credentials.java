package com.zalbevia.pico.model;

import com.google.gson.Gson;

/**
 * A stored pair of secrets. PaletteApi keeps the access token in {@link #email} and the refresh
 * token in {@link #password}.
 */
public class Credentials {

    public final String email;
    public final String password;

    public Credentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /**
     * Both tokens end up in the JSON under the keys "email" and "password".
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
