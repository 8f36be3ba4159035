/*
 * Builds GET requests for three server endpoints, each with its own response parser, and passes
 * them to the shared RxDataManager HTTP engine, returning the engine's Observable of the parsed
 * bean. Main tab data is sent with the common parameters, while update and ad requests carry one
 * explicit parameter and are passed through SignParamsUtils before execution.
 */
package com.dortefen.carclient

import com.dortefen.carclient.data.NewCarADParser
import com.dortefen.carclient.data.NewCarCheckUpdateParser
import com.dortefen.carclient.data.NewCarMainTabParser
import com.dortefen.carclient.data.bean.LauchBean
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.base.utils.SignParamsUtils
import com.dortefen.newcar.bean.AppUpdateBean
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.newcar.home.data.bean.NewCarMainTabBean
import com.dortefen.rx.RxDataManager
import rx.Observable

object NewCarApi {


    /**
     * 获取主tab数据
     */
    fun requestMainTab(): Observable<NewCarMainTabBean> {
        // Common parameters come from addCommonParams; this request is not passed through
        // SignParamsUtils.getRxRequest, unlike the other two.
        val params = addCommonParams()
        val request = RxRequest<NewCarMainTabBean>()
                .setUrl("https://inapp.carclient.example/api58/bottom/")
                // GET
                .setMethod(0)
                .addParamMap(params)
                .setParser(NewCarMainTabParser())
        return RxDataManager.getHttpEngine().exec(request)
    }

    /**
     * 获取版本更新信息
     */
    fun checkUpdate(channelId: String): Observable<AppUpdateBean> {
        val request = RxRequest<AppUpdateBean>()
                .setUrl("https://inapp.carclient.example/api58//version_v1/")
                // GET
                .setMethod(0)
                .addParam("channelId", channelId)
                .setParser(NewCarCheckUpdateParser())
        // The built request is given to SignParamsUtils.getRxRequest before exec, and the engine
        // runs that returned request, not the original one.
        return RxDataManager.getHttpEngine().exec(SignParamsUtils.getRxRequest(request))
    }

    /**
     * splash广告数据数据
     */
    fun requestAD(pName: String): Observable<LauchBean> {

        // Only pName is added here; anything else depends on the signing step below.
        val request = RxRequest<LauchBean>()
                .setUrl("https://inapp.carclient.example/api58/ad_v1/")
                // GET
                .setMethod(0)
                .addParam("pName", pName)
                .setParser(NewCarADParser())

        return RxDataManager.getHttpEngine().exec(SignParamsUtils.getRxRequest(request))
    }

}
