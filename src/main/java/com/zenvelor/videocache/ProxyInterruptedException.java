package com.zenvelor.videocache;

/**
 * The request was stopped (the player closed the connection or the proxy shut down) while it was
 * reading.
 */
public class ProxyInterruptedException extends ProxyCacheException {

    public ProxyInterruptedException(String message) {
        super(message);
    }
}
