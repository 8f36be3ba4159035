/*
 * Reports the name, id and dir of the selected city, and looks up a city's coordinates by its id.
 */
package com.dortefen.platformservice;

import android.content.Context;

import com.dortefen.platformservice.bean.CityCoordinateBean;

/**
 * The city the user picked.
 */
public interface ICityInfoService extends IService {
    String getSelectCityName(Context context);

    String getSelectCityId(Context context);

    String getSelectCityDir(Context context);

    CityCoordinateBean getCityCoordinateById(String cityId);
}
