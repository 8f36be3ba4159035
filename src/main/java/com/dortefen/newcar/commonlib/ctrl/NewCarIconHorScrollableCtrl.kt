/*
 * Shows a horizontally scrolling row of icon entries, sized so that five fit across the screen
 * less 20dp. Once there are more than five entries, a custom scrollbar thumb appears. createView
 * inflates the layout and fixes itemWidth. bindData merges the bean's two lists and builds one
 * item per entry through getItemView. For long lists it sizes the thumb after layout via
 * initScrollBarUI and moves it on each scroll via updataScrollBar. Tapping an item either opens an
 * external app through open58App or routes its action with WBRouter, then logs the tap.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.lib.transfer.CommonJumpParser
import com.dortefen.lib.transfer.JumpEntity
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeIconBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeIconItemBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl
import com.dortefen.newcar.commonlib.widget.ObservableHorizontalScrollView
import com.dortefen.wbrouter.core.WBRouter

import org.json.JSONObject

/**
 * 左右滑动的ctrl
 * type：iconArrNew
 */
class NewCarIconHorScrollableCtrl(context: Context, private val viewGroup: ViewGroup? = null) : NewCarBaseCtrl<NewCarHomeIconBean>(context) {

    private var scroll_view: ObservableHorizontalScrollView? = null
    private var ll_content: LinearLayout? = null
    private var rl_scrollbar: RelativeLayout? = null
    private var im_scrollbar: ImageView? = null
    /**
     * Stays -1 until initScrollBarUI measures the bar, and the scroll listener ignores scrolls
     * while it is not positive.
     */
    private var mScrollbarBgWidth = -1
    /**
     * Set in createView and used by bindData for both item width and scroll mapping, so createView
     * must run first.
     */
    private var itemWidth = -1
    /**
     * Thumb layout params, cached by updataScrollBar on first use.
     */
    private var scrollBarLp: RelativeLayout.LayoutParams? = null

