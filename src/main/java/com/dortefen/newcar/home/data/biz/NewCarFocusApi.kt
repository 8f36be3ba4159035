/*
 * Builds GET requests against several endpoints and hands each one to the shared HTTP engine,
 * returning an Observable of the parsed bean. Each method fills a fresh parameter map, sets the
 * URL, method code 0 and a parser that turns the response body into that endpoint's bean type,
 * then calls exec on RxDataManager's engine. The methods share no state, so they can be called in
 * any order or repeatedly; the caller decides threading and subscription.
 */
package com.dortefen.newcar.home.data.biz

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.about.NewCarHomeAboutBean
import com.dortefen.newcar.about.NewCarHomeAboutParser
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.newcar.home.data.bean.NewCarHomeFocusBean
import com.dortefen.newcar.home.data.bean.NewCarHomeNewsBean
import com.dortefen.newcar.home.data.bean.NewCarHomeSuggestBean
import com.dortefen.newcar.home.data.bean.SuggestCoverData
import com.dortefen.newcar.home.data.parser.NewCarHomeFocusParser
import com.dortefen.newcar.home.data.parser.NewCarHomeNewsParser
import com.dortefen.newcar.home.data.parser.NewCarHomeSuggestParser
import com.dortefen.newcar.home.data.parser.NewCarHomeSuggestTagParser
import com.dortefen.rx.RxDataManager
import rx.Observable

class NewCarFocusApi {
    /**
     * The three arguments go unchanged into the query keys from_code, line_id and page; page is a
     * string, so the caller formats the page number.
     */
    fun requestFocusListData(fromCode: String, lineId: String,page:String):
            Observable<NewCarHomeFocusBean> {
        val map = HashMap<String, String>()
        map["from_code"] = fromCode
        map["line_id"] = lineId
        map["page"] = page
        // method 0: GET
        val request = RxRequest<NewCarHomeFocusBean>()
                        .setUrl("https://inapp.newcar.example/api/carelist/")
                        .setMethod(0)
                        .addParamMap(map)
                        .setParser(NewCarHomeFocusParser())
        return RxDataManager.getHttpEngine().exec<NewCarHomeFocusBean>(request)
    }

    /**
     * Only from_code and page are sent; there is no line filter here.
     */
    fun requestSuggestListData(from_code: String, page: String):
            Observable<NewCarHomeSuggestBean> {
        val map = HashMap<String, String>()
        map["from_code"] = from_code
        map["page"] = page
        val request = RxRequest<NewCarHomeSuggestBean>()
                        .setUrl("https://inapp.newcar.example/api/linesuggest/")
                        .setMethod(0)
                        .addParamMap(map)
                        .setParser(NewCarHomeSuggestParser())
        return RxDataManager.getHttpEngine().exec<NewCarHomeSuggestBean>(request)
    }

    /**
     * The line id goes under the key lineId, so the key spelling must match what this endpoint
     * reads rather than the line_id used by requestFocusListData.
     */
    fun requestLineTagStatus(from_code: String,lineId:String):
            Observable<SuggestCoverData> {
        val map = HashMap<String, String>()
        map["from_code"] = from_code
        map["lineId"] = lineId
        val request = RxRequest<SuggestCoverData>()
                        .setUrl("https://inapp.newcar.example/api/linetag/")
                        .setMethod(0)
                        .addParamMap(map)
                        .setParser(NewCarHomeSuggestTagParser())
        return RxDataManager.getHttpEngine().exec<SuggestCoverData>(request)
    }

    /**
     * Sends only from_code and returns whatever NewCarHomeNewsParser builds from the body.
     */
    fun requestNewsData(from_code: String):
            Observable<NewCarHomeNewsBean> {
        val map = HashMap<String, String>()
        map["from_code"] = from_code
        val request = RxRequest<NewCarHomeNewsBean>()
                        .setUrl("https://inapp.newcar.example/api/news/")
                        .setMethod(0)
                        .addParamMap(map)
                        .setParser(NewCarHomeNewsParser())
        return RxDataManager.getHttpEngine().exec<NewCarHomeNewsBean>(request)
    }

    /**
     * Takes no arguments: the map starts from addCommonParams() instead of an empty HashMap, so
     * the shared parameters are sent along with type=list.
     */
    fun requestAboutList():
            Observable<NewCarHomeAboutBean> {
        val map = addCommonParams()
        map["type"] = "list"
        val request = RxRequest<NewCarHomeAboutBean>()
                .setUrl("https://inapp.newcar.example/api/about_v1/")
                .setMethod(0)
                .addParamMap(map)
                .setParser(NewCarHomeAboutParser())
        return RxDataManager.getHttpEngine().exec<NewCarHomeAboutBean>(request)
    }
}
