package com.dortefen.certify.model;

/**
 * The state of a certification: status 1 passed; word says why not; doubt 1 allows a video appeal.
 */
public class AuthResult {
    private int status;
    private String word;
    private int doubt;

    public int getStatus() {
        return status;
    }

    public String getWord() {
        return word;
    }

    public int doubt() {
        return doubt;
    }
}
