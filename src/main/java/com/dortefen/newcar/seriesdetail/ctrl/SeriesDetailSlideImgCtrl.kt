/*
 * Builds the top image carousel of a series detail page. createView inflates a 4:3 box sized from
 * the screen width and may attach it to the given parent. bindData then fills a ViewPager, a group
 * indicator and a page counter from a SlideImgAreaBean, flattening up to three image groups into
 * one page list for PagerAdapter while the indicator tracks the group of the current page.
 * createView must run before bindData, and set must run before bindData for the line id to reach
 * image click logs.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.ImageInfo
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgItem
import com.dortefen.newcar.seriesdetail.widget.SeriesTopPagerIndicator
import com.dortefen.wbrouter.core.WBRouter

/**
 * 车型详情大图车贴
 */
class SeriesDetailSlideImgCtrl(context: Context, private val viewGroup: ViewGroup? = null) : NewCarSeriesDetailBaseCtrl<SlideImgAreaBean>(context) {
    private lateinit var mParentView: View
    /**
     * Stays empty until set is called; bindData copies it into the adapter, so a later set does
     * not change what image clicks log.
     */
    private var mlineId = ""

    fun set(lineId: String) {
        mlineId = lineId
    }
    override fun createView(): View {
        mParentView = LayoutInflater.from(getContext()).inflate(R.layout.newcar_ctrl_series_slide_img_layout, null)
        // The height uses integer division before multiplying, e.g. a width of 1080 gives 1080 / 4
        // * 3 = 810 pixels.
        val width: Int = ScreenUtils.getScreenWidth(getContext())
        //比例是3:4
        mParentView.setLayoutParams(AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, width / 4 * 3))
        if (viewGroup != null ) {
            viewGroup.addView(mParentView)
        }
        return mParentView
    }

    override fun bindData(bean: SlideImgAreaBean?) {
        bean ?: return
        val indicator = mParentView.findViewById<SeriesTopPagerIndicator>(R.id.series_top_indicator)
        val vp = mParentView.findViewById<ViewPager>(R.id.series_top_vp)
        val indexTextView: TextView = mParentView.findViewById(R.id.series_top_image_all)
        // Keeps only groups with at least one image, and at most the first three of them; a null
        // list leaves result null and skips the indicator setup.
        val result = bean.list?.filter { it.img_list.isNotEmpty() }?.take(3)
        //空集合处理
        if (result?.isNullOrEmpty() == false) {
            indicator.updateIndicatorCounts(result)
            indicator.onPageSelected(0)
            indicator.setOnIndicatorSelected { index -> //外部点击变化
                vp.setCurrentItem(index, false)
            }
        }
        // When no images remain, the adapter gets a single ImageInfo with empty fields, so the
        // pager still has one page.
        vp.adapter = PagerAdapter(context, getImgList(result) ?: listOf(ImageInfo("", "")), mlineId)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                bean.total?.run { indexTextView.text = "${position + 1}/${num}" }
                // Selects the first group whose endPos is at or past the page, e.g. with endPos
                // values 2, 5 and 8, page 4 selects indicator 1; a page past every endPos leaves
                // the indicator unchanged.
                result?.withIndex()?.firstOrNull { position <= it.value.endPos }
                    ?.also { indicator.onPageSelected(it.index) }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        bean.total?.run {
            // A total of zero hides the counter; any other value shows it with a 5 by 9 dp
            // drawable on its right and starts it at 1/num to match page 0.
            if (num == 0) {
                indexTextView.visibility = View.GONE
            } else {
                indexTextView.visibility = View.VISIBLE
                context.resources.getDrawable(R.drawable.newcar_series_img_indicator_bg).run {
                    setBounds(
                        0,
                        0,
                        ScreenUtils.dip2px(context, 5f),
                        ScreenUtils.dip2px(context, 9f)
                    )
                    indexTextView.setCompoundDrawables(null, null, this, null)
                    indexTextView.text = "1/${num}"
                    // Tapping the counter logs a class-click event and routes to the total's own
                    // action.
                    indexTextView.setOnClickListener {
                        val params: MutableMap<String, String> = HashMap()
                        params["title"] = "总数"
                        NewCarActionLogUtils.writeActionLog(
                            context,
                            "newcar-line-index",
                            "class-click",
                            NewCarConfigStrategy.mCateId,
                            params
                        )
                        WBRouter.navigation(context, action)
                    }
                }

            }
        }


    }

    /**
     * Concatenates the groups' image lists in order, e.g. [[a, b], [c]] becomes [a, b, c]; the
     * return inside also gives null for an empty input and keeps reduce from throwing on an empty
     * list.
     */
    private fun getImgList(result: List<SlideImgItem>?): List<ImageInfo>? {
        return result
            ?.map { it.img_list }
            ?.also { if (it.isEmpty()) return null }
            ?.reduce { acc, list -> acc + list }
    }

    override fun getType(): String = "img_area"

    override fun destroy() {

    }

    public class PagerAdapter(
        val context: Context,
        val list: List<ImageInfo>,//不能过滤null，位置变化
        val lineId: String
    ) : androidx.viewpager.widget.PagerAdapter() {

        override fun getCount() = list.size

        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        /**
         * Each page is a freshly inflated view that is both added to the container and returned as
         * its key, so isViewFromObject compares by equality and destroyItem removes it directly.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageInfo = list[position] ?: return Unit
            val root = View.inflate(context, R.layout.newcar_series_slide_img_item, null)
            val wubaDraweeView = root.findViewById<WubaDraweeView>(R.id.series_slide_img)
            wubaDraweeView.setImageURL(imageInfo.url)
            // Image taps log a picture-click event with the line id captured at construction, then
            // route to that image's action.
            wubaDraweeView.setOnClickListener {
                val params: MutableMap<String, String> = HashMap()
                params["lineID"] = lineId
                NewCarActionLogUtils.writeActionLog(
                    context,
                    "newcar-line-index",
                    "picture-click",
                    NewCarConfigStrategy.mCateId,
                    params
                )
                WBRouter.navigation(context, imageInfo.action)
            }

            // The caption is only made visible when the image has text; otherwise it keeps the
            // layout's own visibility.
            if (!imageInfo.text.isNullOrEmpty()) {
                val textView = root.findViewById<TextView>(R.id.series_slide_img_text)
                textView.visibility = View.VISIBLE
                textView.text = imageInfo.text

            }
            container.addView(root)
            return root
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container as ViewPager
            `object` as View
            container.removeView(`object`)

        }

    }
}
