/*
 * Callback that LocationHandleUtils.dispatch calls with each result.
 */
package com.dortefen.location;

import com.dortefen.walle.ext.location.ILocation;

/**
 * Receives every location update.
 */
public interface ILocationReceiver {
    void onReceiveLocation(ILocation.WubaLocationData result);
}
