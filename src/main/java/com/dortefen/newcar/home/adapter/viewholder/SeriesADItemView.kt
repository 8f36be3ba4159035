/*
 * Renders a series list entry whose itemtype is img_ad, reading its fields from a JSON string
 * stored under the data key of the item's common list map. It shows the picture when one is
 * present and shows the ad tag unless isAd is false. Each bind writes a show log, and when an
 * action is present the row click writes a click log and then routes to that action.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.base.ItemViewDelegate
import com.dortefen.newcar.home.adapter.base.RecyclerViewHolder
import com.dortefen.newcar.home.adapter.base.SeriesBaseItemView
import com.dortefen.newcar.home.adapter.listener.IAdapterWriteLog
import com.dortefen.newcar.home.adapter.listener.NewCarSeriesListClickListener
import com.dortefen.newcar.home.data.bean.SeriesListDataItem
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONObject

class SeriesADItemView(context: Context,
                       clickListener: NewCarSeriesListClickListener,
                       writeLog: IAdapterWriteLog) : SeriesBaseItemView(context, clickListener, writeLog), ItemViewDelegate<SeriesListDataItem> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.newcar_series_view_layout_ad
    }

    override fun isForViewType(item: SeriesListDataItem?, position: Int): Boolean {
        return "img_ad" == item?.itemtype
    }

    override fun convert(holder: RecyclerViewHolder?, item: SeriesListDataItem?, position: Int) {
        val dataItem = item?.commonListData
        // With no map or no data entry, the method returns without touching the holder.
        if (dataItem != null && dataItem["data"] != null) {
            val adData = JSONObject(dataItem["data"])
            // optInt gives 0 when index is absent, so such an ad logs as advert-0.
            val index = adData.optInt("index")
            if (!TextUtils.isEmpty(adData.optString("pic")) && holder != null) {
                holder.setImageURL(R.id.iv_item_ad, adData.optString("pic"))
            }
            // optBoolean defaults to true, so the tag is hidden only when isAd is present and
            // false.
            if (!adData.optBoolean("isAd", true) && holder != null) {
                holder.setVisible(R.id.rl_series_ad_tag, View.GONE)
            } else if (holder != null) {
                holder.setVisible(R.id.rl_series_ad_tag, View.VISIBLE)
            }
            NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar-line-list", "advert-$index-show", NewCarConfigStrategy.mCateId)
            // Without an action, any earlier click listener is cleared.
            if (!TextUtils.isEmpty(adData.optString("action")) && holder != null) {
                holder.getConvertView()?.setOnClickListener {
                    // The listener captures this bind's JSON object and reads action from it again
                    // at click time.
                    NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar-line-list", "advert-${index}-click", NewCarConfigStrategy.mCateId)
                    WBRouter.navigation(context, adData.optString("action"))
                }
            } else if (holder != null) {
                holder.getConvertView()?.setOnClickListener(null)
            }
        }
    }
}
