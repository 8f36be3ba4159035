/*
 * Builds the car-selection request through the shared RxRequest engine, with NewCarSelectionParser
 * turning the response into a NewCarBaseSelectionBean delivered on an RxJava 1 Observable.
 */
package com.dortefen.newcar.selection

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.rx.RxDataManager

import rx.Observable

class NewCarSelectionApi {
    companion object {
        fun getAllData(
            brand_num: String?,
            fromCode: String?
        ): Observable<NewCarBaseSelectionBean> {
            val rxRequest = RxRequest<NewCarBaseSelectionBean>()
            rxRequest.url = "https://inapp.newcar.example/api/selectcar/"
            rxRequest.method = 0
            rxRequest.addParam("brand_num", "0")
            rxRequest.addParam("from_code", fromCode)
            // The parser, not the caller, decides how the response body maps onto
            // NewCarBaseSelectionBean.
            rxRequest.parser = NewCarSelectionParser()
            return RxDataManager.getHttpEngine().exec(rxRequest)
        }
    }
}
