// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: a change of
// the map status to apply.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
