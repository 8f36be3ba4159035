package com.dortefen.commons.crash;

/**
 * Receives caught crashes to report.
 */
public interface ICrashListener {
    void sendToBugly(Throwable crash);
}
