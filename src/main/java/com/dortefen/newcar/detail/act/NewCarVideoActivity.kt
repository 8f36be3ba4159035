/*
 * Plays a car video chosen from a list of quality variants passed in the intent, lets the user
 * switch between them, and changes the layout for full screen. updateUI wires the video view's
 * controller callbacks and two quality-switch labels; both labels open a popup from
 * createPopWindow, and each entry in that popup calls setVideoSource. The shared state is the
 * selected flag on the models in videoSource, which callers set before calling setVideoSource.
 * Configuration changes set isFullScreen and call enterFullScreen or exitFullScreen on the view,
 * and its callbacks resize the view and swap which label is visible.
 */
package com.dortefen.newcar.detail.act

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zenvelor.videocache.HttpProxyCacheServer
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.widget.VideoViewOptionListener
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel
import com.dortefen.newcar.detail.mvp.IArticleViewContract
import com.dortefen.newcar.detail.presenter.NewCarArticlePresenter
import com.dortefen.newcar.detail.view.CarVideoView
import com.dortefen.zenvelor.widget.SimpleVideoListener

class NewCarVideoActivity : NewCarBaseActivity<IArticleViewContract.IView, NewCarArticlePresenter>() {
    /**
     * Read once from the intent's cover extra, and null when the activity has no intent or no such
     * extra.
     */
    private val videoCover: String? by lazy { intent?.getStringExtra("cover") }
    /**
     * An unchecked cast of the source extra; the models in this list are changed in place when the
     * quality changes, and the popup reads them again each time it opens.
     */
    private val videoSource: MutableList<NewCarDetailVideoModel>? by lazy { intent?.getSerializableExtra("source") as MutableList<NewCarDetailVideoModel>? }
    var isFullScreen = false
    /**
     * Built lazily on first use in setVideoSource, one per activity instance, with the application
     * context.
     */
    private val httpProxyCacheServer: HttpProxyCacheServer by lazy {
        HttpProxyCacheServer(applicationContext)
    }

    /**
     * Holds only the most recently created popup, so every dismiss call in this class acts on the
     * latest one.
     */
    var popupWindow: PopupWindow? = null
    override fun getLayoutId(): Int {
        return R.layout.newcar_activity_video
    }

    override fun initView() {

    }

