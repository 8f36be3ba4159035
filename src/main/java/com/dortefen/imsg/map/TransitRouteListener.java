package com.dortefen.imsg.map;

/**
 * Asked to draw the bus route at a position of the route list.
 */
public interface TransitRouteListener {
    void showRoute(int position);
}
