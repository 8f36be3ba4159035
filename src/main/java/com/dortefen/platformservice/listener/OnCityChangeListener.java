/*
 * A no-argument callback, so the listener gets no city data from the call itself.
 */
package com.dortefen.platformservice.listener;

/**
 * @Description: 切换城市监听
 */
public interface OnCityChangeListener {

    void onCityChange();
}
