/*
 * Holds the ask-price flow's request builders. Each method sets up an RxRequest with a URL, a
 * method code (0 for GET, 1 for POST), parameters and a dedicated parser, then returns the http
 * engine's Observable. None of them adds subscribeOn or observeOn. The two order submissions share
 * one endpoint. Both add common parameters, the configured from_code and version when those are
 * set, and the stored ask_price_token as tokenKey. The remaining methods cover car model counts,
 * SMS verification codes, a clue submission to a separate service, the price trend page and a
 * window query.
 */
package com.dortefen.newcar.commonlib.repository

import android.text.TextUtils
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.askprice.bean.NewCarPriceTrendBean
import com.dortefen.newcar.askprice.parser.NewCarPriceTrendParser
import com.dortefen.newcar.base.parser.NewCarStringParser
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.commonlib.bean.NewCarInstantAskBean
import com.dortefen.newcar.commonlib.bean.NewCarTypeBean
import com.dortefen.newcar.commonlib.bean.NewCarVerifyCodeBean
import com.dortefen.newcar.commonlib.bean.UsedCarAskBuyBean
import com.dortefen.newcar.commonlib.parser.NewCarInstantAskPriceParser
import com.dortefen.newcar.commonlib.parser.NewCarTypeListParser
import com.dortefen.newcar.commonlib.parser.NewCarVerifyCodeParser
import com.dortefen.newcar.commonlib.parser.UsedCarAskToBuyParser
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.rx.RxDataManager
import rx.Observable

/***
 * UI无关的异步请求类
 */
class AskPriceListRepository : BaseRepository() {


    /**
     * Parameters arrive by two routes. Request fields are added one at a time with
     * request.addParam, while windowVersion, from_code and version go into the common-parameter
     * map that addParamMap merges at the end.
     */
    fun instantAskingPriceInter(isNew: Boolean, phoneCode: String?, taskId: String?, lineId: String?, proId: String?, ccId: String?, from: String?, name: String?, phone: String?, filter: String?): Observable<NewCarInstantAskBean> {
        val request = RxRequest<NewCarInstantAskBean>()
        request.setUrl("https://inapp.newcar.example/api58/order/") // 接口
        request.setMethod(1) //方法 POST
        val params = addCommonParams()

        if (isNew) { // windowVersion参数，传2
            params["windowVersion"] = "2"
        }
        // from_code and version come from NewCarConfigStrategy's static settings and are skipped
        // when null or empty.
        if (!NewCarConfigStrategy.mFromCode.isNullOrEmpty()) {
            params["from_code"] = NewCarConfigStrategy.mFromCode
        }
        if (!NewCarConfigStrategy.mAppVersion.isNullOrEmpty()) {
            params["version"] = NewCarConfigStrategy.mAppVersion
        }

        if (!TextUtils.isEmpty(phoneCode)) { // 手机验证码， 短信验证码，只需返回成功和失败
            request.addParam("phoneCode", phoneCode)
        }

        if (!TextUtils.isEmpty(taskId)) { // 下单接口服务端返回的唯一标识，竖版询价传下单接口返回taskId原样传；横版询价不需要传taskId
            request.addParam("taskId", taskId)
        }

        // These are added unconditionally, unlike phoneCode and taskId, so null arguments reach
        // addParam as they are.
        request.addParam("lineId", lineId)  // 数据类型：系列id
        request.addParam("proId", proId) // 相同ccId接口下proId数据类型：系列id_行业名_城市id；跨    城proId数据类型：系列id_行业名
        request.addParam("ccId", ccId)  // 城市id
        request.addParam("from", from) //  点击来源
        request.addParam("name", name) // 用户名
        request.addParam("phone", phone) // 用户电话
        request.addParam("filter", filter) //  筛选项描述
        // The token is read from preferences on every call and defaults to an empty string when
        // nothing is stored.
        request.addParam("tokenKey", PublicPreferencesUtils.getString("ask_price_token", "")) //  网络请求唯一表示
        request.addParamMap(params)
        request.setParser(NewCarInstantAskPriceParser())

        return RxDataManager.getHttpEngine().exec(request)

    }

    /**
     * 询价弹窗（价格走势页）提交接口：verify 为 true 时带短信验证码校验
     */
    @JvmName("instantAskingPriceVerifyInter")
    fun instantAskingPriceInter(verify: Boolean, phoneCode: String, taskId: String, lineID: String, proID: String, type: String, price: String, provinceID: String, phone: String, reviewLabelId: String): Observable<NewCarInstantAskBean> {
        // Both overloads take a Boolean and nine Strings and differ only in nullability, which the
        // JVM signature does not carry. @JvmName is what keeps the two apart. This variant sends
        // type, price, provinceId and reviewLabelId in place of name, ccId, from and filter.
        val request = RxRequest<NewCarInstantAskBean>()
        request.setUrl("https://inapp.newcar.example/api58/order/")
        request.setMethod(1)
        val params = addCommonParams()
        if (!NewCarConfigStrategy.mFromCode.isNullOrEmpty()) {
            params["from_code"] = NewCarConfigStrategy.mFromCode
        }
        if (!NewCarConfigStrategy.mAppVersion.isNullOrEmpty()) {
            params["version"] = NewCarConfigStrategy.mAppVersion
        }
        // phoneCode is sent only when verify is true and the code is non-empty. With verify false,
        // a supplied code is dropped.
        if (verify && !TextUtils.isEmpty(phoneCode)) {
            request.addParam("phoneCode", phoneCode)
        }
        if (!TextUtils.isEmpty(taskId)) {
            request.addParam("taskId", taskId)
        }
        request.addParam("lineId", lineID)
        request.addParam("proId", proID)
        request.addParam("type", type)
        request.addParam("price", price)
        request.addParam("provinceId", provinceID)
        request.addParam("phone", phone)
        request.addParam("reviewLabelId", reviewLabelId)
        request.addParam("tokenKey", PublicPreferencesUtils.getString("ask_price_token", ""))
        request.addParamMap(params)
        request.setParser(NewCarInstantAskPriceParser())
        return RxDataManager.getHttpEngine().exec(request)
    }