    override fun createPresenter(): NewCarArticlePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied only when the SDK level equals O exactly, and set before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        super.onCreate(savedInstanceState)
        updateUI()
    }

    private fun updateUI() {
        val wvvNewCarDetail = findViewById<CarVideoView>(R.id.wvv_new_car_detail)
        wvvNewCarDetail.setVideoCover(videoCover)
        // Picks the first model whose type equals the fixed label and marks it selected before
        // playing it; if none matches, find gives null, setVideoSource returns early and nothing
        // starts.
        setVideoSource(videoSource?.find { it.type == "标清" }?.apply { selected = true })
        wvvNewCarDetail.rotateView.visibility = View.GONE
        wvvNewCarDetail.voiceView.visibility = View.VISIBLE
        wvvNewCarDetail.handleVoice()
        val changeSourceView = wvvNewCarDetail.changeSourceView
        wvvNewCarDetail.setViewFullScreenListener(object : VideoViewOptionListener {
            override fun onMediaControllerShow() {
                // In full screen the in-view label is used instead, so this one is left unchanged.
                if (!isFullScreen) {
                    findViewById<TextView>(R.id.tv_change_source).visibility = View.VISIBLE
                }

            }

            override fun onMediaControllerHide() {
                if (!isFullScreen) {
                    findViewById<TextView>(R.id.tv_change_source).visibility = View.INVISIBLE
                }
                popupWindow?.dismiss()
            }

            override fun onExitFullScreen() {
                popupWindow?.dismiss()
                findViewById<TextView>(R.id.tv_change_source).visibility = View.VISIBLE
                // Restores the fixed 214dp height that entering full screen replaced with
                // MATCH_PARENT.
                val videoViewParam = wvvNewCarDetail.layoutParams
                videoViewParam.height = DisplayUtil.dip2px(this@NewCarVideoActivity, 214f)
                wvvNewCarDetail.layoutParams = videoViewParam
                changeSourceView.visibility = View.GONE
                wvvNewCarDetail.setDurationViewVisible(View.VISIBLE)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }

            override fun onEnterFullScreen() {
                popupWindow?.dismiss()
                // The layout only changes when some model is selected; with none selected, the
                // view stays at its normal size and the orientation request is not changed.
                videoSource?.find { it.selected }?.let {
                    changeSourceView.text = it.type
                    changeSourceView.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_change_source).visibility = View.INVISIBLE
                    wvvNewCarDetail.setDurationViewVisible(View.GONE)
                    val parems = wvvNewCarDetail.layoutParams
                    parems.height = ViewGroup.LayoutParams.MATCH_PARENT
                    wvvNewCarDetail.layoutParams = parems
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }

            }

        })
        changeSourceView.setOnClickListener {
            // The view's centre minus the screen's centre, using its parent-relative left, for
            // example left 900, width 100 and screen 1080 give 900 - 540 + 50 = 410.
            val x = it.left - ScreenUtils.getScreenWidth(wvvNewCarDetail.context) / 2 + it.width / 2
            createPopWindow().showAtLocation(wvvNewCarDetail, Gravity.BOTTOM, x, ScreenUtils.dip2px(wvvNewCarDetail.context, 48f))
        }

        val changeSource = findViewById<TextView>(R.id.tv_change_source)
        changeSource.setOnClickListener { v ->
            createPopWindow().showAsDropDown(v, ScreenUtils.dip2px(changeSource.context, -15f), ScreenUtils.dip2px(changeSource.context, 4f))
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
    }

    /**
     * 清晰度选择器
     */
    private fun createPopWindow(): PopupWindow {
        // Each call builds a new window and content view, so the highlighted entry always matches
        // the current selected flags; with no sources the content is null.
        popupWindow = PopupWindow(generatePopLayout(this), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        popupWindow!!.setBackgroundDrawable(resources.getDrawable(R.drawable.newcar_bg_solid_black))
        return popupWindow!!
    }

    private fun generatePopLayout(context: Context): View? {
        if (videoSource == null || videoSource!!.size == 0) {
            return null
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        videoSource?.forEach { model ->
            val tvValue = TextView(context)
            tvValue.textSize = 12f
            tvValue.gravity = Gravity.CENTER
            tvValue.text = model.type
            if (model.selected) {
                tvValue.setTextColor(context.resources.getColor(R.color.newcar_ff552e))
            } else {
                tvValue.setTextColor(Color.WHITE)
            }
            tvValue.minWidth = ScreenUtils.dip2px(context, 52f)
            tvValue.setPadding(ScreenUtils.dip2px(context, 4f), ScreenUtils.dip2px(context, 5f), ScreenUtils.dip2px(context, 5f), ScreenUtils.dip2px(context, 4f))
            tvValue.setOnClickListener {
                // Tapping the current quality does nothing and leaves the popup open.
                if (model.selected) {
                    return@setOnClickListener
                }
                popupWindow?.dismiss()
                // The old flag is cleared before the new one is set, so when at most one model was
                // selected before, exactly one is selected afterwards.
                videoSource?.find { it.selected }?.selected = false
                model.selected = true
                setVideoSource(model)
            }
            layout.addView(tvValue)
        }
        return layout
    }

    fun setVideoSource(selectVideo: NewCarDetailVideoModel?) {
        selectVideo ?: return
        findViewById<TextView>(R.id.tv_change_source).text = selectVideo.type
        // Playback always goes through the URL returned by the proxy server, not through src
        // directly.
        var url = selectVideo.src
        val localProxyUrl = httpProxyCacheServer.getProxyUrl(url)
        val wvvNewCarDetail = findViewById<CarVideoView>(R.id.wvv_new_car_detail)
        wvvNewCarDetail.changeSourceView.text = selectVideo.type
        // The position is read before the new path is set, and the seek waits until the new
        // source is prepared, so playback continues from there.
        val position = wvvNewCarDetail.currentPosition
        wvvNewCarDetail.setVideoPath(localProxyUrl)
        wvvNewCarDetail.bindVideoListener(object : SimpleVideoListener() {
            override fun onVideoPlayPrepared() {
                // The listener removes itself, so the seek happens only after the first prepare of
                // this source.
                wvvNewCarDetail.bindVideoListener(null)
                wvvNewCarDetail.seekTo(position)
            }
        })
        wvvNewCarDetail.start()
    }


    /**
     * While in full screen, Back leaves full screen and keeps the activity open.
     */
    override fun onBackPressed() {
        if (isFullScreen) {
            val findViewById = findViewById<CarVideoView>(R.id.wvv_new_car_detail)
            findViewById.exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The flag is true whenever the reported orientation differs from the portrait constant
        // compared here, and it controls both Back and the label visibility in the callbacks.
        isFullScreen = newConfig.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val videoViewNewCar = findViewById<CarVideoView>(R.id.wvv_new_car_detail)
        if (isFullScreen) {
            videoViewNewCar.enterFullScreen()
        } else {
            videoViewNewCar.exitFullScreen()
        }
    }

}
