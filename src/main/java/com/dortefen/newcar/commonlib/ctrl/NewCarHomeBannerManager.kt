/*
 * Manages the banner's auto-playing pager. `initView` finds the pager, the dot row and the root,
 * and sizes the pager to the screen. `initData` then installs a pager adapter that renders each
 * item, wires up its click and logs one show event per item. Both steps use the pager found by
 * `initView`, so `initView` must run first; otherwise `initData` does nothing. Clicks open the
 * item's action and then notify `listener`. `onDestroy` stops the pager and drops it, so later
 * `initData` calls are ignored.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.UriUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarBaseViewPagerAdapter
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerItemBean
import com.dortefen.newcar.commonlib.widget.AutoPlayViewPager

import org.json.JSONObject

/**
 * 首页Banner的视图管理
 */
class NewCarHomeBannerManager(private val aspectRadio: Float? = null) {
    var listener: HomeBannerListener? = null
    private var mAutoPlayViewPager: AutoPlayViewPager? = null
    private lateinit var mLLDot: LinearLayout
    private lateinit var mRoot: RelativeLayout
    fun initView(view: View, context: Context) {
        mAutoPlayViewPager =
            view.findViewById<View>(R.id.apvp_new_car_home) as AutoPlayViewPager?
        mAutoPlayViewPager?.let {
            // The banner is the screen width minus 40dp, and its height is that width times
            // `aspectRadio`, or 0.5625 when none is given.
            var margin = 40
            val layoutParams = it.layoutParams
            var rl_layoutParams: RelativeLayout.LayoutParams? = null
            // The width and height are set only when the pager sits in a RelativeLayout.
            if (layoutParams is RelativeLayout.LayoutParams) {
                rl_layoutParams = layoutParams
                // For example, a 1080px screen at density 3 loses 120px, giving a width of 960 and
                // a default height of 960 × 0.5625 = 540.
                val bannerWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, margin.toFloat())
                rl_layoutParams.width = bannerWidth
                rl_layoutParams.height =
                    (bannerWidth * (aspectRadio ?: 0.5625F)).toInt()
            }
            it.layoutParams = rl_layoutParams
        }
        mLLDot = view.findViewById<View>(R.id.ll_yuan) as LinearLayout
        mRoot = view.findViewById<View>(R.id.rl_newcar_home_banner_root) as RelativeLayout
        // The root's content is clipped to the root's outline.
        mRoot.setClipToOutline(true)
    }

    fun initData(bean: NewCarHomeBannerBean?) {
        // A null bean leaves any adapter already installed in place.
        if (bean == null) {
            return
        }
        mAutoPlayViewPager?.let {
            it.adapter = object : NewCarBaseViewPagerAdapter<NewCarHomeBannerItemBean>(
                bean.list,
                R.layout.newcar_home_ctrl_banner_item
            ) {
                override fun getView(view: View?, item: NewCarHomeBannerItemBean?, position: Int) {
                    view?.let { view ->
                        val banner_iv = view.findViewById<View>(R.id.banner_iv) as WubaDraweeView
                        banner_iv.setImageURI(UriUtil.parseUri(item?.pic))
                        banner_iv.setScaleType(ImageView.ScaleType.FIT_XY)

                        item?.let {
                            val is_ad = it.isAd

                            val tv_newcar_home_banner_tag =
                                view.findViewById<RelativeLayout>(R.id.tv_newcar_home_banner_tag)

                            // The tag view is visible only for ad items and is hidden for all
                            // others.
                            tv_newcar_home_banner_tag.visibility =
                                if (is_ad) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                        }

                        view.setOnClickListener {
                            // Clicks on a null item or an item with an empty action do nothing.
                            // Otherwise the page jump happens before the listener is told.
                            if (item != null && !TextUtils.isEmpty(item.action)) {
                                PageTransferManager.jump(view.context, item.action)
                                listener?.let {
                                    it.onItemClick(position, item)
                                }
                            }
                        }

                        // `hasShow` is kept on the item bean, so each bean logs its show event
                        // once, however often the pager rebinds it.
                        if (item != null && !item.hasShow) {
                            item.hasShow = true
                            val obj = JSONObject()
                            obj.put("pos", position)
                            obj.put("url", item.action)
                            // The `isJson` check keeps the `JSONObject` constructor from throwing
                            // on plain-text actions.
                            if (isJson(item.action)) {
                                val `object` = JSONObject(item.action).optJSONObject("content")
                                if (`object` != null && `object`.has("extend")) obj.put("extend_action", `object`.optString("extend"))
                            }
                            obj.put("from_code", NewCarConfigStrategy.mFromCode)
                            if (item.isAd) {
                                NewCarActionLogUtils.writeRealTimeActionLog(view.context, "newcar", "banner-advert-show", NewCarConfigStrategy.mCateId, obj.toString())
                            } else {
                                NewCarActionLogUtils.writeActionLog(view.context, "newcar", "banner-show", NewCarConfigStrategy.mCateId, obj.toString())
                            }
                        }
                    }
                }
            }
            // The dot row gets one dot per item; a null list leaves the dot count unset.
            it.setYuanLayout(mLLDot)
            val list: MutableList<NewCarHomeBannerItemBean>? = bean.list
            if (list != null) {
                it.notifyYuanLayout(list.size)
            }
        }
    }

    fun onDestroy() {
        mAutoPlayViewPager?.let {
            // Cancelling the pager and then nulling it makes a second `onDestroy` call a no-op.
            it.cancel()
            mAutoPlayViewPager = null
        }
    }

    /**
     * Returns true only when the text parses as a JSON object. Null, a JSON array or plain text
     * all return false.
     */
    fun isJson(content: String?): Boolean {
        if (content != null) {
            try {
                JSONObject(content)
                return true
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    /**
     * Notified after a clicked banner item with a non-empty action has started its page jump.
     */
    interface HomeBannerListener {
        fun onItemClick(pos: Int, item: NewCarHomeBannerItemBean?)
    }
}
