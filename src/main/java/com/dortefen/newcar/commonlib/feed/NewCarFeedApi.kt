/*
 * Builds network requests for the new-car home feed and for the car selector. Each request starts
 * from the common parameter map and has its own parser that turns the response into a bean. The
 * resulting Observable is returned without subscribing, so threading is left to the caller, as in
 * NewCarFeedDataBiz.
 */
package com.dortefen.newcar.commonlib.feed

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarSelectCarBean
import com.dortefen.newcar.commonlib.feed.parser.NewCarHomeFeedParser
import com.dortefen.newcar.commonlib.feed.parser.NewCarSelectCarParser
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.rx.RxDataManager
import rx.Observable

/**
 * Description:新车Feed流Api
 */
object NewCarFeedApi {

    fun requestHomeFeed(tid: Int = 1, page: Int = 1, url: String?, lineID: String?): Observable<NewCarHomeFeedBean> {
        // A null or empty url falls back to the default tag-list endpoint, so the !! below is
        // reached only for a non-empty url.
        val realUrl = if (url.isNullOrEmpty()) {
            "https://api.carfeed.example/api/taglist/"
        } else {
            url!!
        }

        val map = addCommonParams()
        // Numbers are sent as text, so tid 1 and page 2 become "1" and "2"; line_id is added only
        // when lineID is non-null.
        map["tid"] = "$tid"
        map["page"] = "$page"
        lineID?.let {
            map["line_id"] = it
        }

        val request = RxRequest<NewCarHomeFeedBean>().setUrl(realUrl).setMethod(0).addParamMap(map).setParser(NewCarHomeFeedParser())
        return RxDataManager.getHttpEngine().exec(request)
    }


    fun requestSelectCar(p:String?,l:String?,g: String?,d:String?):Observable<NewCarSelectCarBean>{
        val map = addCommonParams()
        // Each filter is sent only when it is non-null; an empty string is still sent, as an empty
        // value.
        if(p!=null)
            map["price"]=p
        if(l!=null)
            map["level"]=l
        if(g!=null)
            map["gearbox"]=g
        if(d!=null)
            map["displacement"]=d

        val request = RxRequest<NewCarSelectCarBean>().setUrl("https://api.carfeed.example/api/selectcar_v3/").setMethod(0).addParamMap(map).setParser(NewCarSelectCarParser())
        return RxDataManager.getHttpEngine().exec(request)

    }
}
