// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: something drawn
// over the map, as added by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
