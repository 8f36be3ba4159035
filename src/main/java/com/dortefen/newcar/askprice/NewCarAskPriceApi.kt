/*
 * Sends the requests of the new-car price inquiry flow and returns them as RxJava Observables from
 * the shared HTTP engine. Each call fills a string parameter map, attaches it to an RxRequest with
 * a URL, method code and parser, and passes it to RxDataManager.getHttpEngine().exec. Only the
 * companion's browse-log call sets its own schedulers, subscribing on io and delivering on the
 * main thread. The two instance calls leave threading to whoever subscribes.
 */
package com.dortefen.newcar.askprice

import android.content.Context
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.askprice.bean.NewCarBrowseLog
import com.dortefen.newcar.askprice.bean.NewCarPriceSuccessBean
import com.dortefen.newcar.askprice.parser.NewCarPriceSuccessParser
import com.dortefen.newcar.base.parser.NewCarStringParser
import com.dortefen.newcar.base.utils.EncryptUtil
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.rx.RxDataManager
import org.json.my.JSONException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarAskPriceApi {

    companion object {

        /**
         * The annotation declares JSONException to Java callers. The whole browse record is
         * serialized to JSON, encrypted and sent as the single logData parameter.
         */
        @Throws(JSONException::class)
        fun collectAskPriceIntent(context: Context, bean: NewCarBrowseLog): Observable<String> {
            val paramMap = HashMap<String, String>().apply {
                put("logData", EncryptUtil.getInstance(context).encryptWithKey("YOUR_ENCRYPT_KEY", bean.toJSONObject().toString()))
            }
            val request = RxRequest<String>()
                    .setUrl("https://inapp.autoquote.example/api58/browselog/")
                    .setMethod(1)
                    .addParamMap(paramMap)
                    .setParser(NewCarStringParser())
            return RxDataManager.getHttpEngine().exec<String>(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

    }


    fun requestSuccessInfo(fromCode: String, proId: String): Observable<NewCarPriceSuccessBean> {
        var paramMap = HashMap<String, String>()
        paramMap["from_code"] = fromCode
        paramMap["productId"] = proId
        // The selected city is sent only when the stored value is non-empty, so an unset city
        // simply leaves out select_city_id.
        val selectedCityId = PublicPreferencesUtils.getCityCCId()
        if (selectedCityId != "") {
            paramMap["select_city_id"] = selectedCityId
        }
        val request = RxRequest<NewCarPriceSuccessBean>()
                .setUrl("https://inapp.autoquote.example/api58/asksuccess/")
                .setMethod(0)
                .addParamMap(paramMap)
                .setParser(NewCarPriceSuccessParser())
        return RxDataManager.getHttpEngine().exec<NewCarPriceSuccessBean>(request)
    }

    /**
     * The f, oKey and arr values are forwarded unchanged, with arr sent under lineIdArr, and the
     * raw response is parsed as a plain string.
     */
    fun commitOrder(fromCode: String, f: String, oKey: String, arr: String): Observable<String> {
        var paramMap = HashMap<String, String>()
        paramMap["from_code"] = fromCode
        paramMap["f"] = f
        paramMap["oKey"] = oKey
        paramMap["lineIdArr"] = arr
        val request = RxRequest<String>()
                .setUrl("https://inapp.autoquote.example/api58/orderbatch/")
                .setMethod(1)
                .addParamMap(paramMap)
                .setParser(NewCarStringParser())
        return RxDataManager.getHttpEngine().exec<String>(request)
    }

}
