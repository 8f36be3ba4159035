/*
 * Builds a white card header with rounded top corners that shows a title, a subtitle, a row of
 * right-side buttons and a horizontal row of selectable tabs. Callers register the click and show
 * callbacks first, then call setData. setData fills in the two texts, rebuilds the buttons
 * (reporting each one to the show callback) and builds a new TabAdapter over the caller's TabBean
 * list. A tab click rewrites the selected flags in that list and forces a full rebind. Button and
 * tab clicks are forwarded to OnClickCallback.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.store.utils.dpToPx

class SeriesProductTitleView : LinearLayout {

    private var titleTextView: TextView? = null
    private var subtitleTextView: TextView? = null
    private var rightLinearLayout: LinearLayout? = null
    private var callback: OnClickCallback? = null
    private var yearRecyclerView: RecyclerView? = null
    private var yearAdapter: TabAdapter? = null
    /**
     * This is the same list object the adapter reads from, so selection flags written in the tab
     * click lambda are what onBindViewHolder sees on the next rebind.
     */
    private var tabList: List<TabBean> = mutableListOf()
    private var mData: Data? = null
    private var onShowBack: ((String, Int) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Every constructor runs this, so the inflated layout, margins, tab row setup and background
     * are the same however the view is created.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(
            com.dortefen.newcar.commonlib.R.layout.newcar_layout_series_product_title,
            this,
            true,
        )
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
        // Adds an 11dp margin on the left and right and no vertical margin, converted to whole
        // pixels.
        lp.setMargins(11f.dpToPx().toInt(), 0, 11f.dpToPx().toInt(), 0)
        layoutParams = lp

        titleTextView = findViewById(com.dortefen.newcar.commonlib.R.id.tv_title)
        subtitleTextView = findViewById(com.dortefen.newcar.commonlib.R.id.tv_sale_num)
        rightLinearLayout = findViewById(com.dortefen.newcar.commonlib.R.id.ll_other_line)
        var linearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        val recyclerView = findViewById<RecyclerView>(com.dortefen.newcar.commonlib.R.id.filter_recycle_view)
        recyclerView.layoutManager = linearLayoutManager
        val yearItemDecoration = CarItemDecoration()
        yearItemDecoration.setEnumType(CarItemDecoration.RecyclerViewDecorationType.FILTER_TAG)
        // Each tab gets a 10dp left margin through the decoration rather than through the item
        // layout.
        yearItemDecoration.setItemMargin(DisplayUtil.dip2px(recyclerView.context,10f),0,0,0)
        recyclerView.addItemDecoration(yearItemDecoration)
        recyclerView.isNestedScrollingEnabled = false
        yearRecyclerView = recyclerView

        // Round the top corners
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                10f.dpToPx(), 10f.dpToPx(),  // top-left
                10f.dpToPx(), 10f.dpToPx(),  // top-right
                0f, 0f,  // bottom-right
                0f, 0f   // bottom-left
            )
            setColor(Color.WHITE)
        }
        background = gradientDrawable
    }

    fun registerOnClickCallBack(callback: OnClickCallback) {
        this.callback = callback
    }

    fun registerOnShowCallback(onShow: (String, Int) -> Unit) {
        this.onShowBack = onShow
    }

    /**
     * Each call replaces all shown content. Register the callbacks before calling this, because
     * buttons are reported to onShowBack while they are being built.
     */
    fun setData(data: Data) {
        this.mData = data
        tabList = data.tabList
        setTitleText(data.title)
        setSubtitleText(data.subTitle)
        createRightButtons(data.rightButtons)
        initAdapter()
    }

    private fun setTitleText(title: String) {
        titleTextView?.text = title
    }

    private fun setSubtitleText(subtitle: String) {
        subtitleTextView?.text = subtitle
    }

    /**
     * Clearing first keeps repeated setData calls from stacking buttons. The index passed to
     * onClickRightButton is the label's position in rightButtons. A null list leaves the row
     * empty.
     */
    private fun createRightButtons(rightButtons: List<String>?) {
        rightLinearLayout?.removeAllViews()
        rightButtons?.forEachIndexed { index, s ->
            val view =
                LayoutInflater.from(context).inflate(com.dortefen.newcar.commonlib.R.layout.newcar_series_product_other_line, null)
            view.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
            // A blank label keeps whatever text the inflated button layout already has.
            if (s.isNotBlank()){
                view.findViewById<TextView>(com.dortefen.newcar.commonlib.R.id.tv).text = s
            }
            view.setOnClickListener {
                callback?.onClickRightButton(index)
            }
            rightLinearLayout?.addView(view)
            // Fires once per button on every setData call, with the raw label, which may be blank.
            // With no show callback registered, nothing is reported.
            onShowBack?.invoke(s,index)
        }
    }

    private fun initAdapter() {
        // An empty tab list hides the row. Any earlier adapter stays attached but is not visible.
        if (tabList.isNotEmpty()) {
            yearAdapter = TabAdapter(context, tabList)
            yearAdapter?.setSelectColor(
                com.dortefen.newcar.commonlib.R.drawable.newcar_series_dealer_tag_selected,
                com.dortefen.newcar.commonlib.R.color.newcar_colorFF552E
            )
            yearAdapter?.setUnSelectColor(
                com.dortefen.newcar.commonlib.R.drawable.newcar_series_dealer_tag_unselected,
                com.dortefen.newcar.commonlib.R.color.newcar_666666
            )
            // The bounds check protects only the callback. The flag loop runs for any position, so
            // an out-of-range value clears every selection. Example: with three tabs, clicking
            // position 1 calls onClickTab(1, name), sets the flags to false, true, false, and
            // rebinds every item.
            yearAdapter?.setOnItemClickListener { position ->
                if (position >= 0 && position < tabList.size){
                    callback?.onClickTab(position,tabList[position].name)
                }
                tabList.forEachIndexed { index, tabBean ->
                    tabBean.selected = index == position
                }
                // A full rebind redraws both the old and the new selected tab.
                yearAdapter?.notifyDataSetChanged()
            }
            yearRecyclerView?.visibility = VISIBLE
            yearRecyclerView?.adapter = yearAdapter
            yearAdapter?.notifyDataSetChanged()
        } else {
            yearRecyclerView?.visibility = GONE
        }
    }

    inner class TabAdapter(
        private val mContext: Context,
        private var tagList: List<TabBean>
    ) : RecyclerView.Adapter<VH>() {
        private var listener: ((position: Int) -> Unit)? = null
        /**
         * These defaults apply until setSelectColor or setUnSelectColor replace them. initAdapter
         * always replaces them with other resources.
         */
        private var selectedBg =
            com.dortefen.newcar.commonlib.R.drawable.newcar_series_tag_pre
        private var unSelectedBg =
            com.dortefen.newcar.commonlib.R.drawable.newcar_series_tag_nor

        private var selectedTextColor =
            com.dortefen.newcar.commonlib.R.color.newcar_ff552e
        private var unSelectedTextColor =
            com.dortefen.newcar.commonlib.R.color.newcar_666666

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = View.inflate(
                mContext,
                com.dortefen.newcar.commonlib.R.layout.newcar_series_tag_item,
                null
            )
            return VH(view)
        }

        fun setSelectColor(
            selectedBg: Int,
            selectedTextColor: Int,
        ) {
            // Values of -1 or lower leave the current resource unchanged, so a caller can override
            // just one of the two.
            if (selectedBg > -1) this.selectedBg = selectedBg
            if (selectedTextColor > -1) this.selectedTextColor = selectedTextColor
        }

        fun setUnSelectColor(
            unSelectedBg: Int,
            unSelectedTextColor: Int,
        ) {
            if (unSelectedBg > -1) this.unSelectedBg = unSelectedBg
            if (unSelectedTextColor > -1) this.unSelectedTextColor = unSelectedTextColor
        }

        /**
         * The click listener captures the bound position. This stays correct because every
         * selection change is followed by notifyDataSetChanged.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = tagList[position]
            // The text is set explicitly in both branches so a recycled holder never keeps an
            // earlier tab's name.
            if (!TextUtils.isEmpty(item.name)) {
                holder.textView.text = item.name
            } else {
                holder.textView.text = ""
            }
            holder.textView.setBackgroundResource(
                if (item.selected) selectedBg else unSelectedBg
            )
            // Both values are color resource IDs, not color ints, and are resolved here on every
            // bind.
            holder.textView.setTextColor(
                if (item.selected) mContext.resources.getColor(
                    selectedTextColor
                ) else mContext.resources.getColor(unSelectedTextColor)
            )
            holder.itemView.setOnClickListener {
                listener?.invoke(position)
            }
        }

        override fun getItemCount(): Int = tagList.size

        fun setOnItemClickListener(listener: (position: Int) -> Unit) {
            this.listener = listener
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(com.dortefen.newcar.commonlib.R.id.text_tv)
    }

    interface OnClickCallback {
        fun onClickRightButton(position: Int)
        fun onClickTab(position: Int, name: String)
    }

    /**
     * A null rightButtons list gives no buttons, and an empty tabList hides the tab row.
     */
    class Data(
        val title: String,
        val subTitle: String,
        val tabList: List<TabBean>,
        val rightButtons: List<String>?
    )

    /**
     * The selected flag is mutable and shared with the adapter. Flags set by the caller are shown
     * as given until the first tab click rewrites them all.
     */
    class TabBean(val name: String = "", var selected: Boolean = false)
}
