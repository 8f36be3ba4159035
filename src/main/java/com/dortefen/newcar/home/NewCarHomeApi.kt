/*
 * Builds the network requests behind the new-car home screen and hands each to the shared HTTP
 * engine, which returns an Observable. Each function fills an RxRequest with a URL, a method code,
 * its parameters and a parser that turns the response into the matching bean. The home,
 * series-list and car-list calls all start from the common parameter map. Only the location lookup
 * is passed through SignParamsUtils before exec.
 */
package com.dortefen.newcar.home

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.base.utils.SignParamsUtils
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.repository.NewCarLocationParser
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.newcar.home.data.bean.NewCarHomeDataBean
import com.dortefen.newcar.home.data.bean.SeriesListDataBean
import com.dortefen.newcar.home.data.parser.NewCarHomeCtrlDataParser
import com.dortefen.newcar.home.data.parser.NewCarSeriesListParser
import com.dortefen.newcar.list.data.NewCarListBean
import com.dortefen.newcar.list.data.NewCarListParser
import com.dortefen.rx.RxDataManager
import rx.Observable

object NewCarHomeApi {

    /**
     * Takes no arguments, so the request carries only the common parameters.
     */
    fun requestHomeData(): Observable<NewCarHomeDataBean> {

        val params = addCommonParams()
        
        val request = RxRequest<NewCarHomeDataBean>()
                .setUrl("https://inapp.newcar.example/api/mainlist/")
                .setMethod(0)
                .addParamMap(params)
                .setParser(NewCarHomeCtrlDataParser())

        return RxDataManager.getHttpEngine().exec(request)
    }


    /**
     * Sends just the two coordinate values, without the common parameter set, and parses the reply
     * into a CityBean.
     */
    fun getLocalCity(latid: String, lotid: String): Observable<CityBean> {

        val request = RxRequest<CityBean>()
                .setUrl("https://inapp.newcar.example/api/local_v1/")
                .setMethod(0)
                .addParam("latid", latid)
                .addParam("lotid", lotid)
                .setParser(NewCarLocationParser())

        // Signs the request parameters before sending
        val rxRequest = SignParamsUtils.getRxRequest(request)
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }


    fun getSeriesList(mParameters: HashMap<String, String>): Observable<SeriesListDataBean> {
        val params = addCommonParams()
        // Caller entries are applied after the common ones, so a key present in both takes the
        // caller's value.
        params.putAll(mParameters)

        val request = RxRequest<SeriesListDataBean>()
                .setUrl("https://inapp.newcar.example/api/linelist/")
                .setMethod(1)
                .addParamMap(params)
                .setParser(NewCarSeriesListParser())
        return RxDataManager.getHttpEngine().exec(request)
    }


    /**
     * Mirrors getSeriesList in how it merges parameters, but uses a different endpoint and parses
     * into NewCarListBean.
     */
    fun getCarList(mParameters: HashMap<String, String>): Observable<NewCarListBean> {

        val params = addCommonParams()
        params.putAll(mParameters)

        val request = RxRequest<NewCarListBean>()
                .setUrl("https://inapp.newcar.example/api/linelistnew/")
                .setMethod(1)
                .addParamMap(params)
                .setParser(NewCarListParser())
        return RxDataManager.getHttpEngine().exec(request)
    }
}
