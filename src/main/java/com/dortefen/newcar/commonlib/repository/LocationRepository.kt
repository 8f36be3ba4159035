/*
 * Builds city and location requests for the shared HTTP engine and returns each one as an
 * Observable. Every method follows the same path: it builds an RxRequest with its parameters and
 * parser, passes it through SignParamsUtils.getRxRequest, then executes the request that call
 * returns. The methods share no state and can be called in any order.
 */
package com.dortefen.newcar.commonlib.repository

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.base.utils.SignParamsUtils
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.bean.CityResultBean
import com.dortefen.newcar.commonlib.parser.NewCarCityDataParser
import com.dortefen.newcar.commonlib.parser.UsedCarCityDataParser
import com.dortefen.rx.RxDataManager
import rx.Observable

class LocationRepository : BaseRepository() {

    fun getCityList(cityId: String): Observable<CityResultBean> {
        val request = RxRequest<CityResultBean>()
                .setUrl("https://inapp.carservice.example/api/city_v3/")
                .setMethod(0)
                .addParam("select_city_id", cityId)
                .setParser(NewCarCityDataParser())
        val rxRequest = SignParamsUtils.getRxRequest(request)
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    /**
     * This variant uses a URL supplied by the caller and adds no request parameters; the city name
     * and id go to UsedCarCityDataParser instead.
     */
    fun getCityList(url: String, cityName: String, cityId: String): Observable<CityResultBean> {
        val request = RxRequest<CityResultBean>()
                .setUrl(url)
                .setMethod(0)
                .setParser(UsedCarCityDataParser(cityName, cityId))
        val rxRequest = SignParamsUtils.getRxRequest(request)
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    /**
     * Unlike the other methods, this one sets no parser.
     */
    fun changeCity(cityId: String): Observable<String> {
        val request = RxRequest<String>()
                .setUrl("https://inapp.carservice.example/api/changecity_v1/")
                .setMethod(0)
                .addParam("cityId", cityId)
        val rxRequest = SignParamsUtils.getRxRequest(request)
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    /**
     * latid and lotid are sent unchanged as request parameters, and NewCarLocationParser turns the
     * reply into a CityBean.
     */
    fun getLocalCity(latid: String, lotid: String): Observable<CityBean> {
        val request = RxRequest<CityBean>()
                .setUrl("https://inapp.carservice.example/api/local_v1/")
                .setMethod(0)
                .addParam("latid", latid)
                .addParam("lotid", lotid)
                .setParser(NewCarLocationParser())
        val rxRequest = SignParamsUtils.getRxRequest(request)
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }
}
