/*
 * Fetches common-question data as an Observable by merging shared request parameters with the
 * caller's map into one RxRequest parsed by NewCarCommonQuestionParser.
 */
package com.dortefen.newcar.commonlib.repository

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.commonlib.bean.CommonQuestionBean
import com.dortefen.newcar.commonlib.parser.NewCarCommonQuestionParser
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.rx.RxDataManager
import rx.Observable

class CommonQuestionRepository : BaseRepository() {

    fun questionWindow(param: Map<String, String>): Observable<CommonQuestionBean> {
        val map = addCommonParams()
        // Caller entries go in after the common ones, so a caller key with the same name replaces
        // the shared value.
        map.putAll(param)
        val request = RxRequest<CommonQuestionBean>()
                .setUrl("https://inapp.carservice.example/api/procommonissues/")
                .setMethod(0)
                .addParamMap(map)
                .setParser(NewCarCommonQuestionParser())
        return RxDataManager.getHttpEngine().exec(request)
    }
}
