/*
 * Shows line items as fixed-height cards in a RecyclerView, each with a horizontal picture pager,
 * price and brand details, and up to two action buttons. NewCarSLineAdapter builds LineViewHolder
 * instances, and each holder builds a PagerAdapter whose last page is a hint page rather than a
 * picture. Dragging past the last picture onto that hint page opens the item's detail action
 * through WBRouter, and the pager is then scrolled back to the last picture. Clicks, picture views
 * and a successful collect add to the item's score in place, which getItemScore reads back. The
 * OnItemClickListener passed in through setItemClickListener is told which position opened a
 * detail page and when a collect changes an item.
 */
package com.dortefen.newcar.lineflow.rv

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.BitmapUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.lineflow.data.BtnInfoParam
import com.dortefen.newcar.lineflow.data.LineItemInfo
import com.dortefen.newcar.lineflow.data.PicList
import com.dortefen.newcar.lineflow.view.LineFlowItemIndicator
import com.dortefen.newcar.seriesdetail.utils.CollectUtils
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter
import java.lang.ref.WeakReference

/**
 * The items in datas are changed in place (score, seed flag, button text and state, addScore
 * flags), so those changes last across rebinds and can be seen by whoever owns the list.
 */
class NewCarSLineAdapter(
    private val context: Context,
    private val fromCode: String,
    private var datas: List<LineItemInfo>
) : NewCarBaseRVAdapter<LineItemInfo, Unit, String, NewCarFeedEmptyBean>(context) {

        /**
         * setDetailPosition receives the adapter position whenever a picture, the card or the hint
         * page opens a detail page; onItemStatusChanged fires after a successful collect.
         */
        interface OnItemClickListener {
            fun setDetailPosition(position: Int)
            fun onItemStatusChanged()
        }
        /**
         * Handed to each holder when getViewHolder creates it, so setItemClickListener must be
         * called before the first holders are created or those holders keep null.
         */
        private var mClickListener: OnItemClickListener? = null
        /**
         * A single instance is shared by every holder and released in onDestroy.
         */
        private val collectUtils = CollectUtils()

        /**
         * Card height is the 4:3 picture height plus the fixed dp blocks above and below it; for a
         * 1080 px wide screen the picture part is 1080 / 4 * 3 = 810 px, and 105, 46 and 203 dp
         * are added to that.
         */
        val height = ScreenUtils.getScreenWidth(context) / 4.0f * 3 + ScreenUtils.dip2px(context, 105f) +
                ScreenUtils.dip2px(context, 46f) + ScreenUtils.dip2px(context, 203f)

        /**
         * Marks the first item as the seed and starts its score at 10; other items keep whatever
         * score they arrive with.
         */
        init {
            if (datas.size > 0) {
                datas[0]?.isSeed = true
                datas[0]?.score = 10
            }
            // For a logged-out user with more than one item, only the first item's store buttons
            // are reset to the uncollected label and state "0".
            if (!LoginPreferenceUtils.isLogin() && datas.size > 1) {
                datas[0].btnList?.forEach {
                    if (it.type == "store") {
                        it.text = "收藏"
                        it.state = "0"
                    }
                }
            }
        }


    override fun getFeedItem(position: Int): LineItemInfo? = datas[position]

    override fun getFeedItemCount(): Int = datas.size

    /**
     * Every row uses the same single view type.
     */
    override fun getFeedItemViewType(position: Int): Int = 1

    override fun getViewHolder(parent: ViewGroup, viewType: Int): NewCarBaseVH<*> {
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_line_flow_item, parent, false)
        (view.layoutParams as RecyclerView.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = this@NewCarSLineAdapter.height.toInt()
        }
        view.setBackgroundResource(R.drawable.newcar_line_flow_vp_item_bg)
        // The listener and the CollectUtils instance are captured when the holder is created, not
        // when it is bound.
        return LineViewHolder(height, view, fromCode, mClickListener, collectUtils)
    }

    /** 获取条目的分值*/
    fun getItemScore(position: Int): Int {
        // Positions at or past the end of the list give 0 instead of failing.
        if (position < datas.size) {
            return datas[position]?.score ?: 0
        }
        return 0
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        mClickListener = clickListener
    }

    /**
     * Clears Fresco's in-memory caches for the whole image pipeline, not only for this list, and
     * then releases the shared collect helper.
     */
    fun onDestroy() {
        FrescoWubaCore.getImagePipeline().clearMemoryCaches()
        collectUtils.onDestroy()
    }



    /**
     * Binds one LineItemInfo to the card; the pager listener, click listeners and buttons are all
     * rebuilt on every bind because holders are reused.
     */
    class LineViewHolder(
        private val height: Float,
        itemView: View,
        private val fromCode: String,
        val mClickListener: OnItemClickListener?,
        private val collectUtils: CollectUtils
    ) : NewCarBaseVH<LineItemInfo>(itemView) {
        val context: Context = itemView.context

        var vp: ViewPager? = itemView.findViewById(R.id.vp_item)
        var indicator: LineFlowItemIndicator? = itemView.findViewById(R.id.indicator_item)
        var tvTitle: TextView? = itemView.findViewById(R.id.tv_info_title)
        var tvLabel: TextView? = itemView.findViewById(R.id.tv_info_label)
        var tvPrice: TextView? = itemView.findViewById(R.id.tv_info_price)
        var tvUnit: TextView? = itemView.findViewById(R.id.tv_info_price_unit)
        var tvGuidePrice: TextView? = itemView.findViewById(R.id.tv_info_guide_price)
        var wvLogo: WubaDraweeView? = itemView.findViewById(R.id.wv_info_logo)
        var tvName: TextView? = itemView.findViewById(R.id.tv_info_name)
        var tvText: TextView? = itemView.findViewById(R.id.tv_info_text)
        var buttons: LinearLayout? = itemView.findViewById(R.id.ll_info_button)
        var clInfo: ConstraintLayout? = itemView.findViewById(R.id.cl_info_item)
        var clInfoLogo: ConstraintLayout? = itemView.findViewById(R.id.cl_info_logo)
        /**
         * Shared by every button in this holder, so a tap on either button within 200 ms of the
         * last accepted tap is ignored.
         */
        private var lastClickTime : Long= 0

        //获取临时的cateId
        fun getTempCateId(bean: LineItemInfo?): String {
            // Uses the item's own cateId when present, otherwise falls back to
            // NewCarConfigStrategy.mCateId for logging.
            val cateId = bean?.cateId
            if (!cateId.isNullOrEmpty()) {
                return cateId
            }
            return NewCarConfigStrategy.mCateId
        }

        /**
         * Nothing is bound when bean is null, so a recycled holder then keeps its previous
         * content.
         */
        override fun onBindView(bean: LineItemInfo?, position: Int) {
            bean?.let {
                // isFirst and isJump are new locals on each bind and are captured by that bind's
                // listener, so state from one item never reaches another.
                var isFirst = true
                bean.picList?.let {
                    var isJump = false
                    // The last picList entry is the hint page, so the indicator counts one fewer;
                    // with 4 entries it shows 3 dots.
                    indicator?.updateIndicatorCounts(it.size - 1)
                    indicator?.onPageSelected(0)
                    val adapter = PagerAdapter(context, it, bean.action, height, mClickListener, position, getTempCateId(bean))
                    vp?.adapter = adapter
                    // Removes the listener left by the previous bind of this reused holder before
                    // adding the new one.
                    vp?.clearOnPageChangeListeners()
                    vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                            // Only the scroll from the last picture (index size - 2) toward the
                            // hint page matters; for example an offset of 0.22 shows the
                            // keep-swiping text and disarms, 0.3 shows the release text and arms
                            // the jump, and 0.25 or anything up to 0.2 disarms.
                            if (position == it.size - 2) {
                                if (positionOffset.toDouble() > 0.2 && positionOffset.toDouble() < 0.25) {
                                    adapter.hintText?.text = "继续滑动查看详情"
                                    isJump = false
                                } else if (positionOffset > 0.25) {
                                    adapter.hintText?.text = "释放查看详情"
                                    isJump = true
                                } else {
                                    isJump = false
                                }
                            }
                        }

                        override fun onPageSelected(pos: Int) {
                            // Real picture pages only; the hint page is excluded.
                            if (pos != it.size - 1 && pos < it.size) {
                                // Adds the page index itself as score, once per picture: first
                                // viewing the third picture (pos 2) adds 2, and the first picture
                                // (pos 0) adds nothing.
                                if (it[pos].addScore) {
                                    addScore(bean, pos)
                                    it[pos].addScore = false
                                }
                                indicator?.onPageSelected(pos)
                            }
                            // Covers reaching the hint page without the settle jump firing, such
                            // as a fling; isFirst stops a second jump after a settle has already
                            // jumped.
                            if (isFirst && pos == it.size - 1) {
                                jumpDetailPage()
                            }
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                            // A new drag re-enables the page-selected jump. Jumping on settle
                            // clears isFirst, so the hint page being selected afterwards does not
                            // open the detail page a second time.
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                isFirst = true
                            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                                if (isJump) {
                                    isFirst = false
                                    jumpDetailPage()
                                }
                            }
                        }

                        // Clears the armed flag first so a later settle does not jump again, then
                        // logs, rewinds the pager, reports the position and navigates.
                        private fun jumpDetailPage() {
                            isJump = false
                            // The index logged is size + 1, one past the entry count, which marks
                            // the hint page rather than a picture.
                            val map = hashMapOf<String, Any>(
                                "index" to it.size + 1,
                                "number" to it.size
                            )
                            NewCarActionLogUtils.writeActionLog(context, "car_stream", "pic-transform", getTempCateId(bean), map)
                            // Posted so the rewind to the last picture runs after the current
                            // scroll callback, leaving the pictures showing when the user comes
                            // back.
                            vp?.post {
                                vp?.currentItem = it.size - 2
                            }
                            mClickListener?.setDetailPosition(position)
                            WBRouter.navigation(context, bean.action)
                        }
                    })
                }

                tvTitle?.text = bean.name
                tvLabel?.text = bean.property
                tvPrice?.apply {
                    // When lowPrice contains that marker, its last two characters are dropped and
                    // the separate unit view is shown instead.
                    if (bean.lowPrice.contains("至低")) {
                        tvUnit?.visibility = View.VISIBLE
                        setFont(context, this, bean.lowPrice.dropLast(2))
                    } else {
                        tvUnit?.visibility = View.GONE
                        setFont(context, this, bean.lowPrice)
                    }
                }
                // An empty or null showPrice clears the text, so a reused holder does not keep the
                // previous item's guide price.
                if (!bean.showPrice.isNullOrEmpty()) {
                    tvGuidePrice?.text = "指导价${bean.showPrice}"
                } else {
                    tvGuidePrice?.text = ""
                }
                tvName?.text = bean.brandInfo?.name ?: ""
                tvText?.text = bean.brandInfo?.text ?: ""
                wvLogo?.setImageURL(bean.brandInfo?.logo ?: "")

                // The logo area gives its 10 score points only once per item, through the
                // brandInfo addScore flag, and does nothing when the brand action is empty.
                clInfoLogo?.setOnClickListener {
                    bean.brandInfo?.let { data ->
                        if (data.action.isNotEmpty()) {
                            if (data.addScore) {
                                addScore(bean, 10)
                                bean.brandInfo?.addScore = false
                            }
                            NewCarActionLogUtils.writeActionLog(context, "car_stream", "brand-transform", getTempCateId(bean))
                            WBRouter.navigation(context, data.action)
                        }
                    }
                }
                // The whole info block opens the item action; like the logo, it adds 10 only the
                // first time.
                clInfo?.setOnClickListener {
                    bean.action?.let { action->
                        if (action.isNotEmpty()) {
                            if (bean.addScore) {
                                addScore(bean, 10)
                                bean.addScore = false
                            }
                            mClickListener?.setDetailPosition(position)
                            NewCarActionLogUtils.writeActionLog(context, "car_stream", "line-transform", getTempCateId(bean))
                            WBRouter.navigation(context, action)
                        }
                    }
                }

                // Buttons are rebuilt from scratch on each bind, so the old views and their
                // listeners are dropped.
                buttons?.removeAllViews()
                // At most the first two buttons are shown.
                bean.btnList?.take(2)?.forEachIndexed { i, data ->
                    val view = TextView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ScreenUtils.dip2px(context, 95f), ScreenUtils.dip2px(context, 34f)
                        ).apply {
                            // The last shown button gets a 16 dp right margin and the one before
                            // it 7 dp; with a single button, that button is the last one.
                            if (i == bean.btnList?.take(2)?.size!! - 1) {
                                setMargins(0, 0, ScreenUtils.dip2px(context, 16f), 0)
                            } else {
                                setMargins(0, 0, ScreenUtils.dip2px(context, 7f), 0)
                            }
                        }
                        text = data.text
                        setTextColor(Color.WHITE)
                        textSize = 14f
                        gravity = Gravity.CENTER
                        // A store button in state "0" uses the uncollected background; any other
                        // state uses the collected one, and every other button type uses the first
                        // style.
                        setBackgroundResource(when(data.type) {
                            "store" -> {
                                if (data.state == "0") R.drawable.newcar_line_flow_info_button2_bg
                                else R.drawable.newcar_line_flow_info_button3_bg
                            }
                            else -> R.drawable.newcar_line_flow_info_button1_bg
                        })
                        setOnClickListener {
                            // A tap less than 200 ms after the last accepted tap in this holder is
                            // dropped.
                            if (System.currentTimeMillis() - lastClickTime < 200) return@setOnClickListener
                            lastClickTime = System.currentTimeMillis()
                            if (data.type == "store") {
                                NewCarActionLogUtils.writeActionLog(context, "car_stream", "collect-click", getTempCateId(bean))
                                collect(data.state, data.param, this, bean)
                            } else {
                                // A non-store button gives its 10 points once, writes a normal and
                                // a real-time log, then navigates to its action.
                                if (data.addScore) {
                                    addScore(bean, 10)
                                    data.addScore = false
                                }
                                NewCarActionLogUtils.writeActionLog(context, "car_stream", "price-click", getTempCateId(bean))
                                NewCarActionLogUtils.writeRealTimeActionLog(context, "detail", "im", getTempCateId(bean))
                                WBRouter.navigation(context, data.action)
                            }
                        }
                    }
                    buttons?.addView(view)
                }
            }
        }

        /**
         * Adds straight to the shared item, so getItemScore sees the change at once.
         */
        fun addScore(data: LineItemInfo, score: Int) {
            data.score += score
        }

        private fun collect(state: String?, param: BtnInfoParam?, view: TextView, bean: LineItemInfo) {
            // Only an uncollected button with a lineId starts a collect; any other state does
            // nothing on click.
            if (state == "0") {
                param?.lineId?.let {
                    collectUtils.collect(context, "", fromCode, it, false, true,
                        object : CollectUtils.CollectCallBack {
                            override fun collectSuccess(storeStatus: Boolean) {
                                if (storeStatus) {
                                    // Writes the collected text and state "1" into the item's
                                    // buttons so the next bind draws the collected look.
                                    bean.btnList?.forEach {
                                        if (it.type == "store") {
                                            it.text = "已收藏"
                                            it.state = "1"
                                        }
                                    }
                                    addScore(bean, 10)
                                    view.text = "已收藏"
                                    // Clears the click action so a collected button cannot start
                                    // another collect from this view.
                                    view.setOnClickListener { }
                                    view.setBackgroundResource(R.drawable.newcar_line_flow_info_button3_bg)
                                    mClickListener?.onItemStatusChanged()
                                }
                            }

                            // A failed collect leaves the button and the score unchanged.
                            override fun collectFail() {

                            }
                        })
                }
            }
        }

        override fun onViewRecycled() {

        }

        override fun onViewCreated(view: View) {

        }
    }



    /**
     * Pages one item's picList: every entry except the last is a picture page, and the last entry
     * becomes the hint page.
     */
    class PagerAdapter(val context: Context, private val picList: List<PicList>, private val action: String, val height: Float,
                               private val mClickListener: OnItemClickListener?, val pos: Int, private val tempCateId: String) : androidx.viewpager.widget.PagerAdapter(){
        /**
         * Set whenever the hint page is instantiated and read by the holder's scroll listener; it
         * stays null until the pager has created that page.
         */
        var hintText: TextView? = null
        /**
         * instantiateItem returns the page view itself as its key, so comparing by identity is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun getCount(): Int = if(picList.isNotEmpty()) picList.size else 0

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pic = picList[position]
            // The last position always gets the hint layout, whatever that entry's picture is.
            val view : View =  if (position == picList.size - 1){
                getHintView(pic)
            } else {
                getPicView(position, pic)
            }
            container.addView(view)
            return view
        }

        private fun getPicView(position: Int, pic: PicList): View {
            val view = View.inflate(context, R.layout.newcar_line_flow_vp_item, null)
            view.setBackgroundResource(R.drawable.newcar_line_flow_vp_item_bg)
            // Weak references keep the pending image request from holding on to the page view or
            // the Activity.
            val imageViewRef: WeakReference<WubaDraweeView?> = WeakReference(view.findViewById(R.id.wv_vp_bg))
            val contextRef: WeakReference<Context> = WeakReference(context)
            val dataSource = FrescoWubaCore.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(pic.pic)), contextRef.get())
            // With CallerThreadExecutor the callback runs on whatever thread delivers the result,
            // so the view update is posted through the Activity; when the context is not an
            // Activity, no blurred background is set.
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        if (!bitmap.isRecycled) {
                            // If blurring gives null the background stays hidden.
                            val blurredBitmap = BitmapUtils.fastBlur(bitmap, 0.5f, 10) ?: return
                            (contextRef.get() as? Activity)?.runOnUiThread {
                                if (imageViewRef.get() != null) {
                                    imageViewRef.get()?.visibility = View.VISIBLE
                                    imageViewRef.get()?.scaleType = ImageView.ScaleType.CENTER_CROP
                                    imageViewRef.get()?.setImageBitmap(blurredBitmap)
                                }
                            }
                        }
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
            }, CallerThreadExecutor.getInstance())

            // The foreground picture is full width with a 4:3 height from integer division (1080 /
            // 4 * 3 = 810) and sits 105 dp below the top, matching the card height computed above.
            view.findViewById<WubaDraweeView>(R.id.wv_vp_pic)?.layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getScreenWidth(context) / 4 * 3).apply {
                    topMargin = ScreenUtils.dip2px(context, 105f)
                    topToTop = R.id.wv_vp_bg
                }
            view.findViewById<WubaDraweeView>(R.id.wv_vp_pic)?.setImageURL(pic.pic)
            view.findViewById<WubaDraweeView>(R.id.wv_vp_pic)?.setOnClickListener {
                // Logs the picture's 1-based index and the full entry count, hint page included.
                val map = hashMapOf<String, Any>(
                    "index" to position+1,
                    "number" to picList.size
                )
                NewCarActionLogUtils.writeActionLog(context, "car_stream", "pic-transform", tempCateId, map)
                mClickListener?.setDetailPosition(pos)
                if (this@PagerAdapter.action.isNotEmpty()) {
                    WBRouter.navigation(context, action)
                }
            }
            // Counts pictures without the hint page: with 4 entries the first page reads 1/3.
            if (picList.size > 1) {
                view.findViewById<TextView>(R.id.tv_vp_num)?.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_vp_num).text = "${position + 1}/${picList.size - 1}"
            } else {
                view.findViewById<TextView>(R.id.tv_vp_num)?.visibility = View.GONE
            }

            return view
        }

        private fun getHintView(pic: PicList): View {
            val view = View.inflate(context, R.layout.newcar_line_flow_vp_hint, null)
            // The hint image is sized like the picture pages, full width with a 4:3 height and a
            // 105 dp top offset, so the pages line up.
            view.findViewById<ImageView>(R.id.wv_vp_hint)?.layoutParams = ConstraintLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context) / 4 * 3)
                .apply {
                    topMargin = ScreenUtils.dip2px(context,105f)
                    topToTop = R.id.wv_vp_hint_bg
                }
            // Replaced each time the hint page is instantiated, so the scroll listener always
            // updates the newest hint view.
            hintText = view.findViewById(R.id.tv_vp_hint)

            return view
        }

        /**
         * The cast assumes the container is a ViewPager; the page view returned as the key is the
         * one removed.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (container as ViewPager).removeView(obj as View)
        }
    }


}
