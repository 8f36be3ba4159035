/*
 * Builds the store list request from three query values and hands it to the shared Rx HTTP engine,
 * which parses the reply into an NCarStoreInfoBean through the returned Observable.
 */
package com.dortefen.newcar.store

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.store.data.bean.NCarStoreInfoBean
import com.dortefen.newcar.store.data.parse.NCarStoreInfoParser
import com.dortefen.rx.RxDataManager
import rx.Observable
import java.util.HashMap

class NewCarStoreApi {

    /**
     * 请求门店列表数据
     */
    fun requestStoreListData(fromCode:String, start:Int, type:String):Observable<NCarStoreInfoBean>{
        val storeParamsMap = HashMap<String, String>().apply {
            put("from_code", fromCode)
            // The paging offset travels as a string, so start 20 is sent as "20".
            put("start", start.toString())
            put("type", type)
        }
        val mRequest = RxRequest<NCarStoreInfoBean>().setUrl("https://inapp.newcar.example/api58/storelist/")
            .setMethod(0)
            .addParamMap(storeParamsMap)
            .setParser(NCarStoreInfoParser())
        return RxDataManager.getHttpEngine().exec(mRequest)
    }
}
