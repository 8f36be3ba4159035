/*
 * Turns a platform exchange request into a series collect or uncollect call. The info object must
 * be a JSONObject whose "urlList" field holds a nested JSON string. From that string, exchange
 * reads "lineId", "fromCode" and "isCollect" and passes them to CollectUtils.collect. Every
 * outcome goes back through the optional callback as a CollectStatus code: "2" when CollectUtils
 * reports success, and "3" when info is not a JSONObject, a needed field is empty, CollectUtils
 * reports failure, or parsing throws.
 */
package com.dortefen.newcar.commonlib.provider

import android.content.Context
import android.view.View
import com.dortefen.newcar.seriesdetail.utils.CollectUtils
import com.dortefen.platformservice.IExchangeInfoService
import org.json.JSONObject

class NewCarCollectProvider : IExchangeInfoService {

    /**
     * One CollectUtils instance is created per provider and reused by every exchange call.
     */
    private val collectUtils: CollectUtils = CollectUtils()

    override fun exchange(context: Context, targetView: View?, info: Any?, callback: IExchangeInfoService.Callback?) {
        val json = info as? JSONObject
        if (json != null) {
            try {
                // optString gives an empty string, not null, when the key is missing, so the empty
                // check below is what rejects a missing "urlList".
                val params = json.optString("urlList")
                if (params.isNullOrEmpty()) {
                    callback?.onResult(CollectStatus.NewCarCollectStatusFail.code)
                    return
                }
                // The field holds JSON text. Malformed text throws JSONException, which the catch
                // below turns into the fail code.
                var colletInfo = JSONObject(params)
                // takeIf maps an absent or empty "lineId" to null, so both cases take the early
                // fail return.
                val series: String? = colletInfo.optString("lineId").takeIf { it.isNotEmpty() }
                if (series == null) {
                    callback?.onResult(CollectStatus.NewCarCollectStatusFail.code)
                    return
                }
                series?.let { id ->
                    collectUtils.collect(
                        context,
                        "",
                        colletInfo.optString("fromCode"),
                        id,
                        colletInfo.optBoolean("isCollect", false),
                        false,
                        object : CollectUtils.CollectCallBack {
                            // The isCollect value reported here is not passed on; the caller only
                            // learns that the call succeeded.
                            override fun collectSuccess(isCollect: Boolean) {
                                callback?.onResult(CollectStatus.NewCarCollectStatusSuccess.code)
                            }

                            override fun collectFail() {
                                callback?.onResult(CollectStatus.NewCarCollectStatusFail.code)
                            }
                        })
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onResult(CollectStatus.NewCarCollectStatusFail.code)
            }
        } else {
            callback?.onResult(CollectStatus.NewCarCollectStatusFail.code)
        }
    }

    enum class CollectStatus(var code: String) {
        NewCarCollectStatusSuccess("2"),
        NewCarCollectStatusFail("3")
    }
}
