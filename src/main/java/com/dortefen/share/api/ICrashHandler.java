package com.dortefen.share.api;

/**
 * Receives errors that the share component caught.
 */
public interface ICrashHandler {
    void handle(Throwable throwable);
}
