/*
 * Binds a "hotFilter" item: a title plus a GridView of tags. The item's "data" JSON array is
 * turned into a list of string maps on the first bind and stored on item.list; later binds reuse
 * that list. Each bind sets a new grid adapter over the list. Tapping a cell either routes to the
 * cell's action or sends that cell as a single filter with "requestData", then logs "tag-click"
 * with the cell's value.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.widget.GridView

import com.dortefen.newcar.base.rv.NewCarBaseAdapter
import com.dortefen.newcar.base.rv.vh.NewCarViewHolder
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.base.ItemViewDelegate
import com.dortefen.newcar.home.adapter.base.RecyclerViewHolder
import com.dortefen.newcar.home.adapter.base.SeriesBaseItemView
import com.dortefen.newcar.home.adapter.listener.IAdapterWriteLog
import com.dortefen.newcar.home.adapter.listener.NewCarSeriesListClickListener
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.data.bean.SeriesListDataItem
import com.dortefen.wbrouter.core.WBRouter

import java.util.HashMap

import org.json.JSONArray

class SeriesGridItemView(context: Context,
                         clickListener: NewCarSeriesListClickListener,
                         writeLog: IAdapterWriteLog)
    : SeriesBaseItemView(context, clickListener, writeLog), ItemViewDelegate<SeriesListDataItem> {

    override fun getItemViewLayoutId() = R.layout.newcar_series_view_layout_grid

    override fun isForViewType(item: SeriesListDataItem?, position: Int) = "hotFilter" == item?.itemtype

    override fun convert(holder: RecyclerViewHolder?, item: SeriesListDataItem?, position: Int) {
        val commonListData = item?.commonListData
        commonListData?.let {
            if (!TextUtils.isEmpty(it["title"])) {
                holder?.setText(R.id.tv_item_title, it["title"])
            }
            if (!TextUtils.isEmpty(commonListData["data"])) {
                // parse the data only once and keep it on the item
                if (item?.list == null) {
                    // The JSONArray constructor throws JSONException on malformed text.
                    val dataArrary = JSONArray(it["data"])
                    val list = mutableListOf<Map<String, String>>()
                    dataArrary.length().let {
                        var i = 0
                        // Each element becomes a map with exactly these four keys. optString turns
                        // a missing key into "", so {"name":"SUV"} maps to itemtype "", name
                        // "SUV", value "" and action "".
                        while (i < it) {
                            val map = mutableMapOf<String, String>()
                            val obj = dataArrary.optJSONObject(i)
                            map["itemtype"] = obj.optString("itemtype")
                            map["name"] = obj.optString("name")
                            map["value"] = obj.optString("value")
                            map["action"] = obj.optString("action")
                            list.add(map)
                            i++
                        }

                    }
                    item?.list = list
                }

                // Runs on every bind, whether or not the list was just parsed.
                addDatas(holder, item?.list)
            }

        }
    }

    /**
     * A null list leaves the grid's existing adapter in place.
     */
    private fun addDatas(holder: RecyclerViewHolder?, list: MutableList<Map<String, String>>?) {
        list?.let {
            holder?.apply {
                val gridView = getView<GridView>(R.id.gv_item_hot)
                // Each bind replaces the grid's adapter with a new one built over the same list.
                gridView?.adapter = object : NewCarBaseAdapter<Map<String, String>>(this@SeriesGridItemView.context, list, R.layout.newcar_series_grid_text_item) {
                    override fun convert(helper: NewCarViewHolder?, item: Map<String, String>?, position: Int) {
                        helper?.setText(R.id.tv, item?.get("name") ?: "")

                        // A cell with a non-empty action is only routed. Otherwise the cell's own
                        // three strings become one NewCarFilterItem, sent as "requestData". The
                        // log is written after either path.
                        helper?.convertView?.setOnClickListener {
                            if (!TextUtils.isEmpty(item?.get("action"))) {
                                WBRouter.navigation(this@SeriesGridItemView.context, item?.get("action"))
                            } else {
                                val filterlist = arrayListOf<com.dortefen.newcar.home.data.bean.NewCarFilterItem>()
                                if (item != null) {
                                    filterlist.add(com.dortefen.newcar.home.data.bean.NewCarFilterItem().apply {
                                        itemtype = item["itemtype"]
                                        name = item["name"]
                                        value = item["value"]
                                    })
                                }

                                clickListener.itemClick("requestData", "", filterlist)
                            }
                            val logMaps = HashMap<String, Any?>()
                            // Logs the tapped cell's value, which is "" when the element had no
                            // "value" key.
                            logMaps.put("value", item?.get("value"))
                            writeLog.writeClickLog("tag-click", logMaps)
                        }
                    }
                }
            }

        }
    }


}
