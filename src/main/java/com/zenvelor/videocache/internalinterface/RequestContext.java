package com.zenvelor.videocache.internalinterface;

/**
 * What a request of the proxy needs from its surroundings.
 */
public interface RequestContext {

    NetworkStatus getNetworkStatus();

    ExceptionReporter getExceptionReporter();

    /**
     * How long, in milliseconds, opening the network source is retried; -1 retries without end.
     */
    long getRetryTime();
}
