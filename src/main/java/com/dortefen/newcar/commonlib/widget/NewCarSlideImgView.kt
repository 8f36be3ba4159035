/*
 * Inflates a slide-image layout, sized from XML ratio attributes, and in bindData feeds its
 * ViewPager the combined images of up to three items, keeping a tab indicator and an "n/total"
 * counter in step. Tapping an indicator tab jumps the pager to that tab. Each page change is
 * mapped back to an item by its endPos, which moves the indicator. isDrag is shared by both paths
 * so that tab jumps don't log a swipe. The nested PagerAdapter builds one of three page layouts
 * per image type and sends clicks to navigation and action logs; price pages can fetch and show a
 * dealer dialog. set(lineId) must run before bindData for the id to reach the adapter.
 */
package com.dortefen.newcar.commonlib.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.data.bean.ImageInfo
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgItem
import com.dortefen.newcar.seriesdetail.widget.DealerDialog
import com.dortefen.newcar.seriesdetail.widget.SeriesTopPagerIndicator
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONException
import org.json.JSONObject
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarSlideImgView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Highest 1-based page the user has reached, starting at 1. It only grows, through setMaxPage.
     */
    var maxPage: Int = 1
        private  set

    private var lineId: String = ""
    private var arrow = true
    private var dealerDialog: DealerDialog? = null

    /**
     * Cleared by an indicator tap before it moves the pager, so the page-selected callback can
     * tell a swipe from a tab jump.
     */
    internal var isDrag = true

    init {

        // Defaults are an arrow shown, a 4:3 width-to-height ratio, and zero left and right
        // padding in dp.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.NewCarSlideImgViewPager)
        arrow = typeArray.getBoolean(R.styleable.NewCarSlideImgViewPager_newcar_slide_arrow,true)
        val size = typeArray.getInt(R.styleable.NewCarSlideImgViewPager_newcar_slide_width_p,4)
        val height = typeArray.getInt(R.styleable.NewCarSlideImgViewPager_newcar_slide_height_p,3)
        val leftP = typeArray.getInt(R.styleable.NewCarSlideImgViewPager_newcar_slide_padding_left,0)
        val rightP = typeArray.getInt(R.styleable.NewCarSlideImgViewPager_newcar_slide_padding_right,0)

        val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_slide_img_view,null,false)
        // Width available to the view: screen width minus both paddings, converted from dp to px.
        val sideWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context,leftP.toFloat()) - ScreenUtils.dip2px(context,rightP.toFloat())
        // Integer division runs before the multiply. With a 1080 px screen, no padding and 4:3,
        // this gives 1080 / 4 * 3 = 810 px; with 1081 px it still gives 810.
        inflate.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,sideWidth / size * height)

        addView(inflate)

    }

    /**
     * Only hides the gradient and spacer views. Passing true leaves them as they are and does not
     * show them again.
     */
    fun setBgGradient(isGradient:Boolean){
        if(!isGradient) {
            findViewById<View>(R.id.bg_gradient).visibility = GONE
                findViewById<View>(R.id.view_space).visibility = GONE

        }
    }

    /**
     * Stored only; bindData hands it to a new PagerAdapter, so a later call does not reach a pager
     * that is already bound.
     */
    fun set(lineId: String) {
        this.lineId = lineId
    }


    @SuppressWarnings("unchecked")
    fun bindData(bean: SlideImgAreaBean?) {

        if (bean == null) return

        val indicator = findViewById<SeriesTopPagerIndicator>(R.id.series_top_indicator)
        val pager = findViewById<ViewPager>(R.id.series_top_vp)

        val textView = findViewById<TextView>(R.id.series_top_image_all)
        // Items with no images are dropped and at most the first three that remain are kept. A
        // null list stays null.
        val bwList: List<SlideImgItem>? = bean.list?.filter { item -> item.img_list.isNotEmpty() }?.take(3)

        if (!bwList.isNullOrEmpty()) {
            indicator.updateIndicatorCounts(bwList,arrow)
            indicator.onPageSelected(0)
            // Jumps without animation. ViewPager reports the selection before setCurrentItem
            // returns, while isDrag is false, so the swipe log is skipped. isDrag is set back to
            // true only for "store" beans, the only case that reads it.
            indicator.onIndicatorSelected = { position, title ->
                isDrag = false
                pager.setCurrentItem(position, false)
                if(bean.typeImg == "store"){
                    val map = HashMap<String, Any>()
                    map["name"] = title
                    NewCarActionLogUtils.writeActionLog(context, "newcar-collection", "information-tab-click", NewCarConfigStrategy.mCateId, map)
                    isDrag = true
                }

            }
        }

        // getImgList gives null for a null or empty bwList. The pager then gets one ImageInfo
        // built from two empty strings, so it always has at least one page.
        val images: List<ImageInfo> = getImgList(bwList) ?: listOf(ImageInfo("", ""))

        // The adapter keeps its own copy of the dialog reference, so a dialog it creates is not
        // written back to this view's field.
        pager.adapter = PagerAdapter(context, images, lineId, dealerDialog)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The counter shows total.num, not the number of loaded images, so the two can differ.
            override fun onPageSelected(position: Int) {

                bean.total?.apply {
                    textView.text = "${position + 1}/${this.num}"
                    setMaxPage(position + 1)
                }
                // endPos is treated as the last pager position of an item, and the first item
                // whose endPos is at or above the position wins. With endPos 4, 9 and 14, position
                // 6 selects index 1. The return leaves onPageSelected itself, because
                // forEachIndexed is inline.
                bwList?.forEachIndexed { index, imageInfo ->
                    if (position <= imageInfo.endPos) {
                        if(bean.typeImg == "store" && isDrag){
                            isDrag = true
                            val map = HashMap<String, Any?>()
                            map["name"] = imageInfo.title
                            NewCarActionLogUtils.writeActionLog(context, "newcar-collection", "information-slip-click", NewCarConfigStrategy.mCateId, map)
                        }
                        indicator.onPageSelected(index)
                        return
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // With no total, the counter is left exactly as the layout inflated it.
        bean.total?.apply {
            if (this.num == 0) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                if (arrow) {
                    val drawable = context.resources.getDrawable(R.drawable.newcar_series_img_indicator_bg) as Drawable
                    // Bounds must be set before setCompoundDrawables, which uses them as they are;
                    // here they are 5 x 9 dp.
                    drawable.setBounds(0, 0, ScreenUtils.dip2px(context, 5f), ScreenUtils.dip2px(context, 9f))
                    textView.compoundDrawablePadding = ScreenUtils.dip2px(context, 5f)
                    textView.setCompoundDrawables(null, null, drawable, null)
                }
                textView.text = "1/${this.num}"
                setMaxPage(1)
                textView.setOnClickListener {
                    val map = HashMap<String, Any>()
                    map["title"] = "总数"
                    NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "class-click", NewCarConfigStrategy.mCateId, map)
                    // Opens the action supplied with total, not anything tied to the current page.
                    WBRouter.navigation(context, this.action)
                }
            }
        }
    }

    internal fun setMaxPage(num: Int) {
        if (num > maxPage) {
            maxPage = num
        }
    }


    // Concatenates the image lists of all items into one list
    private fun getImgList(result: List<SlideImgItem>?): List<ImageInfo>? {
        // Returns null for a null input and also for an empty list, since reduceOrNull has nothing
        // to fold. Each + builds a new list, so [a, b] and [c] give [a, b, c].
        return result?.map { bean -> bean.img_list }?.reduceOrNull { acc, list -> acc + list }
    }

    /**
     * Pages are built fresh in each instantiateItem call, and each page's type picks its layout.
     */
    class PagerAdapter(val context: Context, val list: List<ImageInfo>, val lineId: String?,var dealerDialog: DealerDialog?) : androidx.viewpager.widget.PagerAdapter() {


        @SuppressWarnings("unchecked")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // "price" and "praise" get their own layouts. Every other type, null included, uses
            // the series layout.
            val item = list[position]
            val v = when {
                "price" == item.type -> getPriceItemView(item)
                "praise" == item.type -> getPraiseView(item)
                else -> getSeriesItemView(item)
            }
            // The returned view is also the page key: isViewFromObject compares against it and
            // destroyItem removes it.
            container.addView(v)
            return v
        }


        override fun isViewFromObject(view: View, obj: Any) = view == obj


        @SuppressWarnings("unchecked")
        private fun getPriceItemView(item: ImageInfo): View {


            val v = View.inflate(context, R.layout.newcar_store_price_img_item, null)
            val draweeView = v.findViewById<WubaDraweeView>(R.id.wv_store_price_img)
            draweeView.setImageURL(item.url)
            val tvTitle = v.findViewById<TextView>(R.id.tv_store_price_title)
            val tvDes = v.findViewById<TextView>(R.id.tv_store_price_des)
            val tvFirst = v.findViewById<TextView>(R.id.tv_store_price_first)
            val tvSecond = v.findViewById<TextView>(R.id.tv_store_price_second)
            val layout = v.findViewById<LinearLayout>(R.id.bt_store_price_container)


            draweeView.setOnClickListener {
                // An empty action is turned into null before navigation.
                WBRouter.navigation(context, item.action?.takeIf { it.isNotEmpty() })
            }

            tvTitle.text = item.title
            tvDes.text = item.name
            tvFirst.text = item.lowPrice

            tvSecond.text = item.showPrice
            // Strike-through is added to the paint flags the TextView already had, marking the
            // original price.
            tvSecond.paint.apply {
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            // The label is hidden when it is null or empty.
            v.findViewById<TextView>(R.id.tv_store_price_label)?.apply {
                this.text = item.label
                this.visibility = if(item.label.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            v.findViewById<TextView>(R.id.tv_store_price_label).text = item.label

            // Each button becomes a 63 x 22 dp TextView with a 10 dp bottom margin, added to the
            // container in list order.
            val buttons = item.btnList
            if (buttons != null) {

                for (button in buttons) {
                    val btn = TextView(context)
                    btn.setBackgroundResource(R.drawable.newcar_store_img_price_btn_bg)
                    val layoutParams = ViewGroup.MarginLayoutParams(ScreenUtils.dip2px(btn.context, 63f), ScreenUtils.dip2px(btn.context, 22f))
                    layoutParams.setMargins(0, 0, 0, ScreenUtils.dip2px(btn.context, 10f))
                    btn.layoutParams = layoutParams
                    btn.text = button.text
                    btn.gravity = Gravity.CENTER
                    btn.textSize = 11f
                    btn.setTextColor(Color.WHITE)
                    btn.setOnClickListener {
                        // "askPrice" needs a non-empty action. "dealer" ignores the action and
                        // passes its param, or an empty string when param is null, to the dialog.
                        if (!button.action.isNullOrEmpty() && "askPrice" == button.typeImg) {
                            WBRouter.navigation(btn.context, button.action)
                            NewCarActionLogUtils.writeActionLog(btn.context, "newcar-collection", "price-click", NewCarConfigStrategy.mCateId)

                        } else if ("dealer" == button.typeImg) {
                            NewCarActionLogUtils.writeActionLog(btn.context, "newcar-collection", "dealer-click", NewCarConfigStrategy.mCateId)
                            showDealerDialog(button.param ?: "")
                        }
                    }
                    layout.addView(btn)
                }

            }
            return v

        }

        private fun showDealerDialog(param: String) {

            // param must be JSON object text. JSONObject throws on anything else, including the
            // empty string used when param is null, and then no dialog is shown.
            val obj = try { JSONObject(param) } catch (e: JSONException) { return }
            // optString returns an empty string for a missing key, so both keys must be present
            // and non-empty, or nothing happens.
            val lineId = obj.optString("line_id")
            val district = obj.optString("f")
            if(lineId.isNotEmpty() && district.isNotEmpty()) {
                // A request runs when there is no dialog or the dialog is hidden. When the dialog
                // is already showing, show() is simply called again.
                if (dealerDialog == null || !dealerDialog?.isShowing!!) {
                    NewCarSeriesDetailApi
                            .requestDealer(lineId, district)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(object : Subscriber<SeriesBottomDealerBean>() {

                                override fun onCompleted() {

                                }

                                // Errors are dropped, so a failed request shows no dialog.
                                override fun onError(e: Throwable?) {

                                }

                                override fun onNext(t: SeriesBottomDealerBean?) {

                                    // The dialog is created once per adapter, from the first
                                    // non-null result, with the line_id from param rather than the
                                    // adapter's lineId. Later results leave it unchanged.
                                    if (dealerDialog == null && t != null && t.result != null) {
                                        dealerDialog = DealerDialog(context, t.result, lineId, "")
                                    }

                                    // Inside NewCarSeriesDetailActivity the dialog is still
                                    // created but not shown.
                                    if(context is NewCarSeriesDetailActivity) return

                                    dealerDialog?.show()

                                }

                            })

                } else {
                    dealerDialog?.show()
                }
            }

        }


        @SuppressWarnings("unchecked")
        private fun getPraiseView(item: ImageInfo): View {
            val v = View.inflate(context, R.layout.newcar_store_praise_img_item, null)
            val draweeView = v.findViewById<WubaDraweeView>(R.id.wv_store_praise_img)
            draweeView.setImageURL(item.url)
            draweeView.setOnClickListener {
                // Logging happens only together with navigation, so a page with no action logs
                // nothing.
                if (!item.action.isNullOrEmpty()) {
                    WBRouter.navigation(context, item.action)
                    NewCarActionLogUtils.writeActionLog(context, "newcar-collection", "video-click", NewCarConfigStrategy.mCateId)
                }
            }
            val playImg = v.findViewById<WubaDraweeView>(R.id.wv_store_praise_play)
            playImg.setImageURL(item.playBtn)

            return v
        }

        @SuppressWarnings("unchecked")
        private fun getSeriesItemView(item: ImageInfo): View {
            val v = View.inflate(context, R.layout.newcar_series_slide_img_item, null)
            val draweeView = v.findViewById<WubaDraweeView>(R.id.series_slide_img)
            draweeView.setImageURL(item.url)
            draweeView.setOnClickListener {
                // The "series" and "img" types each log their own event first. Navigation then
                // follows for any type that has an action.
                if(item.type == "series"){
                    val map = HashMap<String, Any>()
                    map["lineID"] = this.lineId ?: ""
                    NewCarActionLogUtils.writeActionLog(context,"newcar-line-index","picture-click",NewCarConfigStrategy.mCateId,map)
                }
                if(item.type == "img"){
                    NewCarActionLogUtils.writeActionLog(context, "newcar-collection", "pic-click", NewCarConfigStrategy.mCateId)
                }
                if (!item.action.isNullOrEmpty()) {
                    WBRouter.navigation(context, item.action)
                }

            }
            val textView = v.findViewById<TextView>(R.id.series_slide_img_text)
            textView.text = item.text

            // Hidden when the caption is null or empty.
            textView.visibility = if(item.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return v

        }

        @SuppressWarnings("unchecked")
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (container as ViewPager).removeView(obj as View)
        }

        /**
         * Never zero when set by bindData, because of the single-page fallback there.
         */
        override fun getCount() = list.size
    }

}
