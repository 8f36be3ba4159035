/*
 * Shows a new-car detail page with a video player on top, a web fragment below and a bottom
 * comment bar, with the presenter supplying the data. updateUI reads the presenter's detailModel,
 * videoCover and videoSource, loads the web fragment, picks the default quality and attaches the
 * player's full-screen listener. Switching quality goes through a popup built from videoSource: a
 * tap moves the selected flag and calls setVideoSource, which plays a proxy URL from the cache
 * server and resumes at the previous position. isFullScreen, set by the player callbacks, decides
 * what back does and which source button shows. The event subscription made in updateUI is
 * released in onDestroy.
 */
package com.dortefen.newcar.detail.act

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.zenvelor.videocache.HttpProxyCacheServer
import com.dortefen.android.hybrid.CommonWebFragment
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.CateIdStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.HideIMEUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.SoftKeyboardUtil
import com.dortefen.newcar.base.widget.VideoViewOptionListener
import com.dortefen.newcar.commonlib.Config
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel
import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel
import com.dortefen.newcar.commonlib.hybrid.action.event.CommonBoxActionEvent
import com.dortefen.newcar.commonlib.widget.stateview.StateView
import com.dortefen.newcar.detail.mvp.IDetailViewContract
import com.dortefen.newcar.detail.presenter.NewCarDetailPresenter
import com.dortefen.newcar.detail.view.CarVideoView
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class NewCarDetailActivity : NewCarBaseActivity<IDetailViewContract.IView, NewCarDetailPresenter>(), IDetailViewContract.IView {

    /**
     * Subscription to comment-box show/hide events; created in initMoniEvent and unsubscribed in
     * onDestroy.
     */
    private var mEventSubscribe: Subscription? = null
    /**
     * Set by the player's onEnterFullScreen/onExitFullScreen callbacks; read by onBackPressed and
     * the controller show/hide callbacks.
     */
    var isFullScreen = false
    private var mStateView: StateView? = null
    /**
     * Holds the most recent popup from createPopWindow, so player callbacks can dismiss whichever
     * one is open.
     */
    var popupWindow: PopupWindow? = null

    companion object {
        /**
         * A getter with no backing field, so every read calls CateIdStrategy again instead of
         * caching the result.
         */
        val tempCateId: String
            get() = CateIdStrategy.getCateId("newcar-video",null)
    }

    override fun getLayoutId() = R.layout.newcar_activity_detail

    override fun createPresenter(): NewCarDetailPresenter {
        return NewCarDetailPresenter()
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SoftKeyboardUtil.assistActivity(this)
        HideIMEUtil.wrap(this)
        takeOverBackPressed()
        findViewById<ImageView>(R.id.iv_detail_back).setOnClickListener {
            onBackPressed()
        }
        // Retry asks the presenter to request the detail again.
        mStateView = StateView.inject(this)
        mStateView?.setOnRetryClickListener {
            mPresenter?.requestDetailApi()
        }

        // When Config.isIndependent is set, the bottom comment bar is hidden.
        if (Config.isIndependent) {
            findViewById<View>(R.id.ll_article_bottom).visibility = View.GONE
        }
    }

    /**
     * Built once, on the first setVideoSource call, and then reused for every later source switch.
     */
    private val httpProxyCacheServer by lazy {
        HttpProxyCacheServer(applicationContext)
    }

    /**
     * Each call builds a new popup and overwrites popupWindow. Being focusable and
     * outside-touchable with a background lets a tap outside dismiss it.
     */
    private fun createPopWindow() = PopupWindow(generatePopLayout(this), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(resources.getDrawable(R.drawable.newcar_bg_solid_black))
        this@NewCarDetailActivity.popupWindow = this
    }

    /**
     * Returns null when the presenter has no source list or an empty one. Otherwise it returns a
     * vertical column with one label per source, with the selected source in the accent colour and
     * the others in white.
     */
    private fun generatePopLayout(context: Context): View? {
        val llRoot = LinearLayout(context)
        val source = mPresenter?.videoSource
        return if (source != null && source.isNotEmpty()) {
            llRoot.orientation = LinearLayout.VERTICAL
            llRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            for (element in source) {
                val view = TextView(context)
                view.textSize = 12f
                view.gravity = Gravity.CENTER
                view.text = element.type
                if (element.selected) {
                    view.setTextColor(context.resources.getColor(R.color.newcar_ff552e))
                } else {
                    view.setTextColor(Color.WHITE)
                }
                view.minWidth = ScreenUtils.dip2px(context, 52f)
                view.setPadding(ScreenUtils.dip2px(context, 4f), ScreenUtils.dip2px(context, 5f), ScreenUtils.dip2px(context, 5f), ScreenUtils.dip2px(context, 4f))
                view.setOnClickListener {
                    // Tapping the source already playing does nothing. Any other tap clears the
                    // old selected flag before setting the new one, so a list with at most one
                    // selected entry stays that way.
                    if (!element.selected) {
                        popupWindow?.dismiss()
                        val target = source.firstOrNull { it.selected }
                        target?.selected = false
                        element.selected = true
                        setVideoSource(element)
                    }
                }
                llRoot.addView(view)
            }
            llRoot
        } else {
            null
        }
    }

    private fun initMoniEvent() {
        // Events are delivered on the main thread because the handler changes view visibility.
        val observable: Observable<CommonBoxActionEvent> = RxDataManager.getBus().observeEvents(CommonBoxActionEvent::class.java).observeOn(AndroidSchedulers.mainThread())
        mEventSubscribe = observable.filter { it != null }.subscribe(object : RxWubaSubsriber<CommonBoxActionEvent>() {
            override fun onNext(t: CommonBoxActionEvent?) {
                if (t != null) {
                    val editText = findViewById<View>(R.id.ll_article_bottom).findViewById<EditText>(R.id.et_article_comment)
                    // Shows or hides the comment EditText; when hiding, it also closes the soft
                    // keyboard so no keyboard stays open for a hidden field.
                    if (t.show) {
                        editText.visibility = View.VISIBLE
                    } else {
                        editText.visibility = View.GONE
                        SoftKeyboardUtil.hideKeyboard(editText)
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // In full screen, back leaves full screen instead of closing the activity, except when
        // DeviceInfoUtils.phoneIsHWMateX() returns true.
        if (isFullScreen && !DeviceInfoUtils.phoneIsHWMateX()) {
            findViewById<CarVideoView>(R.id.wvv_new_car_detail).exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns false when the player view is not found.
     */
    override fun isPlaying() = findViewById<CarVideoView>(R.id.wvv_new_car_detail)?.isPlaying ?: false

    override fun setVideoSource(videoModel: NewCarDetailVideoModel?) {
        // A null model leaves the current playback untouched.
        videoModel ?: return
        val carVideoView = findViewById<CarVideoView>(R.id.wvv_new_car_detail)
        // The position is read before the new path is set, so the new source resumes where the old
        // one stopped.
        val position = carVideoView?.currentPosition ?: 0
        findViewById<TextView>(R.id.tv_change_source).text = videoModel.type
        val proxyUrl = httpProxyCacheServer.getProxyUrl(videoModel.src)
        findViewById<CarVideoView>(R.id.wvv_new_car_detail).apply {
            changeSourceView.text = videoModel.type
            setVideoPath(proxyUrl)
            // A captured position of 0 falls back to the player's own currentPosition read after
            // setVideoPath. For example, switching at 30000 ms seeks the new source to 30000 ms.
            seekTo(if (position == 0) currentPosition else position)
            start()
        }
    }

    /**
     * The bean parameter is not read here; all data comes from the presenter's detailModel,
     * videoCover and videoSource.
     */
    override fun updateUI(bean: NewCarDetailContentModel?) {
        // 设置底部评价栏
        mPresenter?.detailModel?.apply {
            mPresenter?.setBottomCommentBarUI(this, findViewById(R.id.ll_article_bottom), "newcar-video")
        }
        mPresenter?.getCommonWebFragment(true)?.apply {
            // load web page
            supportFragmentManager?.beginTransaction()?.replace(R.id.fl_new_car_detail, this, CommonWebFragment.TAG)?.commit()
        }
        findViewById<CarVideoView>(R.id.wvv_new_car_detail).apply {
            setVideoCover(mPresenter?.videoCover)
            val changeSourceView: TextView = changeSourceView
            //默认选择清晰度属性
            val default = mPresenter?.videoSource?.firstOrNull { obj -> obj.type == "标清" }
            default?.apply {
                selected = true
            }
            setVideoSource(default)

            setViewFullScreenListener(object : VideoViewOptionListener {
                override fun onMediaControllerHide() {
                    // Outside full screen, the in-page source button follows the controller's
                    // visibility. In full screen, the player's own changeSourceView is used
                    // instead.
                    if (!isFullScreen)
                        this@NewCarDetailActivity.findViewById<TextView>(R.id.tv_change_source).visibility = View.INVISIBLE
                    popupWindow?.dismiss()
                }

                override fun onMediaControllerShow() {
                    if (!isFullScreen)
                        this@NewCarDetailActivity.findViewById<TextView>(R.id.tv_change_source).visibility = View.VISIBLE
                }

                override fun onEnterFullScreen() {
                    this@NewCarDetailActivity.isFullScreen = true
                    popupWindow?.dismiss()
                    // With no selected source the button keeps its current text.
                    val curSource = mPresenter?.videoSource?.firstOrNull { it.selected }
                    changeSourceView.apply {
                        curSource?.let { text = it.type }
                        visibility = View.VISIBLE
                    }
                    // In full screen, the in-page back and source buttons are hidden in favour of
                    // the player's own controls and the close icon.
                    voiceView.visibility = View.VISIBLE
                    this@NewCarDetailActivity.findViewById<ImageView>(R.id.iv_detail_video_close).visibility = View.VISIBLE
                    this@NewCarDetailActivity.findViewById<ImageView>(R.id.iv_detail_back).visibility = View.INVISIBLE
                    this@NewCarDetailActivity.findViewById<TextView>(R.id.tv_change_source).visibility = View.INVISIBLE
                    setDurationViewVisible(View.GONE)
                    val wvv = this@NewCarDetailActivity.findViewById<CarVideoView>(R.id.wvv_new_car_detail)
                    val layoutParams = wvv.layoutParams
                    // MATCH_PARENT lets the player fill the screen; onExitFullScreen sets the
                    // height back to 214 dp.
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    wvv.layoutParams = layoutParams
                }

                override fun onExitFullScreen() {
                    this@NewCarDetailActivity.isFullScreen = false
                    popupWindow?.dismiss()
                    this@NewCarDetailActivity.findViewById<ImageView>(R.id.iv_detail_back).visibility = View.VISIBLE
                    this@NewCarDetailActivity.findViewById<TextView>(R.id.tv_change_source).visibility = View.VISIBLE
                    this@NewCarDetailActivity.findViewById<ImageView>(R.id.iv_detail_video_close).visibility = View.INVISIBLE
                    val wvv = this@NewCarDetailActivity.findViewById<CarVideoView>(R.id.wvv_new_car_detail)
                    val layoutParams = wvv.layoutParams
                    // Restores the fixed inline height of 214 dp, converted to pixels for this
                    // display.
                    layoutParams.height = DisplayUtil.dip2px(this@NewCarDetailActivity, 214f)
                    wvv.layoutParams = layoutParams
                    changeSourceView.visibility = View.GONE
                    voiceView.visibility = View.VISIBLE
                    setDurationViewVisible(View.VISIBLE)
                }
            })

            changeSourceView.setOnClickListener {
                // showAtLocation with Gravity.BOTTOM and no horizontal gravity measures x from the
                // horizontal centre, so this offset moves the popup toward the button. For
                // example, with a 1080 px screen, left=800 and width=100, xoff = 800 - 540 + 50 =
                // 310 px.
                val xoff = it.left - ScreenUtils.getScreenWidth(context) / 2 + it.width / 2
                createPopWindow().showAtLocation(this@NewCarDetailActivity.findViewById<CarVideoView>(R.id.wvv_new_car_detail), Gravity.BOTTOM, xoff, ScreenUtils.dip2px(context, 48f))
            }
        }
        findViewById<TextView>(R.id.tv_change_source).apply {
            setOnClickListener {
                // The popup drops below the in-page button, shifted 15 dp left and 4 dp down.
                createPopWindow().showAsDropDown(it, ScreenUtils.dip2px(context, -15f), ScreenUtils.dip2px(context, 4f))
            }
        }
        // The close icon is only visible in full screen, where it is the way back to the inline
        // player.
        findViewById<ImageView>(R.id.iv_detail_video_close).setOnClickListener {
            findViewById<CarVideoView>(R.id.wvv_new_car_detail).exitFullScreen()
        }

        // Logs a detail show action, sending an empty id when detailModel or its wbInfoId is null.
        NewCarActionLogUtils.writeRealTimeActionLog(this, "detail", "show", Companion.tempCateId, mPresenter?.detailModel?.wbInfoId ?: "")
        initMoniEvent()
    }

    override fun showLoadingView() {
        // The state checks keep the loading and retry layouts from being shown again while they
        // are already visible.
        if (mStateView?.loadingLayoutShowing() == false) {
            mStateView?.showLoading()
        }
    }

    override fun showErrorView() {
        if (mStateView?.retryLayoutShowing() == false) {
            mStateView?.showRetry()
        }
    }

    override fun showContentView() {
        mStateView?.showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops the comment-box handler from touching views after the activity is
        // destroyed.
        mEventSubscribe?.unsubscribe()
        mEventSubscribe = null
    }
}
