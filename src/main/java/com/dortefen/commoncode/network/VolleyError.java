/*
 * Checked exception for failed network requests; its constructors pass message and cause straight
 * to Exception, and NoConnectionError extends it.
 */
package com.dortefen.commoncode.network;

/**
 * A failed network request.
 */
public class VolleyError extends Exception {
    public VolleyError() {
        super();
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
