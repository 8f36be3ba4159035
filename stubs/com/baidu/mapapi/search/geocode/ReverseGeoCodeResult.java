// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: the places near a
// point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> poiList = new ArrayList<>();
    private int cityCode;
    private int adcode;

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public int getCityCode() {
        return cityCode;
    }

    public int getAdcode() {
        return adcode;
    }
}
