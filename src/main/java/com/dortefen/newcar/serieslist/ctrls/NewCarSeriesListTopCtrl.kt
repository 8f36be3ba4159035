/*
 * Sets up the series list top bar. The back button reads the JSON in params: an exact from_page of
 * "esc_home" under "param" posts a back event on the Rx bus, and any other case calls the back
 * listener. update sets the title and the search button action from each new TopBar.
 */
package com.dortefen.newcar.serieslist.ctrls

import android.content.Context
import android.widget.ImageButton
import android.widget.TextView

import com.dortefen.newcar.base.event.usedcar.NewCarSeriesListBackEvent
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.home.NewCarHomeFragment
import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import com.dortefen.rx.RxDataManager
import com.dortefen.wbrouter.core.WBRouter

import org.json.JSONObject

class NewCarSeriesListTopCtrl(var context:Context,leftBtn:ImageButton,
                              backListener:NewCarHomeFragment.OnBackClickListener?,
                              var titleTv:TextView,var searchBtn:ImageButton,var params:String?) {

    init {
        leftBtn.setOnClickListener {
            if (params.isNullOrEmpty()){
                backListener?.onBackClick()
            }else{
                // A params string that is not valid JSON throws JSONException here.
                val jsonObject=JSONObject(params)
                val paramObject = jsonObject.optJSONObject("param")
                // Null when "param" is missing, and then the comparison below fails and the back
                // listener is used.
                val from_page=paramObject?.optString("from_page")
                if ("esc_home"==(from_page)){
                    postFinishEvent()
                }else{
                    backListener?.onBackClick()
                }
            }
        }
    }

    fun update(topBar: NewCarSeriesRecommandBean.TopBar){
        titleTv.text=topBar.title
        // Set again on each update, so the click uses the most recent topBar.
        searchBtn.setOnClickListener {
            NewCarActionLogUtils.writeActionLog(context,"micro_newcar","search-click", NewCarConfigStrategy.mCateId)
            // Navigates with an empty action when the search bean or its action is null.
            WBRouter.navigation(context, topBar.searchBean?.action?:"")
        }
    }

    private fun postFinishEvent(){
        RxDataManager.getBus().post(NewCarSeriesListBackEvent())
    }
}
