/*
 * Renders one product row of a series list. init inflates a fixed layout into the row and caches
 * its child views, setData binds a Data object to them, and registerOnClickCallBack wires taps on
 * the row and its PK, count and ask-price areas to an OnClickCallback. The bound Data is kept in
 * mData, so click handlers read whatever was bound last, and the PK handler flips isSelectedPK on
 * that same object before redrawing the PK button. setData and registerOnClickCallBack may be
 * called in either order, because handlers read mData only when a tap happens.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.store.utils.dpToPx

/**
 * Each constructor runs init, so the child views are looked up before any other method can be
 * called.
 */
class SeriesProductItemView : LinearLayout {
    /**
     * Row bound by the latest setData call; it stays null until then, and the click handlers read
     * or pass it as it is.
     */
    private var mData: Data? = null
    private var itemView: View? = null
    private var topView: TextView? = null
    private var titleView: TextView? = null
    private var labelView: WubaDraweeView? = null
    private var priceView: TextView? = null
    private var careView: Group? = null
    private var careTv: TextView? = null
    private var careDesTv: TextView? = null
    private var priceRangeView: TextView? = null

    private var rlItemPk: RelativeLayout? = null
    private var rlItemCount: RelativeLayout? = null
    private var imItemPk: WubaDraweeView? = null
    private var imItemCount: WubaDraweeView? = null
    private var tvItemPk: TextView? = null
    private var tvItemCount: TextView? = null
    private var tvItemCall: TextView? = null
    private var lineView: View? = null

