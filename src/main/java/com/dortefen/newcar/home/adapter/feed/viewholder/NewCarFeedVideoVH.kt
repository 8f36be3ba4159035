/*
 * A RecyclerView holder for a feed card that shows a muted, looping video with its cover, title
 * and author details. initViews looks up the child views and registers the holder as a lifecycle
 * observer of the host activity, and onBindView then fills them from a NewCarFeedVideoInfoBean.
 * The video source goes through a local HttpProxyCacheServer. The feed drives playback through
 * setActive and deactivate. Player listeners and pauseVideo switch the progress bar, cover and
 * pause icon between a loading, playing and paused look. The player is released and the observer
 * removed in recycle or on the activity's ON_DESTROY.
 */
package com.dortefen.newcar.home.adapter.feed.viewholder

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
import com.dortefen.lib.transfer.TransferRouter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.ActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.StringUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.home.R
import com.dortefen.newcar.home.adapter.feed.FeedViewHolder
import com.dortefen.newcar.home.adapter.feed.NewCarBaseVH
import com.dortefen.newcar.home.data.bean.NewCarFeedVideoInfoBean
import com.dortefen.zenvelor.utils.NetUtils
import com.dortefen.zenvelor.widget.VideoPlaySetting
import com.dortefen.wplayer.player.IMediaPlayer
import com.dortefen.wplayer.widget.WPlayerVideoView

/**
 * tid is used only as the "tid:" field of the click action log.
 */
