/*
 * Adapts the base video player for a car detail screen by tying playback to the hosting activity's
 * lifecycle and reacting to network changes. The init block registers with NetStateManager and
 * with the activity's lifecycle, and onDestroy undoes both. The view is therefore bound to one
 * FragmentActivity until that activity is destroyed. Lifecycle events are forwarded to base hooks,
 * and the full-screen toggles resize the bottom controller bar after the base class switches
 * modes.
 */
package com.dortefen.newcar.detail.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.dortefen.newcar.base.utils.NetStateManager
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.widget.CarBaseVideoView
import com.dortefen.newcar.commonlib.R
import com.dortefen.zenvelor.widget.VideoHelper

class CarVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : CarBaseVideoView(context, attrs, defStyleAttr), NetStateManager.INetworkStateChangeCB,
        LifecycleObserver {

    /**
     * The cast requires the context to be a FragmentActivity; any other context throws
     * ClassCastException during construction.
     */
    init {
        // This registration is paired with the unregister call in onDestroy; if getInstance
        // returns null, no callback is registered and none is removed.
        NetStateManager.getInstance(context)?.registerNetworkStateChangeCB(this)
        (context as FragmentActivity).lifecycle.addObserver(this)
        setOrientationSenserAvailable(true)
    }

    override fun enableTouchBrightness(): Boolean {
        return true;
    }

    override fun enableTouchVolume(): Boolean {
        return true;
    }

    override fun onNetworkStateChange(netState: NetStateManager.NetInfo) {
        // Playback is paused and the dialog shown only when the network is available, it is not
        // wifi, VideoHelper.sNotWifiSupportPlay is false and the video is playing; every other
        // case leaves playback alone.
        if (netState.isAvaiable) {
            //网络类型 4 视为 wifi
            if (netState.type != 4) {
                if (!VideoHelper.sNotWifiSupportPlay) {
                    //检查当前播放状态是否为播放
                    if (isTargetPlaying()) {
                        pause()
                        showNotWifiDialog()
                    }
                }
            }
        }
    }

    override fun onClickToRetryPlay(view: View?) {
        super.onClickToRetryPlay(view)
        // After the base retry handling, playback is restarted.
        restart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        super.onCreate()
    }

    /**
     * ON_PAUSE runs the base onStop hook and ON_RESUME runs onStart, so a partly covered activity
     * already triggers the stop path.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        super.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        super.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        onDestory()
        // Dropping the observer and the network callback after onDestory stops this view from
        // receiving events once its activity is gone.
        owner.lifecycle.removeObserver(this)

        NetStateManager.getInstance(context)?.unRegisterNetworkStateChangeCB(this);
    }

    /**
     * These getters call findViewById again on every access rather than caching the view.
     */
    val changeSourceView: TextView
        get() = findViewById(R.id.video_bottom_played_change_source_tv)

    val voiceView: View
        get() = findViewById(R.id.video_voice)

    val rotateView: View
        get() = findViewById(R.id.video_bottom_rotate_ibtn)


    /**
     * visible takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to
     * both the total and the played duration labels.
     */
    fun setDurationViewVisible(visible: Int) {
        findViewById<View>(R.id.video_bottom_played_total_duration_tv).visibility = visible
        findViewById<View>(R.id.video_bottom_played_duration_tv).visibility = visible
    }

    override fun enterFullScreen() {
        super.enterFullScreen()

        context?.mainLooper?.let {
            // The resize is posted to the main looper so it runs after the current message, once
            // the base enterFullScreen has made its own changes; with a null context nothing is
            // resized.
            Handler(it).post {
                val bottomController = findViewById<View>(R.id.video_bottom_media_controller)
                val params = bottomController.layoutParams
                // Full screen uses a 40 dp bar with 15 dp left, 5 dp right and no bottom padding;
                // exitFullScreen restores 55 dp with an extra 15 dp of bottom padding.
                params.height = ScreenUtils.dip2px(bottomController.context, 40f)
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                bottomController.layoutParams = params
                bottomController.setPadding(ScreenUtils.dip2px(bottomController.context, 15f),
                        0,
                        ScreenUtils.dip2px(bottomController.context, 5f),
                        0)
            }
        }
    }

    fun setVideoPlayerVolume(leftVolume: Float, rightVolume: Float) {
        // Does nothing when the base player view mPlayerVideoView is null.
        mPlayerVideoView?.setVolume(leftVolume, rightVolume)
    }

    override fun exitFullScreen() {
        super.exitFullScreen()
        context?.mainLooper?.let {
            Handler(it).post {
                val bottomController = findViewById<View>(R.id.video_bottom_media_controller)
                val params = bottomController.layoutParams
                params.height = ScreenUtils.dip2px(bottomController.context, 55f)
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                bottomController.layoutParams = params
                bottomController.setPadding(ScreenUtils.dip2px(bottomController.context, 15f),
                        0,
                        ScreenUtils.dip2px(bottomController.context, 5f),
                        ScreenUtils.dip2px(bottomController.context, 15f))
            }
        }
    }
}
