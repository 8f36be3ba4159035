package com.dortefen.commoncode.network;

/**
 * The device has no network connection.
 */
public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
        super("no network connection");
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
