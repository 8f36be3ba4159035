package com.zenvelor.videocache.internalinterface;

/**
 * Receives problems found while serving a request that do not stop it, e.g. a source that
 * reports no length.
 */
public interface ExceptionReporter {

    void throwExcepiton(Exception exception);
}
