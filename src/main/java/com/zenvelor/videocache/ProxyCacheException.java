package com.zenvelor.videocache;

/**
 * Failure while serving a request of the cache proxy: the network source, the cache file or the
 * range table.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
