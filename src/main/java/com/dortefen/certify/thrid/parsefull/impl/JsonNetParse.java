/*
 * Turns a response body into an object of the TypeToken's generic type using Gson.
 */
package com.dortefen.certify.thrid.parsefull.impl;

import com.google.gson.Gson;
import com.dortefen.certify.thrid.jsondec.TypeToken;
import com.dortefen.certify.thrid.parsefull.ParseFull;

/**
 * Reads the body as JSON of the token's type.
 */
public class JsonNetParse<T> implements ParseFull.NetParse {

    private final TypeToken<T> typeToken;

    public JsonNetParse(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public Object parse(String body) {
        // Malformed JSON throws here, and ParseFull stores that in the result's exception.
        return new Gson().fromJson(body, typeToken.getType());
    }
}
