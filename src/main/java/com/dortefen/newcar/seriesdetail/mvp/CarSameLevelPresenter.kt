/*
 * Loads the same-level tab by requesting the tab JSON through SeriesTabBiz, with itself as the
 * callback. It maps each dataArr entry to a SeriesSameLevelBean and hands the whole list to the
 * view; errors are forwarded through onFail.
 */
package com.dortefen.newcar.seriesdetail.mvp

import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSameLevelBean
import org.json.JSONObject

/**
 * Description : 新车详情页 同级 Tab Presenter
 */
class CarSameLevelPresenter : CarSeriesTabPresenter<CarSameLevelContract.IView>(), CarSeriesTabContract.TabContentCallBack {


    override fun loadTabContent(lineID: String, tab: NewCarTagTabBean.Tab) {
        SeriesTabBiz.requestHomeData(lineID, tab.tid, this)
    }

    override fun setTabContent(string: String) {
        // There is no emptiness check here, so an empty or malformed result string makes the
        // JSONObject constructor throw.
        val jsonTemp = JSONObject(string)
        val peerLeveList = mutableListOf<SeriesSameLevelBean>()
        val dataArray = jsonTemp.optJSONArray("dataArr")
        // A missing dataArr gives a length of 0, so the view still receives an empty list.
        val len = dataArray?.length() ?: 0
        for (i in 0 until len) {
            var itemJson = dataArray.optJSONObject(i)
            var peerLevelBean = SeriesSameLevelBean()
            peerLevelBean.action = itemJson.optString("action")
            peerLevelBean.id = itemJson.optString("id")
            peerLevelBean.low_price = itemJson.optString("low_price")
            peerLevelBean.name = itemJson.optString("name")
            // The source key is pic_Url, with a capital U.
            peerLevelBean.pic_url = itemJson.optString("pic_Url")
            peerLevelBean.show_price = itemJson.optString("show_price")
            peerLeveList.add(peerLevelBean)
        }

        mvpView?.setContentData(peerLeveList)
    }

    override fun onFail(throwable: Throwable) {
        mvpView?.onFail(throwable)
    }
}
