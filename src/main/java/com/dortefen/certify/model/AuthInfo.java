/*
 * Immutable holder read once from JSON. optString turns a missing name or identityCard into an
 * empty string rather than null.
 */
package com.dortefen.certify.model;

import org.json.JSONObject;

/**
 * Who is being certified: {"name": "", "identityCard": ""}.
 */
public class AuthInfo {
    private final String name;
    private final String identityCard;

    public AuthInfo(JSONObject json) {
        this.name = json.optString("name");
        this.identityCard = json.optString("identityCard");
    }

    public String getName() {
        return name;
    }

    public String getIdentityCard() {
        return identityCard;
    }
}
