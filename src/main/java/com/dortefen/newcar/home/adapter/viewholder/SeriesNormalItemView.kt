/*
 * Binds one list row for items of type "line", reading string fields from the item's
 * commonListData map into a RecyclerViewHolder. convert shows or hides each view depending on
 * whether its field is empty, uses a bundled icon when no image is given, and rebuilds the label
 * strip from a JSON array through addLabels. Price text goes through setFont, which gives two
 * fixed status texts a larger red look. Taps on the ask-price button and on the whole row both
 * navigate through WBRouter and then write a click log that includes the row's position
 * description.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.base.ItemViewDelegate
import com.dortefen.newcar.home.adapter.base.RecyclerViewHolder
import com.dortefen.newcar.home.adapter.base.SeriesBaseItemView
import com.dortefen.newcar.home.adapter.listener.IAdapterWriteLog
import com.dortefen.newcar.home.adapter.listener.NewCarSeriesListClickListener
import com.dortefen.newcar.home.data.bean.SeriesListDataItem
import com.dortefen.wbrouter.core.WBRouter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * 系列 普通Item
 */
class SeriesNormalItemView(context: Context, clickListener: NewCarSeriesListClickListener, writeLog: IAdapterWriteLog, ygId: String) : SeriesBaseItemView(context, clickListener, writeLog), ItemViewDelegate<SeriesListDataItem> {

    /**
     * Added to the ask-price route as "ygadid" inside that route's "content" object.
     */
    val ygadid: String = ygId

    override fun getItemViewLayoutId(): Int = R.layout.newcar_series_view_layout_normal

    /**
     * Claims an item only when its itemtype is exactly "line"; a null item or a null itemtype
     * gives false.
     */
    override fun isForViewType(item: SeriesListDataItem?, position: Int): Boolean {
        return "line" == item?.itemtype
    }

    override fun convert(holder: RecyclerViewHolder?, item: SeriesListDataItem?, position: Int) {
        val commonListData = item?.commonListData

        // With no commonListData the holder is left untouched, so its views keep whatever an
        // earlier bind set.
        if (commonListData != null) {

            holder?.setVisible(R.id.rl_instruction, !TextUtils.isEmpty(commonListData["isGuide"]) && "true" == commonListData["isGuide"])

            // Empty text fields use INVISIBLE rather than GONE, so the row keeps its layout space.
            if (!TextUtils.isEmpty(commonListData["guideText"])) {
                holder?.setText(R.id.tv_instruction, commonListData["guideText"])
                holder?.setVisible(R.id.tv_instruction, View.VISIBLE)
            } else {
                holder?.setVisible(R.id.tv_instruction, View.INVISIBLE)
            }

            if (!TextUtils.isEmpty(commonListData["title"])) {
                holder?.setText(R.id.tv_item_title, commonListData["title"])
                holder?.setVisible(R.id.tv_item_title, View.VISIBLE)
            } else {
                holder?.setVisible(R.id.tv_item_title, View.INVISIBLE)
            }

            if (!TextUtils.isEmpty(commonListData["subTitle"])) {
                holder?.setText(R.id.tv_item_info, commonListData["subTitle"])
                holder?.setVisible(R.id.tv_item_info, View.VISIBLE)
            } else {
                holder?.setVisible(R.id.tv_item_info, View.INVISIBLE)
            }

            // An empty linePic shows the default icon, so an image from an earlier bind is always
            // replaced.
            if (!TextUtils.isEmpty(commonListData["linePic"])) {
                holder?.setImageURL(R.id.iv_item_img, commonListData["linePic"])
            } else {
                holder?.setImageURI(R.id.iv_item_img, R.drawable.newcar_icon_list_default_icon)
            }

            if (!TextUtils.isEmpty(commonListData["videoPic"])) {
                holder?.setImageURL(R.id.iv_play_btn, commonListData["videoPic"])
                holder?.setVisible(R.id.iv_play_btn, true)
            } else {
                holder?.setVisible(R.id.iv_play_btn, false)
            }

            // setFont sets the text as well as its style; if getView returns null, the view is
            // only made visible.
            if (!TextUtils.isEmpty(commonListData["showPrice"])) {
                holder?.getView<TextView>(R.id.tv_item_price)?.let { textView ->
                    val context = textView.context
                    setFont(context, textView, commonListData["showPrice"])
                }
                holder?.setVisible(R.id.tv_item_price, true)
            } else {
                holder?.setVisible(R.id.tv_item_price, false)
            }

            if (!TextUtils.isEmpty(commonListData["careNum"])) {
                holder?.setText(R.id.tv_item_num, commonListData["careNum"])
                holder?.setVisible(R.id.tv_item_num, View.VISIBLE)
            } else {
                holder?.setVisible(R.id.tv_item_num, View.INVISIBLE)
            }

            // The button string is parsed as JSON only when tapped, not at bind time.
            if (!TextUtils.isEmpty(commonListData["askPriceBtn"])) {
                val askPrice = holder?.getView<TextView>(R.id.tv_item_xunjia)
                askPrice?.visibility = View.VISIBLE
                askPrice?.setOnClickListener {

                    // The "content" object is changed in place, so the routed string carries
                    // ygadid along with the original fields.
                    val content = JSONObject(commonListData["askPriceBtn"])

                    val jsonObject = content.optJSONObject("content")
                    jsonObject.put("ygadid", ygadid)

                    WBRouter.navigation(context, content.toString())

                    val map = HashMap<String, Any?>().apply {
                        put("infoId", commonListData["infoId"])
                        // positionDes falls back to an empty string, so the log map never holds a
                        // null position.
                        val position = item?.positionDes ?: ""
                        put("position", position)
                    }
                    writeLog.writeClickLog("floorprice-click", map)

                }
            } else {
                // GONE here, unlike the text fields above, so an absent button takes no space.
                holder?.setVisible(R.id.tv_item_xunjia, View.GONE)
            }

            var labels = commonListData["labels"]
            labels?.let {
                // Malformed labels JSON becomes an empty array, which hides the strip just like an
                // empty list: "[]" and "abc" both end up GONE.
                val jsonArray = try { JSONArray(it) } catch (e: JSONException) { JSONArray() }
                if (jsonArray.length() > 0) {
                    holder?.setVisible(R.id.ll_item_sale, View.VISIBLE)
                    addLabels(holder, jsonArray)
                } else {
                    holder?.setVisible(R.id.ll_item_sale, View.GONE)
                }
            }
            // A missing labels key also hides the strip, so together with the let block every bind
            // sets the strip's visibility.
            if (labels == null) {
                holder?.setVisible(R.id.ll_item_sale, View.GONE)
            }

            // The listener is set again on each bind, so a tap uses the action and value of the
            // item bound last.
            holder?.convertView?.setOnClickListener {

                WBRouter.navigation(context, commonListData["action"])

                val position = item?.positionDes ?: ""
                val map = HashMap<String, Any?>().apply {
                    put("value", commonListData["value"])
                    put("position", position)
                }
                writeLog.writeClickLog("cars-click", map)
            }

        }
    }