    /**
     * Stored on registration, but the listeners call the callback passed to
     * registerOnClickCallBack directly.
     */
    private var callback: OnClickCallback? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // With attachToRoot true, inflate adds the layout to this view and returns this view, so
        // itemView is the row itself and the findViewById calls below search the inflated
        // children.
        itemView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_car_product_item, this, true)
        // Fills the parent's width and wraps the content's height; a parent that adds this view
        // with its own params replaces these.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        topView = findViewById(R.id.view_top)
        titleView = findViewById(R.id.tv_item_title)
        labelView = findViewById(R.id.im_item_activity)
        priceView = findViewById(R.id.tv_item_pirce)
        careView = findViewById(R.id.group_start)
        careTv = findViewById(R.id.tv_item_start_num)
        careDesTv = findViewById(R.id.tv_item_start_info)
        priceRangeView = findViewById(R.id.tv_item_price_range)

        rlItemPk = findViewById(R.id.rl_item_pk)
        rlItemCount = findViewById(R.id.rl_item_count)
        imItemPk = findViewById(R.id.im_item_pk)
        imItemCount = findViewById(R.id.im_item_count)
        tvItemPk = findViewById(R.id.tv_item_pk)
        tvItemCount = findViewById(R.id.tv_item_count)
        tvItemCall = findViewById(R.id.tv_item_call)
        lineView = findViewById(R.id.view_line)
    }

    fun registerOnClickCallBack(callback: OnClickCallback) {
        this.callback = callback
        itemView?.setOnClickListener {
            callback.onClickItem(mData)
        }
        rlItemPk?.setOnClickListener {
            // Flips the flag on the bound Data, so a later setData with the same object shows the
            // new state; with no data bound, the callback receives false and an empty id.
            mData?.isSelectedPK = !(mData?.isSelectedPK ?: false)
            val isSelectedPk = mData?.isSelectedPK ?: false
            val seriesId = mData?.id ?: ""
            callback.onClickPK(isSelectedPk, seriesId)
            if (isSelectedPk) {
                imItemPk?.setImageURL(mData?.pkBean?.selectedIcon)
                tvItemPk?.text = mData?.pkBean?.selectedName
                tvItemPk?.setTextColor(Color.parseColor("#AAAAAA"))
            } else {
                imItemPk?.setImageURL(mData?.pkBean?.icon)
                tvItemPk?.text = mData?.pkBean?.name
                tvItemPk?.setTextColor(Color.parseColor("#222222"))
            }
            val url = if (isSelectedPk) mData?.pkBean?.selectedIcon else mData?.pkBean?.icon
            imItemPk?.setImageURL(url)
        }
        rlItemCount?.setOnClickListener {
            // Sends an empty id when no data is bound.
            callback.onClickCount(mData?.id ?: "")
        }
        tvItemCall?.setOnClickListener {
            callback.onAskPrice(mData?.id ?: "")
        }
    }

    fun setData(data: Data) {
        mData = data

        // Blank also covers whitespace-only titles, so a title of "  " hides the header.
        topView?.visibility = if (data.title.isBlank()) View.GONE else View.VISIBLE
        topView?.text = data.title

        // trimEnd drops trailing whitespace, so it takes up no width in the title.
        titleView?.text = data.name.trimEnd()
        priceView?.let { setFont(it.context, it, data.price) }
        // Limit the title width so it does not overlap the price (leaving room for the label icon)
        priceView?.post {
            // Posted so it runs after layout, when priceView.left holds its measured position;
            // with left at 600 px, a label present and density 2, the max width is 600 - 100 = 500
            // px.
            titleView?.maxWidth = priceView!!.left - (if (data.labelUrl.isEmpty()) 25f else 50f).dpToPx().toInt()
        }

        labelView?.setImageURL(data.labelUrl)
        priceRangeView?.text = data.lowPrice
        careTv?.text = data.careNum
        // Color.parseColor throws IllegalArgumentException if careNumColor is not a color string
        // it can parse.
        careTv?.setTextColor(Color.parseColor(data.careNumColor))
        careDesTv?.text = data.careDes

        // Draws the PK button the same way the click handler does, so its look follows
        // isSelectedPK on every rebind.
        if (data.isSelectedPK) {
            imItemPk?.setImageURL(data.pkBean.selectedIcon)
            tvItemPk?.text = data.pkBean.selectedName
            tvItemPk?.setTextColor(Color.parseColor("#AAAAAA"))
        } else {
            imItemPk?.setImageURL(data.pkBean.icon)
            tvItemPk?.text = data.pkBean.name
            tvItemPk?.setTextColor(Color.parseColor("#222222"))
        }
        imItemCount?.setImageURL(data.countBean.icon)
        tvItemCount?.text = data.countBean.name
        tvItemCall?.text = data.buttonText

        lineView?.visibility = if (data.isShowBottomLine) View.VISIBLE else View.GONE
    }


    /**
     * onClickItem receives the whole Data, which is null if the row is tapped before setData; the
     * other methods receive the id, or an empty string when no data is bound.
     */
    interface OnClickCallback {
        fun onClickItem(data: Data?)
        fun onClickPK(isSelected: Boolean, id: String)
        fun onClickCount(id: String)
        fun onAskPrice(id: String)
    }

    /**
     * The fields are read-only except the two flags, and the PK tap flips isSelectedPK.
     * careNumColor has no default and comes after the defaulted flags, so callers either pass
     * every argument in order or pass careNumColor by name.
     */
    class Data(
            val id: String,
            val title: String,
            val name: String,
            val labelUrl: String,
            val price: String,
            val lowPrice: String,
            val careNum: String,
            val careDes: String,
            val pkBean: ActionBean,
            val countBean: ActionBean,
            val buttonText: String,
            var isSelectedPK: Boolean = false,
            var isShowBottomLine: Boolean = true,
            val careNumColor:String
    )

    /**
     * Holds the label and icon for one action button, with a separate pair for the selected state;
     * only the PK button uses the selected pair.
     */
    class ActionBean(val name: String, val selectedName: String, val icon: String, val selectedIcon: String)

    /**
     * Both properties have defaults, so TabBean() gives an unselected tab with an empty name.
     */
    class TabBean(val name: String = "", var selected: Boolean = false)
}
