/*
 * Renders the home recommendation feed. Each SuggestCarListItem's type string selects a slide,
 * line, business, card or ad holder, and an unknown type falls back to the base adapter's empty
 * holder. The four holders defined here write a show log on every bind and route taps to the
 * item's action through WBRouter. Line items also report taps through LineTagListener, which is
 * handed to each line holder when the holder is created, so it must be set before the list is
 * first laid out. The two top-level helpers build the type/index (and lineID) maps shared by these
 * logs.
 */
package com.dortefen.newcar.home.adapter

import android.content.Context
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.viewholder.NewCarHomeAdVH
import com.dortefen.newcar.home.data.bean.SuggestCarListItem
import com.dortefen.newcar.home.data.bean.SuggestSlidePicItem
import com.dortefen.newcar.home.widget.NewCarGuideView
import com.dortefen.newcar.home.widget.NewCarTodayNewsView
import com.dortefen.newcar.home.widget.OnGuideViewEventCallback
import com.dortefen.newcar.home.widget.OnTodayNewsViewEventCallback
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter

/**
 *
 * 卡片展示日志
 *
 * @param context        上下文
 * @param type           类型
 * @param position       卡片的索引
 */
fun writeLogAboutShow(context: Context, type: String, position: Int) {
    // The log map holds the item's type string and its adapter position, e.g. {type=line,
    // index=3}.
    val map = HashMap<String, Any>()
    map["type"] = type
    map["index"] = position
    NewCarActionLogUtils.writeActionLog(
        context, "newcar"
        , "recom-card-show"
        , NewCarConfigStrategy.mCateId
        , map
    )
}

/**
 *
 * 点击卡片日志
 *
 * @param context        上下文
 * @param type           类型
 * @param position       点击的索引
 * @param lineID         车系ID
 */
fun writeLogAboutClick(context: Context, type: String, position: Int, lineID: String) {
    // Same map as the show log plus the series id, sent as the click action instead.
    val map = HashMap<String, Any>()
    map["type"] = type
    map["index"] = position
    map["lineID"] = lineID
    NewCarActionLogUtils.writeActionLog(
        context, "newcar"
        , "recom-card-click"
        , NewCarConfigStrategy.mCateId
        , map
    )
}

/**
 * Items come from the fixed list given at construction; the base class is only asked for counts,
 * items and view types by position.
 */