    /**
     * 获取车型数量
     * lineId	系列id	degignal_id
     * proId	车型id	maybe_product_id
     */
    fun getCarModelsListInter(lineId: String?, proId: String?): Observable<NewCarTypeBean> {
        // Only lineId and proId are sent. No common parameters are added and there is no emptiness
        // check.
        val request = RxRequest<NewCarTypeBean>()
        request.setUrl("https://inapp.newcar.example/api58/orderproduct/") // 接口
        request.setMethod(0) //方法 GET

        //必传参数lineId
        request.addParam("lineId", lineId)
        request.addParam("proId", proId)

        request.setParser(NewCarTypeListParser())

        return RxDataManager.getHttpEngine().exec(request)

    }

    // 获取询价验证码
    fun getCarAskpriceVerifyCodeInter(phone: String?, fromCode: String?): Observable<NewCarVerifyCodeBean> {
        // phone and from_code are each omitted when null or empty, so an empty phone yields a
        // request with no phone parameter at all.
        val request = RxRequest<NewCarVerifyCodeBean>()
        request.setUrl("https://inapp.newcar.example/api58/sendcode/") // 接口
        request.setMethod(0) //方法 GET
        if (!TextUtils.isEmpty(phone)) {
            request.addParam("phone", phone)
        }
        if (!TextUtils.isEmpty(fromCode)) {
            request.addParam("from_code", fromCode)
        }
        request.setParser(NewCarVerifyCodeParser())
        return RxDataManager.getHttpEngine().exec(request)
    }


    //直接询价-客户询价提交接口
    fun askToBuyApi(inguiryType: String?, inquirySource: String?, name: String, phone: String, ccId: String?, ccName: String?, lcId: String, lcName: String): Observable<UsedCarAskBuyBean> {
        // This goes to a separate clue service and, unlike the order calls, adds no common
        // parameters or from_code.
        val request = RxRequest<UsedCarAskBuyBean>()
        request.setUrl("https://clue.newcar.example/api/guache/clue/add") // 接口
        request.setMethod(1) //方法 POST

        request.setParser(UsedCarAskToBuyParser())

        // A null inquiry type defaults to "101" and a null source defaults to "103".
        request.addParam("inquiryType", inguiryType ?: "101")  //询价、预约 、010-101
        request.addParam("userName", name)
        request.addParam("phone", phone)
        request.addParam("dipCityId", ccId)
        request.addParam("dipCityName", ccName)
        request.addParam("locateCityId", lcId)
        request.addParam("locateCityName", lcName)
        request.addParam("inquirySource", inquirySource ?: "103") //询价来源 对应数据 010 103
        request.addParam("tokenKey", PublicPreferencesUtils.getString("ask_price_token", "")) //网络请求唯一表示

        return RxDataManager.getHttpEngine().exec(request)

    }

    /**
     * 询多少钱界面的请求
     */
    fun askPriceApi(fromCode: String, f: String, lineId: String?, proId: String?, scene: String?): Observable<NewCarPriceTrendBean> {
        // Null lineId, proId and scene are sent as empty strings. Note that proId is sent under
        // the key "productId" here.
        val params = HashMap<String, String>()
        params["from_code"] = fromCode
        params["lineId"] = lineId ?: ""
        params["productId"] = proId ?: ""
        params["f"] = f
        params["scene"] = scene ?: ""

        val selCC = PublicPreferencesUtils.getCityCCId()
        // The selected city is added only when the stored cc id is not the empty string.
        if (selCC != "") {
            params["select_city_id"] = selCC
        }

        val request = RxRequest<NewCarPriceTrendBean>()
                .setUrl("https://inapp.newcar.example/api58/askprice/")
                .setMethod(0) // GET
                .addParamMap(params)
                .setParser(NewCarPriceTrendParser())
        return RxDataManager.getHttpEngine().exec(request)
    }

    /**
     * window接口
     *
     * @return 返回结果待定
     */
    fun askwindow(param: HashMap<String, String>): Observable<String> {
        // Caller entries are copied after the common parameters, so a caller key with the same
        // name replaces the common value.
        val params = addCommonParams()
        params.putAll(param)
        val request = RxRequest<String>()
                .setUrl("https://inapp.newcar.example/api58/askwindow/")
                .setMethod(0) // GET
                .addParamMap(params)
                .setParser(NewCarStringParser())
                .setParser(NewCarStringParser())
        return RxDataManager.getHttpEngine().exec(request)
    }

}
