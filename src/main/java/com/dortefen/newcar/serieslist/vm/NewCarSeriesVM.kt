/*
 * Turns the two series-list intents into values on stateMutable. A page request publishes Loading
 * and then Data or Error. Browse history publishes Data holding a JSON array. The page request
 * runs on the io scheduler, and its callbacks run on the main thread, where they write the state.
 * Page 0 is ignored and publishes nothing.
 */
package com.dortefen.newcar.serieslist.vm

import android.content.Context
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.vm.BaseIntent
import com.dortefen.newcar.base.vm.BaseState
import com.dortefen.newcar.base.vm.BaseViewModel
import com.dortefen.newcar.seriesdetail.utils.getBrowseList
import com.dortefen.newcar.serieslist.NewCarSeriesApi
import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import org.json.JSONArray
import org.json.JSONObject
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 车系列表
 */

class NewCarSeriesVM(context: Context) : BaseViewModel() {

    var context: Context = context

    override suspend fun handleIntent(intent: BaseIntent) {
        // Any other intent type falls through without changing state.
        when (intent) {
            is NewCarSeriesIntent.getRecommandData -> {
                requestData(intent)
            }
            is NewCarSeriesIntent.getSecondBrowseHistory -> {
                getBrowseHistory()
            }
        }
    }

    /**
     * 获取二次浏览历史记录
     */
    private suspend fun getBrowseHistory() {
        // A null result leaves the state unchanged, while an empty list still publishes an empty
        // array.
        val browseSeries = getBrowseList(context, 50, "") // 浏览历史
        if (browseSeries != null) {
            var browseTempList = JSONArray()
            for (i in browseSeries.indices) {
                var browseTempJson = JSONObject()
                // Each entry becomes an object like {"infoId": …, "price": …}, with price taken
                // from leftKeyword.
                browseTempJson.put("infoId", browseSeries[i].infoid)
                browseTempJson.put("price", browseSeries[i].leftKeyword)
                LOGGER.e("@@@-getBrowseHistory", "obj: $browseTempJson")
                browseTempList.put(browseTempJson)
            }
            stateMutable.value = BaseState.Data(browseTempList)
        }
    }

    /**
     * 获取车系列表
     */
    private fun requestData(intent: NewCarSeriesIntent.getRecommandData) {
        // Page 0 returns before Loading is set, so observers see no change for it.
        if (intent.page == 0) {
            return
        } else {
            stateMutable.value = BaseState.Loading
            try {
                // This try only catches exceptions thrown while the call is built or subscribed;
                // failures during the request arrive through onError.
                NewCarSeriesApi.getSeriesList(intent.from_code, intent.page, intent.logData)
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    ).subscribeOn(Schedulers.io())
                    .subscribe(object : Subscriber<NewCarSeriesRecommandBean>() {
                        // Completion publishes nothing, so the last Data or Error stays as the
                        // state.
                        override fun onCompleted() {
                        }

                        // When the exception or its message is null, the fixed network-error text
                        // is used instead.
                        override fun onError(e: Throwable?) {
                            stateMutable.value =
                                BaseState.Error(
                                    e?.localizedMessage ?: "网络异常，请稍后重试"
                                )
                        }

                        override fun onNext(item: NewCarSeriesRecommandBean?) {
                            // A null item is published as Data unchanged.
                            stateMutable.value = BaseState.Data(item)
                        }
                    })
            } catch (e: Exception) {
                stateMutable.value = BaseState.Error(e.localizedMessage)
            }
        }
    }
}
