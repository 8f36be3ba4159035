/*
 * Runs the home-page banner carousel and, from scroll offsets, reshapes the title bar, search box
 * and hot-brand button. `createView` must run first: it finds the pager and initialises the
 * lateinit root and dot layout. `bindData` then installs an adapter that loads each image, jumps
 * to its action on tap and logs one exposure per item. `bannerAction` is the scroll entry point:
 * it skips repeated offsets, may slide the title back in, and drives `scrollTop` and the button
 * alpha. State is shared across calls through `lastDy`, `isOut` and the title margin captured on
 * the first scroll. `destroy` stops autoplay.
 */
package com.dortefen.newcar.home.ctrl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.UriUtil
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarBaseViewPagerAdapter
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerItemBean
import com.dortefen.newcar.commonlib.widget.AutoPlayViewPager

import org.json.JSONObject

import kotlin.math.abs
import kotlin.math.max

open class NewCarHomeBannerCtrl(private val context: Context, private val new_car_appbar: AppBarLayout)  {

    /**
     * Baseline top margin of the title layout, read once on the first `scrollTop` call and never
     * updated.
     */
    private var topMargin = 0
    /**
     * True while the title is translated off screen, so each slide animation runs only once per
     * direction.
     */
    private var isOut: Boolean = false
    /**
     * Offset handled last; `bannerAction` returns at once when the same value arrives again.
     */
    private var lastDy = 0
    private lateinit var mRoot: RelativeLayout
    /**
     * Appended to click logs by `writeActionLogWithAbId`; it may be null.
     */
    var abId: String? = null

    private var layoutParams: CoordinatorLayout.LayoutParams? = null

    private lateinit var mLLDot: LinearLayout

    private var mAutoPlayViewPager: AutoPlayViewPager? = null


    fun createView(view: View): View {
        mAutoPlayViewPager = view.findViewById(R.id.apvp_new_car_home)
        mLLDot = view.findViewById(R.id.ll_yuan)
        mRoot = view.findViewById(R.id.rl_newcar_home_banner_root)
        // Clips the banner's children to the outline of the root's background.
        mRoot.clipToOutline = true
        return view
    }

    /**
     * Does nothing for a null bean, or when `createView` has not run or `destroy` has already
     * cleared the pager.
     */
    fun bindData(bean: NewCarHomeBannerBean?) {
        if (bean != null) {
            if (mAutoPlayViewPager != null) {
                mAutoPlayViewPager!!.adapter = object : NewCarBaseViewPagerAdapter<NewCarHomeBannerItemBean>(bean.list, R.layout.newcar_home_ctrl_banner_item) {
                    override fun getView(view: View?, item: NewCarHomeBannerItemBean?, position: Int) {
                        if (view != null) {
                            view.findViewById<WubaDraweeView>(R.id.banner_iv).setImageURI(UriUtil.parseUri(item?.pic))
                            view.findViewById<WubaDraweeView>(R.id.banner_iv).scaleType = ImageView.ScaleType.FIT_XY
                            view.setOnClickListener {
                                // Only items with a non-empty action jump and log a click. The log
                                // parameters become "pos:N" followed by `abId`.
                                if (item != null && !TextUtils.isEmpty(item.action)) {
                                    PageTransferManager.jump(view.context, item.action)
                                    writeActionLogWithAbId(view.context, "newcar", "banner-click", "pos:$position")
                                }
                            }
                            // Log the exposure only once per banner item
                            if (item != null && !item.hasShow) {
                                // The flag is set before logging, so items shown again after
                                // paging or rebinding the same bean are not logged twice.
                                item.hasShow = true
                                var showLog = JSONObject()
                                showLog.put("pos", position)
                                showLog.put("url", item?.action)
                                showLog.put("from_code", NewCarConfigStrategy.mFromCode)
                                NewCarActionLogUtils.writeActionLog(view.context, "newcar", "banner-show", NewCarConfigStrategy.mCateId, showLog.toString())
                            }
                        }
                    }
                }
                // Hands the dot container to the pager and tells it the item count; with a null
                // list the count step is skipped.
                mAutoPlayViewPager!!.setYuanLayout(mLLDot)
                bean.list?.let {
                    mAutoPlayViewPager!!.notifyYuanLayout(it.size)
                }
            }
        }
    }

    // Appends abId as the last log parameter
    protected open fun writeActionLogWithAbId(context: Context?, pageType: String?, actionType: String?, vararg params: String) {
        // Copies the caller's parameters and adds one slot at the end. For example, ["pos:2"]
        // becomes ["pos:2", abId], with null passed when `abId` is unset.
        var paramsWithAbId = arrayOfNulls<String>(params.size + 1)
        System.arraycopy(params, 0, paramsWithAbId, 0, params.size)
        paramsWithAbId[paramsWithAbId.size - 1] = abId
        NewCarActionLogUtils.writeActionLog(context, pageType, actionType, NewCarConfigStrategy.mCateId, *paramsWithAbId)
    }

    fun destroy() {
        if (null != mAutoPlayViewPager) {
            mAutoPlayViewPager?.let {
                it.cancel()
                mAutoPlayViewPager = null
            }
        }
    }

