/*
 * Binds a "quickRecommand" list item into a card row: its title, subtitle, top picture and icon
 * come from the item's commonListData string map. Two of those map values hold JSON text that is
 * parsed on every bind. "more" sets the footer label and a click handler on the whole card, which
 * either routes to an action or sends filters to the list click listener. "data" rebuilds one
 * inflated row per array element inside ll_item_contents. All parsing happens inside convert, so a
 * malformed JSON string throws out of the bind.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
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
import org.json.JSONObject

class SeriesCardItemView(context: Context,
                         clickListener: NewCarSeriesListClickListener,
                         writeLog: IAdapterWriteLog)
    : SeriesBaseItemView(context, clickListener, writeLog), ItemViewDelegate<SeriesListDataItem> {
    override fun getItemViewLayoutId() = R.layout.newcar_series_view_layout_card

    /**
     * A null item gives a null itemtype, so this delegate never claims null items.
     */
    override fun isForViewType(item: SeriesListDataItem?, position: Int) = "quickRecommand" == item?.itemtype

    /**
     * When item or its commonListData is null, nothing is set, so a reused holder keeps whatever
     * its views showed before.
     */
    override fun convert(holder: RecyclerViewHolder?, item: SeriesListDataItem?, position: Int) {
        val commonListData = item?.commonListData
        commonListData?.let {
            // Empty fields use INVISIBLE, so the view keeps its space in the layout; the more
            // label and the contents block use GONE instead and collapse.
            if (!TextUtils.isEmpty(it["title"])) {
                holder?.setText(R.id.tv_item_title, it["title"])
                holder?.setVisible(R.id.tv_item_title, android.view.View.VISIBLE)
            } else {
                holder?.setVisible(R.id.tv_item_title, android.view.View.INVISIBLE)
            }

            if (!TextUtils.isEmpty(it["subTitle"])) {
                holder?.setText(R.id.tv_item_info, it["subTitle"])
                holder?.setVisible(R.id.tv_item_info, android.view.View.VISIBLE)
            } else {
                holder?.setVisible(R.id.tv_item_info, android.view.View.INVISIBLE)
            }

            if (!TextUtils.isEmpty(it["pic"])) {
                holder?.setImageURL(R.id.wv_item_top_img, it["pic"])
                holder?.setVisible(R.id.wv_item_top_img, android.view.View.VISIBLE)
            } else {
                holder?.setVisible(R.id.wv_item_top_img, android.view.View.INVISIBLE)
            }

            if (!TextUtils.isEmpty(it["icon"])) {
                holder?.setImageURL(R.id.wv_item_top_icon, it["icon"])
                holder?.setVisible(R.id.wv_item_top_icon, android.view.View.VISIBLE)
            } else {
                holder?.setVisible(R.id.wv_item_top_icon, android.view.View.INVISIBLE)
            }
            val moreStr = it["more"]
            var more: JSONObject? = null
            if (!TextUtils.isEmpty(moreStr)) {
                // The JSONObject constructor throws JSONException for text that is not a JSON
                // object.
                more = JSONObject(moreStr)
                if (more != null) {
                    holder?.setVisible(R.id.tv_item_more, android.view.View.VISIBLE)
                    // Shows "更多" when the object has no "text" key.
                    holder?.setText(R.id.tv_item_more, more.optString("text", "更多"))
                    val cardLayout = holder?.getView<CardView>(R.id.card_layout)
                    // The handler captures this bind's `more` object. Click order: a non-empty
                    // "action" is routed through WBRouter; otherwise a non-empty "filter" array is
                    // converted and sent as "requestData"; otherwise nothing is routed. The
                    // "more-click" log is written in every case.
                    cardLayout?.setOnClickListener {
                        if (!TextUtils.isEmpty(more.optString("action"))) {
                            WBRouter.navigation(context, more.optString("action"))
                        } else if (more.optJSONArray("filter") != null && more.optJSONArray("filter").length() > 0) {
                            clickListener.itemClick("requestData", "", getFilters(more.optJSONArray("filter")))
                        }
                        writeLog.writeClickLog("more-click", HashMap<String, Any?>())
                    }
                } else {
                    holder?.setVisible(R.id.tv_item_more, android.view.View.GONE)
                }
            } else {
                holder?.setVisible(R.id.tv_item_more, android.view.View.GONE)
                // Clears the card's click handler so a reused holder does not keep a previous
                // item's target.
                holder?.getView<CardView>(R.id.card_layout)?.setOnClickListener(null)
            }

            // Hides the contents block when the map has no "data" value.
            val dataArrayString = it["data"]
            dataArrayString?.let {
                // The JSONArray constructor throws JSONException for text that is not an array; an
                // empty array hides the block.
                val dataArray = JSONArray(it)
                if (dataArray.length() > 0) {
                    holder?.setVisible(R.id.ll_item_contents, android.view.View.VISIBLE)
                    //添加标签
                    addLabels(holder, dataArray)
                } else {
                    holder?.setVisible(R.id.ll_item_contents, View.GONE)
                }

            }?:let {
                holder?.setVisible(R.id.ll_item_contents, View.GONE)
            }
        }
    }

    /**
     * Copies itemtype, name and value of each array element into a NewCarFilterItem. For example,
     * [{"name":"SUV","value":"1"}] gives one item with itemtype "", name "SUV" and value "1",
     * since optString returns "" for a missing key. A null array returns null.
     */
    private fun getFilters(optJSONArray: JSONArray?): MutableList<NewCarFilterItem>? {
        optJSONArray?.let {
            val list = mutableListOf<NewCarFilterItem>()
            it.length().let {
                var i = 0
                while (i < it) {
                    val obj = optJSONArray.optJSONObject(i)
                    list.add(NewCarFilterItem().apply {
                        itemtype = obj.optString("itemtype")
                        name = obj.optString("name")
                        value = obj.optString("value")
                    })
                    i++
                }
            }
            return list
        }
        return null
    }

    /**
     * 添加数据内容
     * @param holder
     */
    private fun addLabels(holder: RecyclerViewHolder?, labelsArray: JSONArray) {
        val size = labelsArray.length()
        val ll_contents: LinearLayout? = holder?.getView(R.id.ll_item_contents)
        // Clears the rows left from an earlier bind of this reused holder, so rows do not pile up.
        ll_contents?.removeAllViews()
        var i = 0
        while (i < size) {
            val labelObject = labelsArray?.optJSONObject(i)
            // The row is inflated without a parent, so its layout params are set by hand on the
            // next line. Weight 1 makes the rows share the container's space equally.
            val contentItem = LayoutInflater.from(ll_contents?.context).inflate(R.layout.newcar_series_card_info_item, null)
            contentItem.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)

            val pic = labelObject!!.optString("linePic")
            // Each row is freshly inflated, so an empty field leaves that view with the layout's
            // default content.
            if (pic.isNotEmpty()) {
                val wv_img = contentItem.findViewById<WubaDraweeView>(R.id.iv_card_item_img)
                wv_img.setImageURL(labelObject!!.optString("linePic"))
            }
            val title = labelObject.optString("title")
            if (title.isNotEmpty()) {
                val tv_name = contentItem.findViewById<TextView>(R.id.tv_card_item_name)
                tv_name.text = labelObject.optString("title")
            }
            val info = labelObject.optString("subTitle")
            if (info.isNotEmpty()) {
                val tv_info = contentItem.findViewById<TextView>(R.id.tv_card_item_info)
                tv_info.text = labelObject.optString("subTitle")
            }
            val action = labelObject.optString("action")
            if (action.isNotEmpty()) {
                // A row is clickable only when it has a non-empty action. A click routes to that
                // action, then logs with the element's "actiontype" as the event name and its
                // "infoId" as the only parameter.
                contentItem.setOnClickListener {
                    WBRouter.navigation(ll_contents?.context, labelObject.optString("action"))
                    val logMap = HashMap<String, Any?>()
                    logMap.put("infoId", labelObject.optString("infoId"))
                    writeLog.writeClickLog(labelObject.optString("actiontype"), logMap)
                }
            }

            ll_contents?.addView(contentItem)
            i++
        }
    }


}
