package com.dortefen.platformservice.listener;

/**
 * Listener type ILocationInfoService takes for location updates.
 */
public interface ILocationInfoListener {
}