    /**
     * The title margin becomes max(baseline + dy, 0), and progress is |dy| / baseline. With
     * baseline 200 and dy -100, the margin is 100 and progress is 0.5, so each search-box
     * dimension sits halfway between its two resource endpoints. Once progress passes 1, the title
     * turns white and the search box takes the grey fill.
     */
    fun scrollTop(dy: Int, bannerHeight: Int, homeIconHeight: Int, ll_newcar_search: LinearLayout, title_layout: RelativeLayout) {
        if (layoutParams == null) {
            // Requires `title_layout` to sit in a `CoordinatorLayout`. Every later call works from
            // this first margin, so offsets are absolute, not cumulative.
            layoutParams = title_layout.layoutParams as CoordinatorLayout.LayoutParams
            topMargin = layoutParams!!.topMargin
        }
        layoutParams!!.topMargin = max(topMargin + dy, 0)
        title_layout.layoutParams = layoutParams
        title_layout.requestLayout()
        // The left button shows only once the title has reached the top, with a margin of zero or
        // less.
        if (topMargin + dy <= 0) {
            title_layout.findViewById<View>(R.id.newcar_title_left_btn).visibility = View.VISIBLE
        } else {
            title_layout.findViewById<View>(R.id.newcar_title_left_btn).visibility = View.GONE
        }
        val ll_newcar_search_layoutParams = ll_newcar_search.layoutParams as RelativeLayout.LayoutParams
        // Uses `abs`, so offsets in either direction give the same progress.
        val ll_newcar_search_alpha = abs(dy) * 1.0f / topMargin * 1.0f
        val layout_background = ll_newcar_search.background as GradientDrawable
        val bgColor: Int = Color.parseColor("#f6f6f6")
        if (ll_newcar_search_alpha <= 1) {
            // Left margin, right margin and height move linearly with progress. At progress 0 they
            // equal the `newcar_dp_20`/`newcar_dp_20`/`newcar_dp_39` resources; at progress 1 they
            // equal `newcar_dp_52`/`newcar_dp_68`/`newcar_dp_34`. Pixel values are truncated by
            // `toInt`.
            ll_newcar_search_layoutParams.leftMargin = (context.resources.getDimensionPixelSize(R.dimen.newcar_dp_20) + (context.resources.getDimensionPixelSize(R.dimen.newcar_dp_52) - context.resources.getDimensionPixelSize(R.dimen.newcar_dp_20)) * ll_newcar_search_alpha).toInt()
            ll_newcar_search_layoutParams.rightMargin = (context.resources.getDimensionPixelSize(R.dimen.newcar_dp_20) + (context.resources.getDimensionPixelSize(R.dimen.newcar_dp_68) - context.resources.getDimensionPixelSize(R.dimen.newcar_dp_20)) * ll_newcar_search_alpha).toInt()
            ll_newcar_search_layoutParams.height = (context.resources.getDimensionPixelSize(R.dimen.newcar_dp_39) - (context.resources.getDimensionPixelSize(R.dimen.newcar_dp_39) - context.resources.getDimensionPixelSize(R.dimen.newcar_dp_34)) * ll_newcar_search_alpha).toInt()
            title_layout.setBackgroundColor(Color.TRANSPARENT)
            layout_background.setColor(Color.WHITE)
            // The shadow fades from the `newcar_dp_2` size at progress 0 to none at progress 1.
            ll_newcar_search.elevation = context.resources.getDimensionPixelOffset(R.dimen.newcar_dp_2) * (1 - ll_newcar_search_alpha)
        } else {
            title_layout.setBackgroundColor(Color.WHITE)
            layout_background.setColor(bgColor)
        }
    }


    /**
     * `fillAfter` keeps the view drawn at the moved-up position after the animation ends. A
     * `TranslateAnimation` moves only the drawing, not the layout bounds.
     */
    fun animOutTop(title_layout: RelativeLayout) {
        if (!isOut) {
            val animation = TranslateAnimation(0F, 0F, 0F, (-title_layout.measuredHeight).toFloat())//当前位置移动到指定位置
            animation.duration = 200
            animation.fillAfter = true
            title_layout.startAnimation(animation)
            isOut = true
        }
    }

    /**
     * Mirror of `animOutTop`: slides from one title height above back to the resting place, and
     * only when the title is out.
     */
    fun animInTop(dy: Int, title_layout: RelativeLayout) {
        if (isOut) {
            val animation = TranslateAnimation(0F, 0F, (-title_layout.measuredHeight).toFloat(), 0F)
            animation.duration = 200
            animation.fillAfter = true
            title_layout.startAnimation(animation)
            isOut = false
        }
    }

    /**
     * Slides the title back in when dy is 0 or |dy| is below the container height minus the title
     * height. For example, with 800 and 120 the limit is 680, so dy -500 qualifies. Without
     * `homeIconView` nothing further happens.
     */
    fun bannerAction(dy: Int, ll_home_ctrl_container: LinearLayout, rl_newcar_home_banner_root: View, title_layout: RelativeLayout, homeIconView: View?, ll_newcar_search: LinearLayout, hot_brand_btn: ImageView) {
        if (dy == lastDy) {
            return
        }
        lastDy = dy
        if (dy == 0 || Math.abs(dy) < ll_home_ctrl_container.measuredHeight - title_layout.measuredHeight) {
            animInTop(dy, title_layout)
        }
        homeIconView?.run {
            scrollTop(dy, rl_newcar_home_banner_root.measuredHeight, measuredHeight, ll_newcar_search, title_layout)
            hot_brand_btn.visibility = View.VISIBLE
            // The hot-brand distance is banner height + icon height - title height. With 400 + 300
            // - 100 = 600, dy -450 gives ratio 0.75 and alpha 0.3, and dy -540 gives 0.9, used as
            // the alpha itself.
            val home_hot_brand = rl_newcar_home_banner_root.measuredHeight + measuredHeight - title_layout.measuredHeight
            val btn_alpha = abs(dy) * 1.0f / home_hot_brand * 1.0f
            if (btn_alpha in 0.7f..0.8f) {
                hot_brand_btn.alpha = 0.3f

            } else if (btn_alpha > 0.8f) {
                hot_brand_btn.alpha = btn_alpha

            } else {
                // Below 0.7 the button stays VISIBLE but is fully transparent.
                hot_brand_btn.alpha = 0f

            }
        }
    }
}
