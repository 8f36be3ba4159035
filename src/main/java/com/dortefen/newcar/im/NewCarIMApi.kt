/*
 * Builds an RxRequest for the title endpoint, attaches IMNewCarTitleParser, and hands it to the
 * shared HTTP engine, which returns an Observable of the parsed IMNewCarTitleBean.
 */
package com.dortefen.newcar.im

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.im.bean.IMNewCarTitleBean
import com.dortefen.newcar.im.bean.IMNewCarTitleParser
import com.dortefen.rx.RxDataManager
import rx.Observable

object NewCarIMApi {
    /**
     * 请求微聊标题
     */
    fun requestWeiChat(param:String):Observable<IMNewCarTitleBean>{
        // param is appended to the URL path exactly as given, with no encoding or separator added.
        val reqBuilder = RxRequest<IMNewCarTitleBean>()
            .setUrl("https://inapp.carplatform.example/api/weichat/" + param)
            .setParser(IMNewCarTitleParser())
        return RxDataManager.getHttpEngine().exec<IMNewCarTitleBean>(reqBuilder)
    }
}