class NewCarSuggestAdapter(private val context: Context,
                           private val list: List<SuggestCarListItem>) : NewCarBaseRVAdapter<SuggestCarListItem, Unit, String, NewCarFeedEmptyBean>(context) {

    /**
     * These ids exist only inside this adapter; 0 is reserved for unknown types.
     */
    private val TYPE_SLIDE = 1

    private val TYPE_LINE = 2

    private val TYPE_BUSINESS = 3

    private val TYPE_CARD = 4
    //广告
    private val HOME_AD = 5

    var listener: NewCarSuggestAdapter.LineTagListener? = null

    override fun getFeedItemCount(): Int {
        return list.size
    }

    override fun getFeedItem(position: Int): SuggestCarListItem? {
        // Out-of-range positions yield null rather than throwing.
        return list.getOrNull(position)
    }

    override fun getFeedItemViewType(position: Int): Int {
        // A null item or an unrecognised type string maps to 0, which getViewHolder turns into an
        // empty holder.
        return when (list.getOrNull(position)?.type) {
            "slide" -> {
                TYPE_SLIDE
            }
            "line" -> {
                TYPE_LINE
            }
            "business" -> {
                TYPE_BUSINESS
            }
            "card" -> {
                TYPE_CARD
            }
            "ad" -> {
                HOME_AD
            }
            else -> {
                0
            }
        }
    }

    override fun getViewHolder(parent: ViewGroup?, viewType: Int): NewCarBaseVH<*> {
        // A null parent cannot be inflated into, so every branch then falls back to the empty
        // holder as well.
        return if (viewType == TYPE_SLIDE) {
            parent?.let { getSlideView(it) } ?: getEmptyViewHolder(parent)
        } else if (viewType == TYPE_BUSINESS) {
            parent?.let { getBusinessView(it) } ?: getEmptyViewHolder(parent)
        } else if (viewType == TYPE_LINE) {
            parent?.let { getLineView(it, listener) } ?: getEmptyViewHolder(parent)
        } else if (viewType == TYPE_CARD) {
            parent?.let { getCardView(it) } ?: getEmptyViewHolder(parent)
        } else if (viewType == HOME_AD) {
            parent?.let { getImgAdView(it) } ?: getEmptyViewHolder(parent)
        } else {
            getEmptyViewHolder(parent)
        }
    }

    private fun getLineView(parent: ViewGroup, listener: NewCarSuggestAdapter.LineTagListener?): NewCarBaseVH<*> {
        val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_home_suggest_line_item, parent, false)
        return SuggestLineViewHolder(inflate, listener)
    }

    private fun getCardView(parent: ViewGroup): NewCarBaseVH<*> {
        val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_home_suggest_card_item, parent, false)
        return SuggestCardViewHolder(inflate)
    }

    private fun getImgAdView(parent: ViewGroup): NewCarBaseVH<*> {
        val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_home_suggest_ad_item, parent, false)
        return NewCarHomeAdVH(inflate)
    }

    private fun getBusinessView(parent: ViewGroup): NewCarBaseVH<*> {
        val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_home_suggest_business_item, parent, false)
        return SuggestBusinessViewHolder(inflate)
    }

    private fun getSlideView(parent: ViewGroup): NewCarBaseVH<*> {
        val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_home_suggest_slide_item, parent, false)
        return SuggestSlideViewHolder(inflate)
    }

    interface LineTagListener {
        fun commitTag(position: Int, lineId: String)
    }

    /**
     * Binds a "slide" item to NewCarGuideView: a title, a more-button label and one guide item per
     * picture, each carrying its SuggestSlidePicItem as extra.
     */
    class SuggestSlideViewHolder(private val view: View) : NewCarBaseVH<SuggestCarListItem>(view) {

        private val guideView: NewCarGuideView = view.findViewById(R.id.guideView)

        override fun onViewCreated(view: View?) {

        }

        override fun onBindView(bean: SuggestCarListItem?, position: Int) {
            bean?.let {
                writeLogAboutShow(view.context, it.type, position)
                val title = it.title
                val btnName = it.moreBtn?.text?:""
                // A missing picList becomes an empty list, so the guide view is still given a
                // title and button.
                val list = it.picList?.map {
                    NewCarGuideView.Item(it.pic, it)
                }?.toMutableList() ?: mutableListOf()
                guideView.setData(title, btnName, list)

                // A new callback is registered on every bind, so it always refers to the item that
                // was bound last.
                guideView.registerGuidViewEventCallback(object :OnGuideViewEventCallback{
                    override fun onClickItemListener(position: Int, item: NewCarGuideView.Item) {

                        val hashMap = HashMap<String, Any>()
                        (item.extra as? SuggestSlidePicItem)?.apply {
                            hashMap["name"] = this.title
                        }
                        NewCarActionLogUtils.writeActionLog(view.context, "newcar", "recom-focus-click", NewCarConfigStrategy.mCateId, hashMap)
                        (item.extra as? SuggestSlidePicItem)?.let {
                            WBRouter.navigation(view.context, it.action)
                        }
                    }

                    override fun onClickMoreListener() {
                        // A missing more-button or action is passed to the router as an empty
                        // path.
                        WBRouter.navigation(view.context, it.moreBtn?.action ?: "")
                    }

                })
            }

        }

        override fun onViewRecycled() {

        }
    }


    /**
     * Binds a "card" item to NewCarTodayNewsView. A content tap logs a click with the item's
     * lineId before navigating, while the more button navigates without a log.
     */
    class SuggestCardViewHolder(private val view: View) : NewCarBaseVH<SuggestCarListItem>(view) {

        private val todayNewsView: NewCarTodayNewsView = view.findViewById(R.id.todayNewsView)

        override fun onViewCreated(view: View?) {

        }

        override fun onBindView(bean: SuggestCarListItem?, position: Int) {
            bean?.let {
                writeLogAboutShow(view.context, it.type, position)
                val title = it.title
                val btnName = it.moreBtn?.text?:""
                todayNewsView.setData(title, btnName, it.icon, it.content)

                todayNewsView.registerTodayNewsEventCallback(object : OnTodayNewsViewEventCallback{
                    override fun onClickContentListener() {
                        writeLogAboutClick(view.context, it.type, position, it.lineId)
                        WBRouter.navigation(view.context, it.action)
                    }

                    override fun onClickMoreListener() {
                        WBRouter.navigation(view.context, it.moreBtn?.action ?: "")
                    }

                })
            }

        }

        override fun onViewRecycled() {

        }
    }

    /**
     * Binds a "line" item as a half-width tile with a picture, name, prices and an optional cover
     * of up to three tag buttons that the user can close.
     */
    class SuggestLineViewHolder(private val view: View, private val listener: NewCarSuggestAdapter.LineTagListener?) : NewCarBaseVH<SuggestCarListItem>(view) {

        private val clArea: ConstraintLayout = view.findViewById(R.id.cl_area)

        private val pic: WubaDraweeView = view.findViewById(R.id.wv_pic)

        private val name: TextView = view.findViewById(R.id.name)

        private val property: TextView = view.findViewById(R.id.property)

        private val tvPrice: TextView = view.findViewById(R.id.tv_item_price)

        private val tvUnit: TextView = view.findViewById(R.id.tv_price_unit)

        private val tvRange: TextView = view.findViewById(R.id.tv_item_range)

        private val clCover: LinearLayout = view.findViewById(R.id.cl_cover)

        private val close: ImageView = view.findViewById(R.id.iv_close)

        private val llContent: LinearLayout = view.findViewById(R.id.ll_content)


        override fun onViewCreated(view: View?) {

        }

        override fun onBindView(bean: SuggestCarListItem?, position: Int) {
            bean?.let {
                writeLogAboutShow(view.context, it.type, position)
                view.context?.let { context ->
                    //32: 清除整个页面边距
                    val width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 32f)) / 2
                    val height = width * 3 / 4
                    clArea.layoutParams.width = width
                    // The tile keeps the computed width while its height follows the content below
                    // the fixed-size picture.
                    clArea.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    pic.layoutParams.width = width
                    pic.layoutParams.height = height
                }
                pic.setImageURL(it.pic)
                // Navigation and its click log happen only for a non-empty action, but commitTag
                // is called on every tap.
                clArea.setOnClickListener { _ ->
                    it.action?.takeIf { path -> path.isNotEmpty() }?.let { path ->
                        writeLogAboutClick(view.context, it.type, position, it.lineId)
                        WBRouter.navigation(view.context, path)
                    }
                    listener?.commitTag(position, it.lineId)
                }
                name.text = it.name
                property.text = it.property
                // When lowPrice carries this marker, its last two characters are dropped and the
                // unit view is shown, e.g. "12.98至低" → "12.98"; otherwise the price is shown as is
                // and the unit is hidden.
                if (it.lowPrice.contains("至低")) {
                    tvUnit.visibility = View.VISIBLE
                    setFont(tvPrice.context, tvPrice, it.lowPrice.dropLast(2)) // 手动去除掉“至低”的字样
                } else {
                    tvUnit.visibility = View.GONE
                    setFont(tvPrice.context, tvPrice, it.lowPrice)
                }

                // 中划线
                tvRange.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                tvRange.text = it.showPrice
                clCover.visibility = if (it.cover?.isCover == true) View.VISIBLE else View.GONE
                //覆盖层拦截点击事件向下扩散
                clCover.setOnTouchListener { _, _ ->
                    true
                }
                // Clearing cover on the bean keeps the cover hidden when this item is bound again.
                close.setOnClickListener { _ ->
                    if (clCover.visibility == View.VISIBLE) {
                        clCover.visibility = View.GONE
                    }
                    it.cover = null
                    //关闭日志
                    writeLineLog("recom-mask-close", null)
                }
                // The content is cleared first because holders are reused, and tag views from an
                // earlier bind would otherwise pile up.
                if (it.cover?.isCover == true) {
                    llContent.removeAllViews()
                    //日志
                    val hashMap = HashMap<String, Any>()
                    hashMap["type"] = "line"
                    hashMap["label-types"] = it.cover?.types ?: ""
                    writeLineLog("recom-mask-show", hashMap)

                    // One LayoutParams instance is shared by all the tag views: 30dp tall, full
                    // width, with a 12dp top margin.
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(view.context, 30f))
                    layoutParams.topMargin = ScreenUtils.dip2px(view.context, 12f)
                    // A null or empty tag list adds no views, and only the first three tags are
                    // shown.
                    it.cover?.tagList?.takeIf { tagList -> tagList.size > 0 }?.also { tagList ->
                        tagList.take(3).forEach { tag ->
                            val textView = TextView(view.context)
                            textView.background = textView.resources.getDrawable(R.drawable.newcar_home_suggest_cover_item_bg)
                            textView.layoutParams = layoutParams
                            textView.text = tag.name
                            textView.setTextColor(Color.parseColor("#060606"))
                            textView.textSize = 13f
                            textView.gravity = Gravity.CENTER
                            // A tag with a null or empty action ignores taps and writes no log.
                            textView.setOnClickListener { _ ->
                                tag.action?.takeIf { path -> path.isNotEmpty() }?.let { path ->
                                    //日志
                                    val whqMap = HashMap<String, Any>()
                                    whqMap["type"] = "line"
                                    whqMap["label-type"] = tag.type
                                    writeLineLog("recom-mask-click", whqMap)

                                    WBRouter.navigation(textView.context, path)
                                }
                            }
                            llContent.addView(textView)
                        }
                    }
                }
            }
        }

        /**
         * The map may be null, as for the mask-close log, which then carries no extra fields.
         */
        private fun writeLineLog(action: String, map: HashMap<String, Any>?) {
            NewCarActionLogUtils.writeActionLog(view.context, "newcar", action, NewCarConfigStrategy.mCateId, map)
        }

        override fun onViewRecycled() {

        }
    }

    /**
     * Binds a "business" item as a picture of the same half-screen size as line tiles, with a
     * title and subtitle, and the whole area opens the item's action.
     */
    class SuggestBusinessViewHolder(private val view: View) : NewCarBaseVH<SuggestCarListItem>(view) {

        private val pic: WubaDraweeView = view.findViewById(R.id.wv_pic)

        private val title: TextView = view.findViewById(R.id.title)

        private val subTitle: TextView = view.findViewById(R.id.sub_title)

        private val clArea: ConstraintLayout = view.findViewById(R.id.cl_area)

        override fun onViewCreated(view: View?) {

        }

        override fun onBindView(bean: SuggestCarListItem?, position: Int) {
            bean?.let {
                writeLogAboutShow(view.context, it.type, position)
                view.context?.let { context ->
                    //32: 清除整个页面边距
                    val width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 32f)) / 2
                    val height = width * 3 / 4
                    pic.layoutParams.width = width
                    pic.layoutParams.height = height
                }
                pic.setImageURL(it.pic)
                // Taps do nothing unless the action is non-empty; the click is logged only when
                // navigation happens.
                clArea.setOnClickListener { _ ->
                    it.action?.takeIf { path -> path.isNotEmpty() }?.let { path ->
                        writeLogAboutClick(view.context, it.type, position, it.lineId)
                        WBRouter.navigation(view.context, path)
                    }
                }
                title.text = it.title
                subTitle.text = it.content
            }
        }

        override fun onViewRecycled() {

        }
    }

}