    /**
     * Rebuilds the label strip from scratch; the old children are removed first, so rebinding the
     * same holder does not pile up labels.
     */
    private fun addLabels(holder: RecyclerViewHolder?, labelsArray: JSONArray) {
        val length = labelsArray.length()
        val labelLayout = holder?.getView<LinearLayout>(R.id.ll_item_sale)
        labelLayout?.removeAllViews()
        for (i in 0 until length) {
            // 循环读取添加

            val labelObject = labelsArray.optJSONObject(i)

            // Each label gets its own view, inflated with no parent and attached only by the
            // addView call below.
            val itemView = LayoutInflater.from(labelLayout?.context).inflate(R.layout.newcar_series_normal_sale_item_layout, null)

            // optString returns an empty string for a missing key, so an absent text or pic leaves
            // that part of the inflated layout as it is.
            if (labelObject.optString("text").isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_sale_item_info).apply {
                    text = labelObject.optString("text")
                }
            }
            if (labelObject.optString("pic").isNotEmpty()) {
                itemView.findViewById<WubaDraweeView>(R.id.wv_sale_item_img).apply {
                    setImageURL(labelObject.optString("pic"))
                }
            }
            labelLayout?.addView(itemView)
        }
    }

    /**
     * Looks up the style by name at runtime; getIdentifier returns 0 when the package has no such
     * style.
     */
    private fun getFont(context: Context): Int {
        return (context.resources.getIdentifier("HouseDetailTextStyleNormal", "style",
                context.packageName))
    }

    /**
     * For a non-empty string, sets the text and then restyles it only on API 23 and above, where
     * the int-id setTextAppearance exists; below that the view keeps its layout style, and a null
     * or empty string leaves the view unchanged.
     */
    @Suppress("DEPRECATION")
    fun setFont(context: Context, textView: TextView, string: String?) {
        if (string?.isNotEmpty() == true) {
            textView.setText(string)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Color and size are set after setTextAppearance, so they override what
                // TextAppearance_Large gives; any other value, such as a price, gets the style
                // from getFont.
                if ("暂无报价" == string || "未上市" == string) {
                    textView.setTextAppearance(android.R.style.TextAppearance_Large)
                    textView.setTextColor(context.resources.getColor(R.color.newcar_ff552e))
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                } else {
                    textView.setTextAppearance(getFont(context));
                }
            }
        }
    }

}
