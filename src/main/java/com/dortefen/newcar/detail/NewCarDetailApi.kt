/*
 * Builds the Rx HTTP requests behind a car detail screen: two signed POST calls that send the
 * logged-in user's identity with a like or a comment, and four GET calls that fetch car data as
 * strings. Both POST methods follow one recipe: read the user fields from LoginPreferenceUtils,
 * use the user name when the nickname is null or empty, start from addCommonParams, stamp a
 * seconds timestamp and add an MD5 sign built from timestamp, name, id, avatar and SECRET. Only
 * the POST observables subscribe on io and deliver on the main thread; the GET observables come
 * back as exec returns them.
 */
package com.dortefen.newcar.detail

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.parser.BaseResponse
import com.dortefen.newcar.base.parser.NewCarStringParser
import com.dortefen.newcar.base.utils.Md5Util
import com.dortefen.newcar.commonlib.bean.CommentResponse
import com.dortefen.newcar.commonlib.parser.NewCarCommentParser
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.rx.RxDataManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

internal object NewCarDetailApi {
    fun requestUpraise(infoId: String, type: String): Observable<String> {
        val ts = secondTimestamp
        val userHead = LoginPreferenceUtils.getUserHead()
        val userId = LoginPreferenceUtils.getUserId()
        val nickName = LoginPreferenceUtils.getNickName()
        // The chosen name goes into both the nickname field and the signed string, so the two
        // always carry the same value.
        val userName = if (nickName.isNullOrEmpty()) {
            LoginPreferenceUtils.getUserName()
        } else {
            nickName
        }

        val requestMap = addCommonParams()
        requestMap["infoId"] = infoId
        requestMap["uid"] = userId
        requestMap["nickname"] = userName
        requestMap["avatar"] = userHead
        requestMap["type"] = type
        requestMap["ts"] = ts
        // Only ts, name, uid, avatar and SECRET are signed, in that order; infoId and type are
        // sent unsigned. For example ts "100", name "a", id "7" and avatar "h" sign the string
        // "100a7h" followed by SECRET.
        requestMap["sign"] = Md5Util.MD532(ts + userName + userId + userHead + SECRET)
        // 1 = POST
        return RxDataManager.getHttpEngine().exec<String>(RxRequest<String>().setUrl("https://inapp.newcar.example/api58/videolike_v1/").addParamMap(requestMap)
                .setMethod(1))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses the same identity and signing as requestUpraise, and content is not part of the signed
     * string. NewCarCommentParser turns the reply into BaseResponse<CommentResponse>.
     */
    fun requestComment(infoId: String, kindId: String?, content: String): Observable<BaseResponse<CommentResponse>> {
        val ts = secondTimestamp
        val userHead = LoginPreferenceUtils.getUserHead()
        val userId = LoginPreferenceUtils.getUserId()
        val nickName = LoginPreferenceUtils.getNickName()
        val userName = if (nickName.isNullOrEmpty()) {
            LoginPreferenceUtils.getUserName()
        } else {
            nickName
        }

        val requestMap = addCommonParams()
        requestMap["infoId"] = infoId
        // A null or empty kindId leaves the key out of the request entirely instead of sending it
        // blank.
        if (!kindId.isNullOrEmpty()) {
            requestMap["kindId"] = kindId
        }
        requestMap["uid"] = userId
        requestMap["nickname"] = userName
        requestMap["avatar"] = userHead
        requestMap["content"] = content
        requestMap["ts"] = ts
        requestMap["sign"] = Md5Util.MD532(ts + userName + userId + userHead + SECRET)

        // 1 = POST
        return RxDataManager.getHttpEngine().exec(RxRequest<BaseResponse<CommentResponse>>().setUrl("https://inapp.newcar.example/api58/commentadd_v1/")
                .addParamMap(requestMap)
                .setMethod(1).setParser(NewCarCommentParser()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Whole seconds since the epoch are narrowed from Long to Int before being formatted as a
     * decimal string, and appending "" adds nothing.
     */
    private val secondTimestamp: String
        get() = (System.currentTimeMillis() / 1000).toInt().toString() + ""


    /*
    * 车型基本参数
    * */
    fun getCarParamDataInter(lineId: String?, productId: String?, fromCode: String?): Observable<String> {
        // All three arguments are nullable and go to addParam unchanged; NewCarStringParser
        // produces the String that the Observable emits.
        val rxRequest = RxRequest<String>()
        rxRequest.setUrl("https://inapp.newcar.example/api58/lineitem/")
        // 0 = GET
        rxRequest.setMethod(0)
        rxRequest.addParam("line_id", lineId)
        rxRequest.addParam("product_id", productId)
        rxRequest.addParam("from_code", fromCode)
        rxRequest.setParser(NewCarStringParser())
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    /*
    *车型参配TopTab
    * */
    fun getCarActParamTopTabTitleDataInter(lineId: String?, productId: String?, fromCode: String?): Observable<String> {
        // Same three query parameters and parser as getCarParamDataInter, sent to a different
        // endpoint.
        val rxRequest = RxRequest<String>()
        rxRequest.setUrl("https://inapp.newcar.example/api58/itemtab/")
        rxRequest.setMethod(0)
        rxRequest.addParam("line_id", lineId)
        rxRequest.addParam("product_id", productId)
        rxRequest.addParam("from_code", fromCode)
        rxRequest.setParser(NewCarStringParser())
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    /*
    *汽车概要
    * */
    fun getCarSummarizeDataInter(lineId: String?, fromCode: String?): Observable<String> {
        // Sends no product id, only the line id and the source code.
        val rxRequest = RxRequest<String>()
        rxRequest.setUrl("https://inapp.newcar.example/api58/summary/")
        rxRequest.setMethod(0)
        rxRequest.addParam("line_id", lineId)
        rxRequest.addParam("from_code", fromCode)
        rxRequest.setParser(NewCarStringParser())
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    /**
     *
     * @param lineId 车型ID
     * @param fromCode  列表来源
     */
    fun getCarInfoInter(lineId: String?,
                        fromCode: String?, filter: String?): Observable<String> {
        // Same as the summary request with an extra filter parameter.
        val rxRequest = RxRequest<String>()
        rxRequest.setUrl("https://inapp.newcar.example/api58/matchitem/")
        rxRequest.setMethod(0)
        rxRequest.addParam("line_id", lineId)
        rxRequest.addParam("from_code", fromCode)
        rxRequest.addParam("filter", filter)
        rxRequest.setParser(NewCarStringParser())
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    /**
     * Appended last to the signed string of both POST requests, so changing it changes every sign.
     */
    const val SECRET = "YOUR_SIGN_SECRET"

}
