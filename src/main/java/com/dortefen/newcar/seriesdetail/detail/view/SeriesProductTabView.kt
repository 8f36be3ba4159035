/*
 * Shows a titled horizontal strip of product tabs plus an optional check row, and reports choices
 * through a registered OnClickCallback. setData stores the tab list, fills the title and check
 * row, then builds a TabAdapter that reads that same list. setCurrentTab sets each TabBean's
 * selected flag, rebinds, scrolls the chosen tab toward the screen middle and notifies the
 * callback. Taps inside the adapter pass through an inner callback back into setCurrentTab, or go
 * straight to the outer callback. getTabView and addTabView take the RecyclerView out of its
 * container and put it back; events raised before registerOnClickCallBack are dropped because the
 * callback is still null.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.store.utils.dpToPx

class SeriesProductTabView : LinearLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Property initializers run before the secondary constructor bodies, so these nulls are set
     * first and init() then fills them without being overwritten.
     */
    private var mData: Data? = null
    private var firstView: View? = null
    private var checkView: View? = null
    private var checkBox: CheckBox? = null
    private var checkText: TextView? = null
    private var titleTextView: TextView? = null
    /**
     * The adapter reads this list directly, so replacing or changing it needs a notify call to
     * show up.
     */
    private var tabList = mutableListOf<TabBean>()
    private var tabAdapter: TabAdapter? = null
    private var tabRecyclerView: RecyclerView? = null
    private var callback: OnClickCallback? = null
    /**
     * The parent that getTabView and addTabView detach the strip from and attach it back to.
     */
    private var containerView:ViewGroup? = null

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_product_tab, this, true)
        tag = "product_tab"
        titleTextView = findViewById(R.id.tv_title)
        firstView = findViewById(R.id.detail_first_view)
        checkView = findViewById(R.id.rl_check)
        checkBox = findViewById(R.id.checkbox_product_tab)
        checkText = findViewById(R.id.tv_product_tab_check)
        tabRecyclerView = findViewById(R.id.rv_detail_list)
        tabRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context, HORIZONTAL, false)
            val decoration = CarItemDecoration().apply {
                // Each tab gets 8 dp on its left and right through the decoration, on top of the
                // edge margins set in onBindViewHolder.
                setItemMargin(8f.dpToPx().toInt(), 0, 8f.dpToPx().toInt(), 0)
            }
            it.addItemDecoration(decoration)
        }
        // Tapping the row flips the box, which fires the change listener below, so row taps and
        // box taps both reach onClickProCar the same way.
        checkView?.setOnClickListener {
            checkBox?.let {
                it.isChecked = !it.isChecked
            }
        }
        // Fires on any change of the checked state, including the toggle from the row above.
        checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            callback?.onClickProCar(isChecked)
        }
        containerView = findViewById(R.id.detail_top_parent)
    }

    /**
     * Removes the strip only if it is currently a child, so repeated calls do nothing.
     */
    private fun removeTabView() {
         tabRecyclerView?.let {
             containerView?.let { parent->
                 if(parent.indexOfChild(it)!=-1){
                     parent.removeView(it)
                 }
             }
         }
    }

    /**
     * Detaches the strip before returning it, because Android lets a view have only one parent and
     * the caller may attach it elsewhere.
     */
    fun getTabView():View?{
        removeTabView()
        return tabRecyclerView
    }

    /**
     * addView without an index appends, so the strip returns as the last child of the container.
     */
    fun addTabView(){
        tabRecyclerView?.let {
            containerView?.let { parent ->
                if(parent.indexOfChild(it)==-1){
                    parent.addView(it)
                }
            }
        }
    }

    private fun smoothScrollToMiddle(position: Int) {
        tabRecyclerView?.let {
            val layoutManager = it.layoutManager as LinearLayoutManager
            val scroller = object : LinearSmoothScroller(context) {
                private val MILLISECONDS_PER_INCH = 25f
                // 25 ms per inch divided by dots per inch gives ms per pixel; at 480 dpi that is
                // about 0.052 ms.
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
                }

                override fun calculateDtToFit(
                    viewStart: Int,
                    viewEnd: Int,
                    boxStart: Int,
                    boxEnd: Int,
                    snapPreference: Int
                ): Int {
                    // Returns the same shift whatever the view and box bounds are: half the space
                    // left beside one item, minus 20 dp.
                    val width =
                        (ScreenUtils.getScreenWidth(context) - (tabAdapter?.getItemWidth() ?: 0)) / 2 - 20f.dpToPx()
                    return width.toInt()
                }
            }
            scroller.targetPosition = position
            // Offset from the strip's left edge that roughly centres the item; with a 1080 px
            // screen and 3 px per dp, the 405 px item gives (1080 - 405) / 2 - 18 ≈ 319 px.
            // Without an adapter the item width counts as 0.
            val offset =
                (ScreenUtils.getScreenWidth(context) - (tabAdapter?.getItemWidth() ?: 0)) / 2 - 6f.dpToPx()
            layoutManager.scrollToPositionWithOffset(position, offset.toInt())
        }
    }

    fun registerOnClickCallBack(callback: OnClickCallback) {
        this.callback = callback
    }

    fun setData(data: Data) {
        this.mData = data
        // This is a cast, not a copy: selected flags set later are written into the same TabBean
        // objects that data holds.
        tabList = data.tabList as MutableList<TabBean>

        setTitleText(data.title)
        setCheckView(data.checkText)
        // Builds a fresh adapter on every setData call.
        initAdapter()
    }

    private fun setTitleText(title: String) {
        titleTextView?.text = title
    }

    private fun setCheckView(text: String) {
        // Whitespace-only text counts as blank and hides the row.
        if (text.isBlank()) {
            checkView?.visibility = View.GONE
        } else {
            checkView?.visibility = View.VISIBLE
            checkText?.text = text
        }
    }

    class Data(
        val title: String,
        val tabList: List<TabBean>,
        val checkText: String = "",
        var isCheckProCar: Boolean
    )

    class TabBean(
        val id: String,
        val name: String = "",
        val price: String = "",
        val lowPrice: String = "",
        val priceDelateLine: Boolean,
        val isProCar: Boolean,
        val buttonText: String = "",
        var selected: Boolean = false
    )

    interface OnClickCallback {
        fun onSelectItem(position: Int, id: String, auto: Boolean = true, showActionLog: Boolean = true)
        fun onAskPrice(position: Int, id: String)
        fun onClickProCar(isCheck: Boolean)
    }

    fun setCurrentTab(position: Int, auto: Boolean = true, showActionLog: Boolean = true) {
        // Only the tab at position is marked selected; a position outside the list, such as -1,
        // clears every tab.
        tabList.forEachIndexed { index, tabBean ->
            tabBean.selected = index == position
        }
        tabAdapter?.notifyDataSetChanged()
        smoothScrollToMiddle(position)
        // The callback runs only for a valid position, after the strip has been rebound and
        // scrolled.
        if (position in tabList.indices)
            callback?.onSelectItem(position, tabList[position].id, auto, showActionLog)
    }

    private fun initAdapter() {
        // An empty list hides the strip and keeps any earlier adapter.
        if (tabList.isNotEmpty()) {
            tabAdapter = TabAdapter(context)
            tabRecyclerView?.adapter = tabAdapter
            // The adapter reports to this inner callback, which routes tab taps through
            // setCurrentTab so selection, scroll and the outer callback stay in step.
            tabAdapter?.setOnClickListener(object : OnClickCallback {
                override fun onSelectItem(position: Int, id: String, auto: Boolean, showActionLog: Boolean) {
                    // Taps from the adapter arrive with auto set to false and showActionLog left
                    // at its default of true.
                    setCurrentTab(position, auto, showActionLog)
                }

                override fun onAskPrice(position: Int, id: String) {
                    callback?.onAskPrice(position, id)
                }

                override fun onClickProCar(isCheck: Boolean) {
                    callback?.onClickProCar(isCheck)
                }
            })
            tabRecyclerView?.visibility = View.VISIBLE
            tabAdapter?.notifyDataSetChanged()
        } else {
            tabRecyclerView?.visibility = View.GONE
        }
    }

    inner class TabAdapter(
        context: Context
    ) : RecyclerView.Adapter<VH>() {
        private var listener: OnClickCallback? = null

        private val selectedBg = R.drawable.newcar_series_dealer_tag_selected
        private val unSelectedBg = R.drawable.newcar_series_dealer_tag_unselected_white
        private val selectedTextColor = R.color.newcar_ff552e
        private val unSelectedTextColor = R.color.newcar_666666
        /**
         * Fixed item width, also used by the scroll offset math.
         */
        private val detailWidth = 135f.dpToPx().toInt()

        fun setOnClickListener(listener: OnClickCallback) {
            this.listener = listener
        }

        fun getItemWidth(): Int {
            return detailWidth
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Inflated with a null root, so the item has no layout params until onBindViewHolder
            // sets them.
            val inflate = View.inflate(
                this@SeriesProductTabView.context,
                R.layout.newcar_layout_series_product_detail_item,
                null
            )
            return VH(inflate)
        }

        override fun getItemCount(): Int = tabList.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = tabList[position]
            holder.priceView.text = item.price
            if (item.lowPrice.isBlank()) {
                holder.lowPriceView.visibility = View.GONE
            } else {
                holder.lowPriceView.visibility = View.VISIBLE
                setFont(
                    this@SeriesProductTabView.context,
                    holder.lowPriceView,
                    item.lowPrice,
                    12f
                )
            }
            // The flags are replaced whole, so a recycled holder loses the strike line when the
            // new item does not need it.
            if (item.priceDelateLine) {
                holder.priceView.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG
                        or Paint.ANTI_ALIAS_FLAG)
            } else {
                holder.priceView.paint.flags = Paint.ANTI_ALIAS_FLAG
            }
            holder.itemView.apply {
                // Selected tabs are 88 dp tall and the others 67 dp, so selecting a tab changes
                // the strip's row heights.
                this.layoutParams =
                    LinearLayout.LayoutParams(detailWidth, if (item.selected) 88f.dpToPx().toInt() else 67f.dpToPx().toInt())
                val params = this.layoutParams as ViewGroup.MarginLayoutParams
                // The first item gets a 10 dp left margin and the last a 10 dp right margin; a
                // single item gets both.
                params.setMargins(
                    if (position == 0) 10f.dpToPx().toInt() else 0, 0,
                    if (position == tabList.size - 1) 10f.dpToPx().toInt() else 0, 0
                )
                setBackgroundResource(if (item.selected) selectedBg else unSelectedBg)
                // The position is captured at bind time; setCurrentTab calls notifyDataSetChanged
                // after each selection, which rebinds every item with its current position.
                setOnClickListener {
                    listener?.onSelectItem(position, item.id, false)
                }
            }
            holder.titleView.apply {
                this.text = item.name
                this.setTextColor(
                    if (item.selected)
                        ContextCompat.getColor(this@SeriesProductTabView.context, selectedTextColor)
                    else
                        ContextCompat.getColor(this@SeriesProductTabView.context, unSelectedTextColor)
                )
            }
            holder.buttonView.apply {
                // The ask-price button is shown only on the selected tab.
                this.visibility = if (item.selected) View.VISIBLE else View.GONE
                this.text = item.buttonText
                setOnClickListener {
                    listener?.onAskPrice(position, item.id)
                }
            }

            // 展示标
            if (item.isProCar) {
                // Pro-car tabs show one of two tag images depending on selection, hiding the
                // other; all other tabs hide both.
                if (item.selected) {
                    holder.tagImageView.visibility = View.VISIBLE
                    holder.tagImageView.setImageURI("https://images.example/assets/tag_select.png")
                    holder.tagLowImageView.visibility = View.GONE

                } else {
                    holder.tagLowImageView.visibility = View.VISIBLE
                    holder.tagLowImageView.setImageURI("https://images.example/assets/tag_select_low.png")
                    holder.tagImageView.visibility = View.GONE
                }
            } else {
                holder.tagImageView.visibility = View.GONE
                holder.tagLowImageView.visibility = View.GONE
            }
        }
    }

    /**
     * Holds the item's subviews, looked up once when the holder is created so binds can reuse
     * them.
     */
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_item_title)
        var priceView: TextView = itemView.findViewById(R.id.tv_item_price)
        var lowPriceView: TextView = itemView.findViewById(R.id.tv_item_low_price)
        var buttonView: TextView = itemView.findViewById(R.id.tv_askprice)
        var tagLowImageView: SimpleDraweeView = itemView.findViewById(R.id.img_selected_low)
        var tagImageView: SimpleDraweeView = itemView.findViewById(R.id.img_selected)
    }
}