class NewCarFeedVideoVH(val context: Context, parent: ViewGroup, private val tid: Int = 0)
    : NewCarBaseVH<NewCarFeedVideoInfoBean>(LayoutInflater.from(context)
        .inflate(R.layout.newcar_home_feed_video_item, parent, false)), LifecycleObserver, FeedViewHolder {

    /**
     * These view fields stay null until initViews runs, and every later access uses safe calls, so
     * calls made before then do nothing.
     */
    private var videoView: WPlayerVideoView? = null
    private var progressBar: ProgressBar? = null
    private var pauseIcon: View? = null
    private var rootLayout: ConstraintLayout? = null
    private var coverImage: WubaDraweeView? = null
    private var headerImage: WubaDraweeView? = null
    private var vipIcon: View? = null
    private var userNameView: TextView? = null
    private var userDescView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Each holder builds its own proxy server from the application context, and onBindView passes
     * each source URL through it.
     */
    private val proxyCacheServer: HttpProxyCacheServer = HttpProxyCacheServer(context.applicationContext)

    override fun initViews(view: View?) {
        view?.apply {
            (view.context as FragmentActivity).lifecycle.addObserver(this@NewCarFeedVideoVH)
            rootLayout = view.findViewById(R.id.cl_video)
            videoView = view.findViewById(R.id.wvw_item_video)
            progressBar = view.findViewById(R.id.pb_item_video)
            coverImage = view.findViewById(R.id.iv_item_video_cover)
            headerImage = view.findViewById(R.id.iv_item_video_header)
            vipIcon = view.findViewById(R.id.iv_item_video_vip_icon)
            userNameView = view.findViewById(R.id.tv_item_video_user_name)
            titleView = view.findViewById(R.id.tv_item_video_title)
            userDescView = view.findViewById(R.id.tv_item_video_user_desc)
            pauseIcon = view.findViewById(R.id.iv_item_video_pause)
        }
    }

    override fun bindData(data: NewCarFeedVideoInfoBean?, position: Int) {
        onBindView(data, position)
    }

    fun onBindView(infoBean: NewCarFeedVideoInfoBean?, position: Int) {
        infoBean?.apply {
            // The click navigates and logs only when action is non-empty. The logged position is
            // the one captured at bind time.
            rootLayout?.setOnClickListener {
                if (!action.isNullOrEmpty()) {
                    TransferRouter.navigate(context, action)
                    ActionLogUtils.writeActionLog(it.context, "newcar", "list",
                            NewCarConfigStrategy.mCateId, "pos:$position", "type:$type", "tid:$tid")
                }
            }
            videoView?.apply {
                val srcUrl = infoBean.src
                val proxyUrl = proxyCacheServer.getProxyUrl(srcUrl)
                setVideoPath(proxyUrl)
                setPlayer(1)
                // Once the player is prepared, hiding the spinner and cover lets the video surface
                // show through.
                setOnPreparedListener(object : IMediaPlayer.OnPreparedListener {
                    override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                        progressBar?.visibility = View.INVISIBLE
                        coverImage?.visibility = View.INVISIBLE
                    }
                })
                // Both channels are set to zero, so the feed video always plays muted.
                setVolume(0f, 0f)
                setOnPlayerStatusListener(object: IMediaPlayer.OnPlayerStatusListener {
                    override fun onMediaPlayerPlaying(player: IMediaPlayer?) {
                        progressBar?.visibility = View.INVISIBLE
                        coverImage?.visibility = View.INVISIBLE
                    }

                    override fun onMediaPlayerIdle() {

                    }

                    // This is the same visual state that pauseVideo sets directly: cover and pause
                    // icon shown, spinner hidden.
                    override fun onMediaPlayerPaused(player: IMediaPlayer?) {
                        progressBar?.visibility = View.INVISIBLE
                        coverImage?.visibility = View.VISIBLE
                        pauseIcon?.visibility = View.VISIBLE
                    }

                    override fun onMediaPlayerRelease() {

                    }

                    // Preparing shows only the spinner. The cover stays visible until onPrepared
                    // or onMediaPlayerPlaying hides it.
                    override fun onMediaPlayerPreparing(player: IMediaPlayer?) {
                        progressBar?.visibility = View.VISIBLE
                    }
                })
                // 循环播放
                setOnCompletionListener { it.start() }
            }

            // 按屏幕宽度等比计算视频高度
            val screenWidth = ScreenUtils.getScreenWidth(context)
            // For example, a 1080 px screen gives 1080 / 1.7539 ≈ 615.77, which truncates to 615,
            // and the views then get 615 - 8 = 607 px.
            val height = (screenWidth / 1.7539).toInt()

            val videoParams = videoView?.layoutParams
            videoParams?.apply {
                // The video and the cover get the same size, so the cover fully covers the video
                // while it loads or is paused.
                this.height = height - 8
                this.width = screenWidth
            }
            videoView?.layoutParams = videoParams

            val coverParams = coverImage?.layoutParams
            coverParams?.apply {
                this.height = height - 8
                this.width = screenWidth
            }
            coverImage?.layoutParams = coverParams

            titleView?.text = infoBean.title

            val picUrl = infoBean.pic
            coverImage?.setImageURL(picUrl)

            val userAvatarUrl = infoBean.author?.avatar
            headerImage?.apply {
                // An empty or null avatar URL passes a null Uri, so only the default header
                // drawable is shown.
                if (TextUtils.isEmpty(userAvatarUrl)) {
                    this.setImageWithDefault(null, R.drawable.newcar_icon_header_default)
                } else {
                    this.setImageWithDefault(Uri.parse(userAvatarUrl),
                            R.drawable.newcar_icon_header_default)
                }
            }
            // VIP is true only when vip equals 1. A null author gives false.
            val isVip = infoBean.author?.vip == 1
            vipIcon?.visibility = if (isVip) View.VISIBLE else View.INVISIBLE

            val userName = infoBean.author?.name
            // INVISIBLE rather than GONE keeps the name's layout space, so the surrounding
            // constraints do not shift.
            if (StringUtils.isEmpty(userName)) {
                userNameView?.visibility = View.INVISIBLE
            } else {
                userNameView?.visibility = View.VISIBLE
                userNameView?.text = userName
            }

            val userDesc = infoBean.author?.duty
            if (StringUtils.isEmpty(userDesc)) {
                userDescView?.visibility = View.INVISIBLE
            } else {
                userDescView?.visibility = View.VISIBLE
                userDescView?.text = userDesc
            }
        }
    }

    /**
     * Only the pause icon is hidden here. The cover and spinner are hidden later by the player
     * listeners once playback starts.
     */
    fun playVideo() {
        pauseIcon?.visibility = View.INVISIBLE
        videoView?.start()
    }

    /**
     * The views are set directly instead of waiting for onMediaPlayerPaused, so the paused look
     * appears at once.
     */
    fun pauseVideo() {
        videoView?.pause()
        progressBar?.visibility = View.INVISIBLE
        coverImage?.visibility = View.VISIBLE
        pauseIcon?.visibility = View.VISIBLE
    }

    /**
     * Scrolling a card off screen pauses it, so detached items do not keep playing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseVideo()
    }

    /**
     * Besides releasing the player, this unregisters the lifecycle observer that initViews added.
     */
    override fun recycle() {
        videoView?.release(true)
        videoView?.stopPlayback()
        (videoView?.context as FragmentActivity).lifecycle.removeObserver(this)
    }

    /**
     * The video view is the view the feed uses for autoplay.
     */
    override fun getAutoplayView(): View? {
        return videoView
    }

    /**
     * Playback starts on Wi-Fi, or on other networks only when VideoPlaySetting.allowMobileNetwork
     * is set. Otherwise the card stays in its current state.
     */
    override fun setActive() {
        // 非 WiFi 时仅在允许移动网络播放的情况下自动播放
        if (NetUtils.isWifi(context)
                || VideoPlaySetting.allowMobileNetwork) {
            playVideo()
        }
    }

    /**
     * Deactivating a card simply pauses it, with the same view changes as pauseVideo.
     */
    override fun deactivate() {
        pauseVideo()
    }

    /**
     * This does the same cleanup as recycle, but it removes the observer through the owner that
     * sent the event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        videoView?.release(true)
        videoView?.stopPlayback()
        owner.lifecycle.removeObserver(this)
    }
}
