/*
 * Reports whether a network connection can be used at the moment.
 */
package com.zenvelor.videocache.internalinterface;

public interface NetworkStatus {

    boolean isNetworkAvailable();
}
