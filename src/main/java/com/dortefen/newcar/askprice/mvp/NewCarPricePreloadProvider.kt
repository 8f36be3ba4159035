/*
 * Starts an ask-price request from a route packet. onStart turns the packet's JSON parameters into
 * a string map, adds the stored city id and hands the map to askwindow. While the request runs, a
 * NewCarSeriesDetailActivity context is put into its loading state, and it is restored on success
 * or error. A zero status opens the returned action route; a nonzero status or a failure shows a
 * toast.
 */
package com.dortefen.newcar.askprice.mvp

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.commonlib.repository.AskPriceListRepository
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wbrouter.core.bean.RoutePacket
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 询底价业务处理预加载服务
 */
open class NewCarPricePreloadProvider {
    /**
     * A null context or packet returns before any request, so no loading state is shown.
     */
    fun onStart(context: Context?, routePacket: RoutePacket?) {

        context ?: return
        routePacket ?: return
        val jsonObj = JSON.parseObject(routePacket.paramsJsonString)
        // Null values are dropped and all others are turned into strings, e.g. {"a":1,"b":null}
        // becomes {"a":"1"}.
        val map = jsonObj.toMap().filterValues {
            it != null
        }.mapValues {
            it.value.toString()
        }
        val param = HashMap<String, String>(map)
        val cityId = PublicPreferencesUtils.getCityCCId()
        // An empty stored city id adds no select_city_id entry and leaves the packet's own value,
        // if any.
        if (cityId != "") param["select_city_id"] = cityId

        askwindow(context, param)
    }

    /**
     * 询底价接口
     */
    fun askwindow(context: Context, param: HashMap<String, String>) {
        // Only a NewCarSeriesDetailActivity context gets the loading and normal status changes;
        // other contexts still get the request, toasts and navigation.
        var activity: NewCarSeriesDetailActivity? = null
        try {
            if (context is NewCarSeriesDetailActivity) {
                activity = context
            }
        } catch (e: Exception) {
            Log.e(javaClass.name, e.message ?: "")
        }

        activity?.statusToLoading()

        AskPriceListRepository().askwindow(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                activity?.statusToNormal()

                val json = JSONObject(it)
                val status = json.optInt("status")
                if (status == 0) {
                    val result = json.optJSONObject("result")
                    // A missing result or action skips navigation silently; the loading state has
                    // already been cleared above.
                    result?.optString("action")?.let {
                        WBRouter.navigation(context, it)
                    }
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试")
                }

            }, {
                ToastUtils.showToast(context, "网络异常，请稍后再试")
                activity?.statusToNormal()//状态还原

            })
    }
}
