/*
 * Builds a request to the recommend-car endpoint carrying logData, page and from_code. It attaches
 * NewCarSeriesParser so the response body becomes a NewCarSeriesRecommandBean, and it returns the
 * HTTP engine's Observable for that request.
 */
package com.dortefen.newcar.serieslist

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.rx.RxDataManager
import rx.Observable

class NewCarSeriesApi {
    companion object {
        fun getSeriesList(
            fromCode: String?,
            page: Int,
            logData: String?
        ): Observable<NewCarSeriesRecommandBean> {
            val request = RxRequest<NewCarSeriesRecommandBean>()
                .setUrl("https://inapp.example/api/recommendcar/")
                .setMethod(0)
                .addParam("logData", logData)
                .addParam("page", "" + page)
                .addParam("from_code", fromCode)
            val parser = NewCarSeriesParser()
            request.setParser(parser)
            return RxDataManager.getHttpEngine().exec(request)
        }
    }
}
