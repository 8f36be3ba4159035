/*
 * Answers city queries with fixed values whatever the context: a set city name, id "0" and
 * directory "bj", and no coordinates for any id.
 */
package com.dortefen.newcar.embedder;

import android.content.Context;

import com.dortefen.platformservice.ICityInfoService;
import com.dortefen.platformservice.bean.CityCoordinateBean;

public class CityInfoServiceImpl implements ICityInfoService {

    //获取选择城市名称
    @Override
    public String getSelectCityName(Context mContext) {
        return "北京";
    }

    //获取城市ID
    @Override
    public String getSelectCityId(Context mContext) {
        return "0";
    }

    //获取城市目录
    @Override
    public String getSelectCityDir(Context mContext) {
        return "bj";
    }

    /**
     * Returns null for every id, so callers never get coordinates.
     */
    @Override
    public CityCoordinateBean getCityCoordinateById(String mCityId) {
        return null;
    }

}