    override fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_icon_hor_scrollable_ctrl, viewGroup)
        scroll_view = view.findViewById<View>(R.id.scroll_view) as ObservableHorizontalScrollView
        ll_content = view.findViewById<View>(R.id.ll_content) as LinearLayout
        rl_scrollbar = view.findViewById<View>(R.id.rl_scrollbar) as RelativeLayout
        im_scrollbar = view.findViewById<View>(R.id.im_scrollbar) as ImageView
        // Screen width minus 20dp, split five ways: a 1080 px screen at density 3 gives (1080 -
        // 60) / 5 = 204 px.
        itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20f)) / 5
        return view
    }

    override fun bindData(bean: NewCarHomeIconBean?) {
        bean?.let { it ->
            val firstlist = it.firstlist?.toMutableList()
            val secondlist = it.secondlist
            // If firstlist is null, secondlist is ignored and size below is 0, so nothing is
            // shown.
            if (secondlist != null && firstlist != null) {
                // Appends into a copy of firstlist, so the bean stays as parsed and size below
                // counts both lists.
                firstlist.addAll(secondlist)
            }
            val size = if (firstlist != null) firstlist.size else 0
            if (size > 5) {
                rl_scrollbar?.visibility = View.VISIBLE
                // Posted so the bar has been laid out and its measuredWidth is set when the thumb
                // is sized.
                rl_scrollbar?.post {
                    initScrollBarUI(size)
                }
                scroll_view?.setScrollViewListener { scrollView, x, y, oldx, oldy ->
                    if (mScrollbarBgWidth > 0) {
                        // Maps scroll offset onto the bar: 8 items of 204 px give 1632 px of
                        // content, so with a 100 px bar, x = 816 puts the thumb at 816 * 100 /
                        // 1632 = 50 px.
                        val marginLeft = x * mScrollbarBgWidth / (itemWidth * size)
                        updataScrollBar(marginLeft)
                    }
                }
            } else {
                rl_scrollbar?.visibility = View.GONE
            }

            ll_content?.removeAllViews()
            for (i in 0 until size) {
                // Inflated against ll_content without attaching, so its layoutParams are
                // LinearLayout.LayoutParams and the cast below holds.
                val itemview = LayoutInflater.from(context).inflate(R.layout.newcar_native_scroll_items_layout, ll_content, false)
                val items_content = itemview.findViewById<View>(R.id.ll_items_content) as LinearLayout
                // firstlist is non-null whenever size > 0, so get(i) stays in range; a null entry
                // becomes the noitem layout.
                items_content.addView(getItemView(items_content, firstlist?.get(i), i))

                val lp = itemview.layoutParams as LinearLayout.LayoutParams
                lp.width = itemWidth
                itemview.layoutParams = lp
                ll_content?.addView(itemview)
            }
        }
    }

    private fun getItemView(ll_items_content: LinearLayout, nativeItemBean: NewCarHomeIconItemBean?, position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_native_scroll_item_layout, ll_items_content, false)
        if (nativeItemBean == null) {
            //noitem
            return LayoutInflater.from(context).inflate(R.layout.newcar_native_scroll_noitem_layout, ll_items_content, false)
        }
        view.tag = nativeItemBean
        //data
        if (!TextUtils.isEmpty(nativeItemBean.icon)) {
            val image = view.findViewById<WubaDraweeView>(R.id.im_item_icon)
            image.setImageURL(nativeItemBean.icon)
        }

        if (!TextUtils.isEmpty(nativeItemBean.title)) {
            val name = view.findViewById<TextView>(R.id.tv_item_name)
            name.text = nativeItemBean.title
            if (!TextUtils.isEmpty(nativeItemBean.titlecolor)) {
                // titlecolor must be a string Color.parseColor accepts, such as #RRGGBB; otherwise
                // it throws IllegalArgumentException here.
                name.setTextColor(Color.parseColor(nativeItemBean.titlecolor))
            }
        }

        if (!TextUtils.isEmpty(nativeItemBean.actiontype)) {// 写日志
            // Written each time the item is built, so every bindData logs one show event, named
            // actiontype plus "show", per item that has an actiontype.
            writeActionLogWithAbId(context, "carindex", nativeItemBean.actiontype + "show", null)
        }

        //listener
        view.setOnClickListener {
            if (nativeItemBean != null && !TextUtils.isEmpty(nativeItemBean.action)) {
                // Actions that CommonJumpParser cannot parse, or whose pagetype is anything else,
                // are routed unchanged through WBRouter.
                val entity = CommonJumpParser.parse(nativeItemBean.action)
                if (entity != null) {
                    if ("open58App" == entity.pagetype) {
                        try {
                            // Missing keys leave pageUrl and downloadUrl as empty strings. If
                            // params is not valid JSON, the exception is dropped, nothing opens
                            // and the tap is still logged below.
                            val jsonParams = JSONObject(entity.params)
                            var pageUrl = ""
                            if (jsonParams.has("pageUrl")) {
                                pageUrl = jsonParams.optString("pageUrl")
                            }
                            var downloadUrl = ""
                            if (jsonParams.has("downloadUrl")) {
                                downloadUrl = jsonParams.optString("downloadUrl")
                            }
                            open58App(pageUrl, downloadUrl)
                        } catch (e: Exception) {
                        }

                    } else {
                        WBRouter.navigation(context, nativeItemBean.action)
                    }
                } else {
                    WBRouter.navigation(context, nativeItemBean.action)
                }
                writeActionLogWithAbId(context, "newcar", "icon", "pos:$position", nativeItemBean.title, nativeItemBean.action)
            }
        }

        return view
    }

    /**
     * 打开58app，未安装跳转至下载页
     */
    private fun open58App(pageUrl: String, downloadUrl: String) {
        val packageManager = context.packageManager
        // A non-null launch intent means the package is installed with a launchable activity, and
        // only then is pageUrl opened.
        val intent = packageManager.getLaunchIntentForPackage("com.dortefen")
        if (intent != null) {
            val startIntent = Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl))
            // NEW_TASK lets startActivity run from a context that need not be an Activity.
            startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(startIntent)
        } else {
            // Otherwise it routes to a common page whose params JSON is {"url": downloadUrl}.
            val jumpUri = JumpEntity().setTradeline("core").setPagetype("common").setParams(JSONObject().put("url", downloadUrl).toString()).toJumpUri()
            WBRouter.navigation(context, jumpUri)
        }
    }

    override fun destroy() {}

    override fun getType(): String {
        return "iconArrNew"
    }

    private fun initScrollBarUI(size: Int) {
        mScrollbarBgWidth = rl_scrollbar?.measuredWidth ?: 0
        // Thumb width is the share of five visible items, so a 100 px bar with 8 items gives 100 *
        // 5 / 8 = 62 px; a bar measured at 0 gives a zero thumb and disables scroll tracking.
        val average = mScrollbarBgWidth * 5 / size
        val scrollbarLp = im_scrollbar?.layoutParams as RelativeLayout.LayoutParams
        scrollbarLp.width = average
        im_scrollbar?.layoutParams = scrollbarLp
    }

    private fun updataScrollBar(marginLeft: Int) {
        if (scrollBarLp == null) {
            // Cached once, so later calls change the same params object.
            scrollBarLp = im_scrollbar?.layoutParams as RelativeLayout.LayoutParams
        }
        scrollBarLp?.leftMargin = marginLeft
        // Reassigning the params makes the thumb lay out again at the new margin.
        im_scrollbar?.layoutParams = scrollBarLp
    }

}
