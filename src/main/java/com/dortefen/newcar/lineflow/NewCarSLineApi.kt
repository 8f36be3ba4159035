/*
 * Builds the two network requests for a main-line content feed. requestSLineData fetches one page
 * of series-line data parsed into NCarSeriesLineBean, and requestLineSeed submits a score for a
 * line and returns the raw response text. Both put their arguments into a string parameter map and
 * return an Observable from the shared HTTP engine, leaving threading to the caller.
 */
package com.dortefen.newcar.lineflow

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.base.parser.NewCarStringParser
import com.dortefen.newcar.lineflow.data.NCarSeriesLineBean
import com.dortefen.newcar.lineflow.data.NCarSeriesLineParser
import com.dortefen.rx.RxDataManager

import rx.Observable

/**
 * 系列主线 数据
 */

class NewCarSLineApi {
    fun requestSLineData(fromCode: String, lineId: String, page: Int):Observable<NCarSeriesLineBean> {
        val map = HashMap<String, String>()
        map["from_code"] = fromCode
        map["main_line_id"] = lineId
        map["page"] = page.toString()
        val rxRequest = RxRequest<NCarSeriesLineBean>().setUrl("https://inapp.newcar.example/api/lineflow/").setMethod(
            0).addParamMap(map).setParser(
            NCarSeriesLineParser()
        )
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    fun requestLineSeed(fromCode: String, lineId: String, mainId: String, score: String):Observable<String> {
        val map = HashMap<String, String>()
        map["from_code"] = fromCode
        // Here mainId goes under main_line_id, while lineId goes under line_id.
        map["main_line_id"] = mainId
        map["line_id"] = lineId
        map["score"] = score
        val rxRequest = RxRequest<String>().setUrl("https://inapp.newcar.example/api/lineseed/").setMethod(
            1).addParamMap(map).setParser(
            NewCarStringParser()
        )
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }
}
