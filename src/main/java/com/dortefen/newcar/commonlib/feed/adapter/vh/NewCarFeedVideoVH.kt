/*
 * Binds a feed card that plays a muted, looping video inline, with a cover image and a title over
 * it. onViewCreated finds the views and registers the holder with the hosting FragmentActivity's
 * lifecycle. onBindView sets up click logging, feeds the player a proxy-cached URL, and sizes the
 * player and cover to 16:9. Player status callbacks switch the spinner, cover and pause icon. The
 * autoplay hooks setActive, deactivate and onDetachedFromWindow start or pause playback. Recycling
 * or activity destroy releases the player and removes the lifecycle observer.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zenvelor.videocache.HttpProxyCacheServer
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.adapter.OnLikeButtonClickListener
import com.dortefen.newcar.commonlib.feed.bean.NewCarFeedVideoInfoBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.commonlib.utils.INewCarVideoPlay
import com.dortefen.zenvelor.utils.NetStateUtils
import com.dortefen.zenvelor.widget.VideoHelper
import com.dortefen.wplayer.player.IMediaPlayer
import com.dortefen.wplayer.widget.WPlayerVideoView
import kotlin.math.roundToInt

class NewCarFeedVideoVH(val context: Context, parent: ViewGroup, private val tid: Int = 0, private val onLikeButtonClickListener: OnLikeButtonClickListener?) :
    NewCarBaseFeedVH<NewCarHomeFeedItemBaseBean>(LayoutInflater.from(context).inflate(R.layout.newcar_home_feed_video_item, parent, false)), LifecycleObserver, INewCarVideoPlay {
    private var ivItemVideoVipIcon: View? = null
    private var tv_item_video_title: TextView? = null
    private var clRoot: ConstraintLayout? = null

    private var pbItemVideo: ProgressBar? = null
    private var tvItemVideoUserName: TextView? = null
    private var tvItemVideoUserDesc: TextView? = null
    private var ivItemVideoHeader: WubaDraweeView? = null
    private var ivItemVideoCover: WubaDraweeView? = null
    private var ivItemVideoPause: View? = null
    private var wubaVideoView: WPlayerVideoView? = null

    /**
     * One cache server per holder, built on the application context. onBindView turns the source
     * URL into its proxy URL.
     */
    private val httpProxyCacheServer :HttpProxyCacheServer= HttpProxyCacheServer(context.applicationContext)

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        // A null view ends setup before registration. The next line's cast needs the view's
        // context to be a FragmentActivity, or it throws ClassCastException.
        view ?: return
        (view.context as FragmentActivity).lifecycle.addObserver(this)
        clRoot = view.findViewById(R.id.cl_video)

        wubaVideoView = view.findViewById(R.id.wvw_item_video)

        pbItemVideo = view.findViewById(R.id.pb_item_video)
        ivItemVideoCover = view.findViewById(R.id.iv_item_video_cover)
        tv_item_video_title = view.findViewById(R.id.tv_item_video_title)
        ivItemVideoPause = view.findViewById(R.id.iv_item_video_pause)
    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        // A null bean stops binding here. A bean of another type throws a cast error.
        val bean = bean as NewCarFeedVideoInfoBean? ?: return
        // The tap does nothing when action is empty. Otherwise it jumps to the action and logs
        // "videocard-click" with the position, type, tid and line id.
        clRoot?.setOnClickListener {
            if (!TextUtils.isEmpty(bean.action)) {
                PageTransferManager.jump(context, bean.action)
                NewCarActionLogUtils.writeActionLog(
                    it.context,
                    bean.logPageType,
                    "videocard-click",
                    NewCarConfigStrategy.mCateId,
                    "pos:$position",
                    "type:${bean.type}",
                    "tid:$tid",
                    "lineid:${bean.aboutLineId}"
                )
            }
        }
        handleFeedInfoUI(bean, onLikeButtonClickListener, tid, position)
        handleTopic(bean, clRoot)

        //初始化播放器
        wubaVideoView?.let {
            val src = bean.src

            //缓存功能 降低卡顿
            it.setVideoPath(httpProxyCacheServer.getProxyUrl(src))
            it.setPlayer(1)
            // Once the player is prepared, the spinner and cover hide so the video surface shows
            // through.
            it.setOnPreparedListener {
                pbItemVideo?.visibility = View.INVISIBLE
                ivItemVideoCover?.visibility = View.INVISIBLE
            }
            // Both channels are set to zero, so autoplay is always silent.
            it.setVolume(0f, 0f)
            it.setOnPlayerStatusListener(object : IMediaPlayer.OnPlayerStatusListener {
                override fun onMediaPlayerIdle() {
                }

                override fun onMediaPlayerPlaying(p0: IMediaPlayer?) {
                    pbItemVideo?.visibility = View.INVISIBLE
                    ivItemVideoCover?.visibility = View.INVISIBLE
                }

                // Only the spinner is shown while preparing. The cover stays until the prepared or
                // playing callback hides it.
                override fun onMediaPlayerPreparing(p0: IMediaPlayer?) {
                    pbItemVideo?.visibility = View.VISIBLE
                }

                // The paused state brings back the cover and the pause icon, the same as
                // pauseVideo.
                override fun onMediaPlayerPaused(mediaPlayer: IMediaPlayer?) {
                    pbItemVideo?.visibility = View.INVISIBLE
                    ivItemVideoCover?.visibility = View.VISIBLE
                    ivItemVideoPause?.visibility = View.VISIBLE
                }

                override fun onMediaPlayerRelease() {
                }
            })
            // Restarting on completion makes the clip loop until it is paused or released.
            it.setOnCompletionListener {
                it.start()
            }
        }

        // For a 1080px screen at density 3, the size is 1080 - 120 = 960px wide and 960 / 16 * 9 =
        // 540px high. The player and the cover get the same size so the cover lies exactly over
        // the video.
        val screenWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 40f)
        val screenHeight = (screenWidth / 16f * 9).roundToInt()
        wubaVideoView?.let {
            val param = it.layoutParams
            param?.height = screenHeight
            param?.width = screenWidth
            // Setting layoutParams again makes the view request a new layout, so the new size
            // takes effect.
            it.layoutParams = param
        }

        ivItemVideoCover?.let {
            val param = it.layoutParams
            param?.height = screenHeight
            param?.width = screenWidth
            it.layoutParams = param
        }

        tv_item_video_title?.text = bean.title
        val img = bean.pic
        // The cover is loaded again on each bind, and stays visible until playback is prepared or
        // playing.
        ivItemVideoCover?.setImageURL(img)
        val author = bean.author
        ivItemVideoHeader?.let {
            val avatar = author?.avatar
            if (TextUtils.isEmpty(avatar)) {
                it.setImageWithDefaultId(null, R.drawable.newcar_icon_header_default)
            } else {
                it.setImageWithDefaultId(Uri.parse(avatar), R.drawable.newcar_icon_header_default)
            }
        }

        val vip = author?.vip
        ivItemVideoVipIcon?.visibility = if (vip != null && vip == 1) View.VISIBLE else View.INVISIBLE

        tvItemVideoUserName?.let {
            val name = author?.name
            if (name.isNullOrEmpty()) {
                it.visibility = View.INVISIBLE
            } else {
                it.visibility = View.VISIBLE
                it.text = name
            }
        }

        tvItemVideoUserDesc?.let {
            val desc = author?.duty
            if (desc.isNullOrEmpty()) {
                it.visibility = View.INVISIBLE
            } else {
                it.visibility = View.VISIBLE
                it.text = desc
            }
        }
    }

    /**
     * Only the pause icon is hidden here. The spinner and cover follow the status callbacks once
     * the player reacts.
     */
    fun playVideo() {
        ivItemVideoPause?.visibility = View.INVISIBLE
        wubaVideoView?.start()
    }

    /**
     * Sets the paused overlay right away instead of waiting for the player's paused callback.
     */
    fun pauseVideo() {
        wubaVideoView?.pause()
        pbItemVideo?.visibility = View.INVISIBLE
        ivItemVideoCover?.visibility = View.VISIBLE
        ivItemVideoPause?.visibility = View.VISIBLE
    }

    /**
     * Recycling does the same teardown as onDestroy: it releases and stops the player and
     * unregisters the holder from the activity lifecycle.
     */
    override fun onViewRecycled() {
        // 释放
        wubaVideoView?.release(true)
        wubaVideoView?.stopPlayback()
        (wubaVideoView?.context as FragmentActivity).lifecycle.removeObserver(this)
    }

    /**
     * The player view is given as the autoplay target, and is null until onViewCreated has run.
     */
    override fun getAutoplayView(): View? {
        return wubaVideoView
    }

    /**
     * Losing autoplay focus pauses the video and shows the cover again.
     */
    override fun deactivate() {
        pauseVideo()
    }

    /**
     * A card leaving the window is paused the same way as when it is deactivated.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseVideo()
    }

    /**
     * Without Wi-Fi, the video plays only if VideoHelper.sNotWifiSupportPlay is true. Otherwise
     * the card stays on its cover.
     */
    override fun setActive() {
        if (!NetStateUtils.isWifi(context) && !VideoHelper.sNotWifiSupportPlay) {
            return
        }
        playVideo()
    }

    /**
     * When the activity is destroyed, the player of each holder still registered is released, and
     * the holder unregisters through the owner passed in.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // 释放
        wubaVideoView?.release(true)
        wubaVideoView?.stopPlayback()
        owner.lifecycle.removeObserver(this)
    }
}
