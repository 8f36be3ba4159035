/*
 * Collapsing top navigation bar for a car-series detail page, built as a FrameLayout that inflates
 * a nav layout and adds a hairline divider below it. setIcon supplies the server-provided
 * title-area data: it builds one tappable icon per button, wires the search box and subscribes to
 * store events that make the "store" icon pulse. As the page scrolls, the host calls setUIAlpha
 * with the scroll offset, which fades the bar from a transparent state with white icons to a white
 * state with dark icons and stretches the search box between a collapsed and a full width. The
 * host should call destroy() to drop the event subscription.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.share.ShareBean
import com.dortefen.newcar.commonlib.share.ShareDialogFragment
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.newcar.seriesdetail.data.bean.IconBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesMoreBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesMoreItem
import com.dortefen.newcar.seriesdetail.data.bean.SeriesTitleAreaBean
import com.dortefen.newcar.seriesdetail.utils.SeriesStoreEvent
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONArray
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SeriesNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds one WubaDraweeView per IconBean, added in item_btn order; setIconGroupAlpha relies on
     * child index i matching item_btn[i].
     */
    private lateinit var mIconGroup: LinearLayout
    private lateinit var mBack: ImageView
    private lateinit var rl_search: RelativeLayout
    private lateinit var rl_search_content: RelativeLayout
    private lateinit var im_search_icon: ImageView
    private lateinit var tv_newcar_search_title: TextView
    private lateinit var mDivider: View
    /**
     * Inflated with a null parent, so its layout params are set by hand in init before it is added
     * to this FrameLayout.
     */
    private val mNavView: View = LayoutInflater.from(context)
        .inflate(R.layout.newcar_layout_series_navigation, null)

    /**
     * Scroll distance over which the bar goes from fully transparent to fully opaque; zero means
     * not yet computed, and setUIAlpha fills it lazily.
     */
    private var mNavBarHeight: Int = 0
    private var mIconBean: SeriesTitleAreaBean? = null
    /**
     * Used by goToPk to build the preference key "pk_<lineId>".
     */
    private var mLineId: String? = null
    private var mStatusBarManager: StatusBarManager? = null
    private var mEventSubscribe: Subscription? = null
    private var mClickListener: OnClickListener? = null
    /**
     * The same params object as rl_search_content's; setUIAlpha changes its width and reassigns it
     * to trigger a relayout.
     */
    private var searchLp: ViewGroup.LayoutParams? = null
    /**
     * Full width of the search box; -1 or 0 means not measured yet, and setUIAlpha retries until a
     * positive measured width is read.
     */
    private var searchWidth = -1
    /**
     * URL of the store icon for the current colour scheme (white or black), so the store animation
     * can restore the matching image when it ends.
     */
    var preStoreUrl: String? = ""
    /**
     * Collapsed minimum width of the search box in pixels, set in init.
     */
    private var dp38 = 0
    /**
     * Tracks whether the grey rounded background is currently applied, so scroll callbacks only
     * change resources when the state flips.
     */
    private var searchBgShow = false
    /**
     * Entry point after data loads: stores the bean and line id, appends the icons, subscribes to
     * store events, then shows or hides the search box depending on whether a search entry exists.
     */
    fun setIcon(bean: SeriesTitleAreaBean, lineId: String?) {
        mIconBean = bean
        mLineId = lineId
        assembleIcon2Group()
        monitorEvent()

        val searchData = mIconBean?.search
        if (searchData != null) {
            rl_search_content.visibility = VISIBLE
            tv_newcar_search_title.text = searchData.keyword
            // The tap is ignored when the search action is null or empty; otherwise it logs the
            // click and routes to the action.
            rl_search_content.setOnClickListener {
                if(!searchData.action.isNullOrEmpty()) {
                    NewCarActionLogUtils.writeActionLog(
                        context,
                        "newcar-line-index",
                        "search-click",
                        NewCarConfigStrategy.mCateId
                    )
                    WBRouter.navigation(context, searchData.action)
                }
            }
        } else {
            rl_search_content.visibility = GONE
        }


    }

    /**
     * Listens on the Rx bus for SeriesStoreEvent values that are non-null, have isStore set and
     * have type "STORE_BOTTOM", and handles them on the main thread; the subscription is kept so
     * destroy() can cancel it.
     */
    private fun monitorEvent() {
        mEventSubscribe = RxDataManager.getBus()
            .observeEvents(SeriesStoreEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { event -> event != null && event.isStore }
            .filter { event -> event.type == "STORE_BOTTOM" }
            .subscribe(object : RxWubaSubsriber<SeriesStoreEvent>() {
                // Scans the icon row for the child tagged "store"; it animates only if that child
                // is a WubaDraweeView and a store icon URL is known.
                override fun onNext(seriesStoreEvent: SeriesStoreEvent) {
                    val childCount = mIconGroup.childCount
                    for (i in 0 until childCount) {
                        val view = mIconGroup.getChildAt(i)
                        if ("store" == view.tag && view is WubaDraweeView && !preStoreUrl.isNullOrEmpty()) {
                            //图标展示实心的
                            view.setImageResource(R.drawable.newcar_collect_pre)
                            //构造动画
                            val alpha = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1.0f, 0.2f)
                            // Pulse lasting 1000 ms: alpha goes 0.2 → 1.0 → 0.2 while both scales
                            // go 1.0 → 1.3 → 1.0, all three played together.
                            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.3f, 1.0f)
                            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.3f, 1.0f)
                            val animSet = AnimatorSet()
                            animSet.play(alpha).with(scaleX).with(scaleY)
                            animSet.duration = 1000
                            animSet.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}
                                override fun onAnimationRepeat(animation: Animator) {}
                                // The animation ends at alpha 0.2, so alpha is reset to 1 and the
                                // filled drawable is swapped back to the current store icon URL.
                                override fun onAnimationEnd(animation: Animator) {
                                    (view as WubaDraweeView).alpha = 1f
                                    view.setImageURL(preStoreUrl)
                                }

                                override fun onAnimationCancel(animation: Animator) {}
                            })
                            animSet.start()
                        }
                    }
                }
            })
    }

    /**
     * Guest users must confirm a privacy dialog before the action runs; cancelling does nothing,
     * and non-guests run the action at once. The guest branch casts context to Activity.
     */
    private fun checkPrivacyAccessApi(action: () -> Unit) {
        if (PrivacyAccessApi.isGuest()) {
            PrivacyAccessApi.showPrivacyAccessDialog(
                context as Activity,
                object : IPrivacyAccessApi.PrivacyAccessDialogCallback {
                    override fun onConfirm() {
                        action.invoke()
                    }

                    override fun onCancel() {
                    }
                })
        } else {
            action.invoke()
        }

    }

    /**
     * Casts context to FragmentActivity to host the share dialog, after the privacy check passes.
     */
    fun showShareUI(shareList: List<ShareBean.ShareEntity>) {
        checkPrivacyAccessApi {
            val supportFragmentManager = (context as FragmentActivity).supportFragmentManager

            val dialog = ShareDialogFragment(shareList)
            dialog.show(supportFragmentManager, "")
        }

    }

    /**
     * Creates each icon as a 40dp square view with 10dp padding on every side and tags it with its
     * type. The tag lets monitorEvent find the store icon. Icons start with white_icon, which
     * matches the transparent bar state.
     */
    private fun assembleIcon2Group() {
        val iconViewsParamsWid = ScreenUtils.dp2px(
            context.applicationContext,
            40f
        )
        val iconViewPadding = ScreenUtils.dp2px(context.applicationContext, 10f)
        val iconList: List<IconBean>? = mIconBean?.item_btn

        // Nothing is added when item_btn is null; calling this again appends more icons rather
        // than replacing the existing ones.
        iconList?.let {
            for (bean in it) {
                val iconView = WubaDraweeView(context)
                iconView.tag = bean.type
                if (bean.type == "store") {
                    preStoreUrl = bean.white_icon
                }
                val params = LinearLayout.LayoutParams(iconViewsParamsWid, iconViewsParamsWid)
                params.setMargins(0, 0, 0, 0)
                iconView.layoutParams = params
                iconView.setPadding(iconViewPadding, iconViewPadding, iconViewPadding, iconViewPadding)

                iconView.setImageURL(bean.white_icon)
                // Click handling depends on bean.type: share opens the share sheet, more parses a
                // menu dialog, pk goes to the comparison page, and configure, url and store route
                // through WBRouter. All but url also write an action log, and any other type does
                // nothing.
                iconView.setOnClickListener{
                    when(bean.type){
                        "share" -> {
                            NewCarActionLogUtils.writeActionLog(
                                context,
                                "newcar-line-index",
                                "share-click",
                                NewCarConfigStrategy.mCateId
                            )
                            showShareUI(bean.data)
                        }
                        "more" -> {
                            NewCarActionLogUtils.writeActionLog(
                                context,
                                "newcar-line-index",
                                "more-click",
                                NewCarConfigStrategy.mCateId
                            )
                            showMoreDialog(bean.action)
                        }
                        "pk" -> {
                            NewCarActionLogUtils.writeActionLog(
                                context,
                                "newcar-line-index",
                                "pk-click",
                                NewCarConfigStrategy.mCateId
                            )
                            goToPk(bean.action)
                        }
                        "configure" -> {
                            NewCarActionLogUtils.writeActionLog(
                                context,
                                "newcar-line-index",
                                "configuration-click",
                                NewCarConfigStrategy.mCateId
                            )
                            WBRouter.navigation(context, bean.action)
                        }
                        "url" -> {
                            WBRouter.navigation(context, bean.action)
                        }
                        "store"->{
                            NewCarActionLogUtils.writeActionLog(
                                context,
                                "newcar-line-index",
                                "collection-click",
                                NewCarConfigStrategy.mCateId
                            )
                            WBRouter.navigation(context, bean.action)
                        }
                    }
                }
                // An index of -1 appends to the end, keeping child order equal to item_btn order.
                mIconGroup.addView(iconView, -1)
            }
        }
    }

    /**
     * Expects JSON such as
     * {"content":{"params":{"title":"…","actions":[{"title","action","icon"}]}}}. A missing params
     * gives a dialog with no title or list, null array entries are skipped, and any exception
     * means no dialog is shown.
     */
    private fun showMoreDialog(action: String?) {
          if (action != null) {
              try {
                  val jsonObject = JSONObject(action)
                  val content = jsonObject.optJSONObject("content")
                  var array: JSONArray? = null
                  val params = content?.optJSONObject("params")
                  if(params != null){
                      array = params.optJSONArray("actions")                   }
                  val bean = SeriesMoreBean()
                  if(params != null){
                      bean.title = params.optString("title")
                  }
                  if (array != null) {
                      val itemList: MutableList<SeriesMoreItem> = ArrayList()
                      val arrayLength = array.length()
                      for (i in 0 until arrayLength) {
                          val item = array.optJSONObject(i)
                          if(item != null){
                              val seriesItem = SeriesMoreItem()
                              seriesItem.title = item.optString("title")
                              seriesItem.action = item.optString("action")
                              seriesItem.icon = item.optString("icon")
                              itemList.add(seriesItem)
                          }

                      }
                      bean.list = itemList
                  }
                  // A dialog is created even when the list is empty, as long as parsing did not
                  // throw.
                  val dialog = SeriesMoreDialog(context, bean)
                  dialog.show()
              }catch (e: Exception){

              }

          }

    }

    /**
     * Rewrites content.url inside the action JSON before routing. For example, with lineId "12",
     * url "u" becomes "u?productId=<pref pk_12>&fromApp=1&stamp=<current ms>".
     */
    private fun goToPk(action: String?) {
        if (action != null) {
            //拼接车型id，传给对比页h5
            val jsonObject = JSONObject(action)
            val content = jsonObject.optJSONObject("content")
            val url = content.optString("url")
            val modifyUrl = url + "?productId=" + SharedPreferencesUtil.getInstance(
                context
            ).getString("pk_$mLineId") + "&fromApp=1&stamp=" + System.currentTimeMillis()
            // The new url is written back into the same content object, so serialising jsonObject
            // carries the change.
            content.put("url", modifyUrl)
            WBRouter.navigation(context, jsonObject.toString())
            // Only when hosted by NewCarSeriesDetailActivity does it also hide that activity's red
            // dot.
            if (context is NewCarSeriesDetailActivity) {
                (context as NewCarSeriesDetailActivity).setRedIconVisibility(View.GONE)
            }
        }
    }

    /**
     * 根据当前滑动距离，计算各View相关属性(透明度、背景等)。
     */
    fun setUIAlpha(offset: Int) {
        // The fade distance is 3/4 of the screen width, using integer maths; for example, 1080 px
        // gives 1080/4*3 = 810. An offset of -405 then gives alpha = 255*405/810 = 127.
        if (mNavBarHeight == 0) {
            mNavBarHeight = ScreenUtils.getScreenWidth(context) / 4 * 3
        }
        //根据高度算出透明度，最高为255，当滑动距离等于mNavBarHeight时为255
        var alpha = 255 * -offset / mNavBarHeight
        if (alpha > 255) {
            alpha = 255
        }
        // Continuing the example, alpha 127 gives buffAlpha ≈ 0.498.
        val buffAlpha = 1f * alpha / 255 //透明度0~1 50%就是0.5

        // Measured on the first call that finds a positive width, which is the search box at its
        // full, unshrunk size.
        if (searchWidth <= 0) {
            // 第一次
            searchWidth = rl_search.measuredWidth
        }

        // Below full opacity the search box width is interpolated; when the full width is not
        // above the collapsed width, no resizing happens here.
        if (alpha < 255) {
            if (searchWidth > dp38) {
                // The width is linear in alpha from dp38 to searchWidth. With dp38 = 120 and
                // searchWidth = 600, alpha 127 gives 120 + 127/255*480 ≈ 359.
                val newSearchLen = ((dp38 + alpha * 1.0 / 255 * (searchWidth - dp38)).toInt())
                searchLp?.width = newSearchLen
                rl_search_content.layoutParams = searchLp

                // At alpha 85 and below, which is a third of the way, the search box has no
                // background and a white icon; above 85 it switches to the grey rounded background
                // and the dark icon.
                if (alpha <= 85) {
                    if (searchBgShow) {
                         searchBgShow = false
                        rl_search_content.setBackgroundResource(0)
                        im_search_icon.setImageResource(R.drawable.newcar_search_white_icon)
                    }
                } else {
                    if (!searchBgShow ) {
                        searchBgShow = true
                        rl_search_content.setBackgroundResource(R.drawable.newcar_bg_radius_90_f6f6f6)
                        im_search_icon.setImageResource(R.drawable.newcar_home_search)
                    }
                }
            }
        }

        // The back button, divider, icons and whole bar all use newAlpha. It dips towards the
        // alpha-85 switch and rises again on either side, with +0.2 as an offset. For example,
        // alpha 0 gives 1.2, clamped to 1; alpha 85 gives ≈0.533; alpha 213 gives ≈0.871.
        var newAlpha = 0f
        if (alpha <= 85) {//透明背景，白色返回图标
            newAlpha = 1 - buffAlpha * 2 + 0.2f
            if (newAlpha > 1) {
                newAlpha = 1f
            }
            mNavView.setBackgroundColor(context.resources.getColor(R.color.newcar_transparent))
            mBack.setImageResource(R.drawable.newcar_icon_back_white)
            mBack.alpha = newAlpha
            mDivider.visibility = GONE
        }//白色背景，黑色返回图标
        else {
            newAlpha = buffAlpha * 2 - 1 + 0.2f
            if (newAlpha > 1) {
                newAlpha = 1f
            }
            mNavView.setBackgroundColor(context.resources.getColor(R.color.white))
            mBack.setImageResource(R.drawable.newcar_icon_back_black)
            mBack.alpha = newAlpha
            // Dark status-bar text is requested only when switching into the white state; this
            // method never turns it back off.
            mStatusBarManager?.statusBarDarkFont(true)

            mDivider.visibility = VISIBLE
            mDivider.alpha = newAlpha

            // Covers entering the white state when the resize block above did not set the
            // background, for example at alpha 255 or when searchWidth ≤ dp38. It also restores
            // the full width.
            if (!searchBgShow) {
                searchBgShow = true
                rl_search_content.setBackgroundResource(R.drawable.newcar_bg_radius_90_f6f6f6)
                im_search_icon.setImageResource(R.drawable.newcar_home_search)
                searchLp?.width = searchWidth
                rl_search_content.layoutParams = searchLp
            }
            // At full opacity the resize block is skipped, so this makes sure the box ends at
            // exactly its measured full width.
            if (alpha == 255 && searchLp?.width != searchWidth) {
                searchLp?.width = searchWidth
                rl_search_content.layoutParams = searchLp
            }
        }


        // Icons exist only after setIcon, so their images and alpha are updated only once data is
        // present.
        if (mIconBean != null) {
            setIconGroupAlpha(alpha, newAlpha)
        }


        //搜索标题显隐
        if (newAlpha == 1f) {
            // The keyword shows only when newAlpha is clamped to 1, which happens at alpha ≤ 25 or
            // ≥ 230 by the formulas above.
            if (tv_newcar_search_title.visibility != VISIBLE) {
                tv_newcar_search_title.visibility = VISIBLE
            }
        } else {
            if (tv_newcar_search_title.visibility != GONE) {
                tv_newcar_search_title.visibility = GONE
            }
        }

        //整个导航栏渐变效果
        mNavView.alpha = newAlpha
    }

    /**
     * Chooses white or black icons at a threshold of alpha 127, which is separate from the 85
     * threshold used for the background. It keeps preStoreUrl in step with the chosen variant and
     * applies the same view alpha to every child.
     */
    private fun setIconGroupAlpha(transparency: Int, alpha: Float) {
        // Returns early when there is no button list; children past the list's size keep their
        // image and only get their alpha changed.
        val adapterCount = mIconBean?.item_btn?.size ?: return
        val childCount = mIconGroup.childCount
        for (i in 0 until childCount) {
            // The cast assumes every child of the group is a WubaDraweeView, as assembleIcon2Group
            // creates.
            val iconView = mIconGroup.getChildAt(i) as WubaDraweeView
            val iconItem = mIconBean?.item_btn?.getOrNull(i)
            if (i < adapterCount) {
                if (transparency <= 127) {
                    if (iconItem?.type == "store") {
                        preStoreUrl = iconItem?.white_icon
                    }
                    iconView.setImageURL(iconItem?.white_icon)
                } else {
                    if (iconItem?.type == "store") {
                        preStoreUrl = iconItem?.black_icon
                    }
                    iconView.setImageURL(iconItem?.black_icon)
                }
            }
            iconView.alpha = alpha
        }
    }

    /**
     * Needed for the dark status-bar font switch in setUIAlpha; without it that step is skipped.
     */
    fun setStatusBarManager(statusBarUtils: StatusBarManager) {
        mStatusBarManager = statusBarUtils
    }

    /**
     * The back button forwards its clicks to this listener, which can be set after init because
     * init's lambda reads the field at click time.
     */
    fun setBackButtonClickListener(clickListener: OnClickListener) {
        mClickListener = clickListener
    }

    /**
     * Cancels the store-event subscription; it should be called when the host page is torn down.
     */
    fun destroy() {
        mEventSubscribe?.unsubscribe()
    }

    /**
     * Runs after the property initialisers, so mNavView is already inflated here. Its top padding
     * equals the status-bar height, which lets the bar draw under the status bar.
     */
    init {
        mNavView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        //延展到状态栏
        mNavView.setPadding(0, StatusBarManager.getStatusBarHeight(context), 0, 0)
        // The nav view is added first and the divider later, so the divider sits above it in this
        // FrameLayout.
        addView(mNavView)
        mBack = mNavView.findViewById(R.id.iv_back)
        mBack.setOnClickListener { mClickListener?.onClick(mBack) }
        mIconGroup = mNavView.findViewById(R.id.ll_series_detail_top_icon_group)
        rl_search = mNavView.findViewById(R.id.rl_search)
        rl_search_content = mNavView.findViewById(R.id.rl_search_content)
        im_search_icon = mNavView.findViewById(R.id.im_search_icon)
        tv_newcar_search_title = mNavView.findViewById(R.id.tv_newcar_search_title)

        // The divider is a 2 px bottom-aligned line added to this outer layout rather than to
        // mNavView. It stays hidden until setUIAlpha enters the white state.
        mDivider = View(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, 2).apply {
            gravity = Gravity.BOTTOM
        }
        mDivider.layoutParams = params
        mDivider.setBackgroundColor(Color.parseColor("#EAEAEA"))
        addView(mDivider)//添加到外层
        mDivider.visibility = GONE
        // Captured once here and reused by setUIAlpha for every width change.
        searchLp = rl_search_content.layoutParams
        dp38 = DisplayUtil.dip2px(context, 40f)
    }
}
