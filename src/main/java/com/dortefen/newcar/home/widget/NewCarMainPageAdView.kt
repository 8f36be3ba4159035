/*
 * A home-page ad card that shows one of three things, chosen by the ad type in setData: a
 * GIF-capable image for "1", a muted video with volume, pause, replay and detail controls for "2",
 * or a still image for anything else. playVideo, pauseVideo and stopVideo act only on type "2" and
 * report each change to the registered OnHomeAdEventCallback. Layout passes and visibility changes
 * report on-screen state to an OnVisibleChangedListener. On API 29+, pausing the host activity
 * pauses the video, and the playEnd and toBack flags decide whether the next playVideo call really
 * starts playback.
 */
package com.dortefen.newcar.home.widget

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.zenvelor.videocache.HttpProxyCacheServer
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.base.utils.picture.fresco.WubaSimpleDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.utils.ImageGifLoadUtils
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.zenvelor.utils.NetStateUtils
import com.dortefen.zenvelor.widget.VideoHelper
import com.dortefen.wplayer.player.IMediaPlayer
import com.dortefen.wplayer.widget.WPlayerVideoView

class NewCarMainPageAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {
    private var mView: View
    private var callback: OnHomeAdEventCallback? = null
    /**
     * False means muted. Only the volume icon changes it, and playVideo reapplies it through
     * updateVolume on every start, so the user's choice carries over to replays.
     */
    private var volumeIsOpen = false

    /**
     * Stays null until setData runs. The type "2" guards and the -1 fallback ids cover that
     * window.
     */
    private var data: HomeAdBean? = null
    private lateinit var videoView: WPlayerVideoView

    private lateinit var titleView: TextView
    private lateinit var btnView: TextView
    private val videoFirstImage: WubaDraweeView
    private lateinit var volumeView: WubaSimpleDraweeView
    /**
     * Set true by onPlayFinish and false by each playVideo call that gets past its guards.
     */
    var playEnd = false
    private lateinit var finishView: View
    private lateinit var ivItemVideoPause: View
    private var activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var toBack = false
    private val tagView: TextView
    /**
     * Each view builds its own proxy from the application context. setData sends the video URL
     * through getProxyUrl so playback reads through this cache.
     */
    private val httpProxyCacheServer: HttpProxyCacheServer = HttpProxyCacheServer(context.applicationContext)

    private var onVisibleChanged: OnVisibleChangedListener? = null

    init {
        // With attachToRoot true, inflate returns the parent, so mView is this view, and its click
        // listener covers the whole card.
        mView = LayoutInflater.from(context).inflate(R.layout.newcar_home_ad_view, this, true);
        mView.setOnClickListener {
            callback?.onClickListener(data?.id ?: -1)
        }
        // Activity.registerActivityLifecycleCallbacks exists only from API 29. The hook is also
        // skipped when the context is not an Activity, and then nothing pauses the video when the
        // host is paused.
        if (Build.VERSION.SDK_INT >= 29) {
            activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                }

                // Sets toBack on every pause of the host activity. The early return in
                // playVideo and the replay tap clear it.
                override fun onActivityPaused(activity: Activity) {
                    pauseVideo()
                    toBack = true
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                // The callbacks are registered on the host Activity itself, so this fires for that
                // activity and removes the hook. onDestroy removes it as well.
                override fun onActivityDestroyed(activity: Activity) {
                    activityLifecycleCallbacks?.let {
                        (context as? Activity)?.unregisterActivityLifecycleCallbacks(it)
                    }
                }
            }
            activityLifecycleCallbacks?.let {
                (context as? Activity)?.registerActivityLifecycleCallbacks(it)
            }
        }
        // This runs on every layout pass but notifies only when the on-screen state flips, using
        // isViewVisible as the last state it reported.
        viewTreeObserver.addOnGlobalLayoutListener {
            val isVisible = isViewVisibleOnScreen()
            if (isVisible != isViewVisible) {
                isViewVisible = isVisible
                if (isViewVisible) onVisibleChanged?.onVisibleChanged(true) else onVisibleChanged?.onVisibleChanged(
                    false
                )
            }
        }
        videoFirstImage = mView.findViewById(R.id.home_img_ad)
        videoView = mView.findViewById(R.id.home_ad_video)

        titleView = mView.findViewById(R.id.ad_title)
        btnView = mView.findViewById(R.id.ad_btn)
        // The detail button gets a 14dp rounded background in white at alpha 0xCC, about 80%
        // opaque.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = dpToPx(14f)
        gradientDrawable.color =  ColorStateList.valueOf(Color.parseColor("#CCFFFFFF"))
        btnView.background = gradientDrawable
        btnView.setOnClickListener {
            callback?.onClickDetail(data?.id ?: -1)
        }
        // Clearing toBack first means replay always starts, even when playEnd is set.
        mView.findViewById<View>(R.id.ad_view_replay).setOnClickListener {
            toBack = false
            playVideo()
        }
        (mView.findViewById<View>(R.id.ad_img_replay) as WubaSimpleDraweeView).setImageURI(
            Uri.parse("https://images.example/nowater/assets/n_v33504598a9ced49feac23e02978b41fc2.webp?uploader=uploader01&sourcename=newcar_video_reset.webp"),
            null
        )
        finishView = mView.findViewById(R.id.view_ad_finish)


        ivItemVideoPause = mView.findViewById(R.id.iv_item_video_pause)
        // Unlike replay, this leaves toBack as it is. If playEnd and toBack are both true, the
        // first tap only clears toBack and the second tap plays.
        ivItemVideoPause.setOnClickListener {
            playVideo()
        }
        tagView = mView.findViewById(R.id.tv_ad_tag)

        volumeView = mView.findViewById(R.id.ad_volume)
        volumeView.setOnClickListener {
            volumeIsOpen = !volumeIsOpen
            updateVolume()
        }
    }

    /**
     * Declared after init, so its initializer runs after the init block. The layout listener reads
     * it only on later layout passes.
     */
    private var isViewVisible = false;


    fun registerOnVisibleChanged(callback: OnVisibleChangedListener) {
        this.onVisibleChanged = callback
    }

    fun setRadius(r: Float){
        mView.findViewById<CardView>(R.id.card_view).radius = r
    }

    /**
     * getGlobalVisibleRect fills the rect in window coordinates, and intersect clips it to the
     * display size in place. A card scrolled fully off screen gives an empty rect, so the result
     * is false. The view must also sit at or above the root's z.
     */
    private fun isViewVisibleOnScreen(): Boolean {
        val screen = Rect(0, 0, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        val visibleRect = Rect()
        getGlobalVisibleRect(visibleRect)
        return visibleRect.intersect(screen) && z >= rootView.z
    }

    /**
     * Called for visibility changes of this view or any ancestor. It reports on every call and
     * does not update isViewVisible, so the listener may get repeated values.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            val isVisibleOnScreen = isViewVisibleOnScreen()
            if (isVisibleOnScreen) {
                onVisibleChanged?.onVisibleChanged(true)
            } else {
                onVisibleChanged?.onVisibleChanged(false)
            }
        } else {
            onVisibleChanged?.onVisibleChanged(false)
        }
    }

    /**
     * The icon always follows volumeIsOpen. When open, the player volume follows the system music
     * stream: 6 of 15 gives 0.4 on both channels.
     */
    private fun updateVolume() {
        if (volumeIsOpen) {
            volumeView.setImageURI(
                Uri.parse("https://images.example/nowater/assets/n_v3da9130ee547a464980601495f973f80f.png?uploader=uploader01&sourcename=newcar_volume_open.png"),
                null
            )
            val value = getCurrentVolume(context)
            videoView.setVolume(value, value)
        } else {
            volumeView.setImageURI(
                Uri.parse("https://images.example/nowater/assets/n_v30a555ca949e143ae8633157cb79edfcb.png?uploader=uploader01&sourcename=newcar_volume_close.png"),
                null
            )
            videoView.setVolume(0f, 0f)
        }
    }

    /**
     * Returns a fraction in 0..1. A zero maximum returns 0 instead of dividing by zero.
     */
    private fun getCurrentVolume(context: Context): Float {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return if (maxVolume != 0) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            .toFloat() / maxVolume else 0f
    }

    fun setData(data: HomeAdBean) {
        this.data = data
        if (data.isAd) {
            tagView.visibility = View.VISIBLE
        } else {
            tagView.visibility = View.GONE
        }
        // The type is compared as a string. Any value other than "1" or "2", including null, falls
        // to the plain image branch.
        val adType = data.adType
        if ("1" == adType) {
            videoView.visibility = View.GONE
            finishView.visibility = View.GONE
            ivItemVideoPause.visibility = View.GONE
            videoFirstImage.visibility = View.VISIBLE
            volumeView.visibility = View.GONE
            ImageGifLoadUtils.loadGifImage(Uri.parse(data.image), videoFirstImage)
        } else if ("2" == adType) {
            volumeView.visibility = View.VISIBLE
            val layoutParams: LayoutParams = volumeView.layoutParams as LayoutParams
            // The value is compared with RelativeLayout.ALIGN_PARENT_BOTTOM. That case sizes the
            // icon to 30dp with 15dp bottom and right margins. Any other value adds
            // ALIGN_PARENT_TOP and keeps the layout's size. addRule works on the existing params
            // object.
            if (data.volumeRule == ALIGN_PARENT_BOTTOM) {
                layoutParams.addRule(data.volumeRule)
                layoutParams.width = dpToPx(30f).toInt()
                layoutParams.height = dpToPx(30f).toInt()
                layoutParams.bottomMargin = dpToPx(15f).toInt()
                layoutParams.rightMargin = dpToPx(15f).toInt()
            } else {
                layoutParams.addRule(ALIGN_PARENT_TOP)
            }
            volumeView.layoutParams = layoutParams

            titleView.text = data.title
            btnView.text = data.btnText
            videoFirstImage.setImageURI(Uri.parse(data.image), null)
            videoView.setVideoPath(httpProxyCacheServer.getProxyUrl(data.video))
            videoView.setPlayer(1)
            // Playback always starts muted here. playVideo then applies volumeIsOpen through
            // updateVolume.
            videoView.setVolume(0f, 0f)
            // Swaps the cover and the video by player state. Playing hides the cover, and pausing
            // brings back the cover and the play icon.
            videoView.setOnPlayerStatusListener(object : IMediaPlayer.OnPlayerStatusListener {

                override fun onMediaPlayerIdle() {
                }

                override fun onMediaPlayerPreparing(iMediaPlayer: IMediaPlayer?) {
                }

                override fun onMediaPlayerPlaying(iMediaPlayer: IMediaPlayer?) {
                    videoFirstImage.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                }

                override fun onMediaPlayerPaused(iMediaPlayer: IMediaPlayer?) {
                    videoFirstImage.visibility = View.VISIBLE
                    ivItemVideoPause.visibility = View.VISIBLE
                }

                override fun onMediaPlayerRelease() {
                }
            })

            videoView.setOnCompletionListener {
                onPlayFinish()
            }
            // Autoplay needs data.play plus Wi-Fi or VideoHelper.sNotWifiSupportPlay. Every other
            // case shows the idle cover with the play icon.
            if (data.play) {
                if (!playVideoCheckWifi()) {
                    beforePlay()
                }
            } else {
                beforePlay()
            }
        } else {
            volumeView.visibility = View.GONE
            videoView.visibility = View.GONE
            finishView.visibility = View.GONE
            ivItemVideoPause.visibility = View.GONE
            videoFirstImage.visibility = View.VISIBLE
            videoFirstImage.setImageURI(Uri.parse(data.image), null)
        }
    }

    /**
     * Returns true only when it went on to call playVideo. That call can still return early
     * because of the type or the toBack guard.
     */
    fun playVideoCheckWifi(): Boolean {
        if (NetStateUtils.isWifi(context) || VideoHelper.sNotWifiSupportPlay) {
            playVideo()
            return true
        }
        return false
    }

    /**
     * Example: the video finished (playEnd true), then the activity paused (toBack true). The next
     * call only clears toBack and returns, so returning to the app does not restart a finished ad.
     * A later call plays.
     */
    private fun playVideo() {
        val data = data
        if (data?.adType != "2") {
            return
        }
        if (playEnd && toBack) {
            toBack = false
            return
        }
        playEnd = false
        updateVolume()
        ivItemVideoPause.visibility = View.GONE
        finishView.visibility = View.GONE
        videoView.start()
        callback?.onVideoPlay(data.id)
    }

    /**
     * Does nothing unless the player reports playing, so onVideoPaused fires once per real pause.
     */
    fun pauseVideo() {
        val data = data
        if (data?.adType != "2") {
            return
        }
        if (videoView.isPlaying()) {
            videoView.pause()
            callback?.onVideoPaused(data.id)
        }
    }

    /**
     * After stopPlayback the cover and play icon return. The callback fires only if the player was
     * playing.
     */
    fun stopVideo() {
        val data = data
        if (data?.adType != "2") {
            return
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback()
            videoFirstImage.visibility = View.VISIBLE
            ivItemVideoPause.visibility = View.VISIBLE
            callback?.onVideoStop(data.id)
        }
    }

    /**
     * Detaching pauses the video without releasing the player, so a reattached card can resume.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseVideo()
    }

    /**
     * Runs only if this view is added as an observer to a Lifecycle. It releases the player, then
     * stops it, and removes the activity hook.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        videoView.release(true)
        videoView.stopPlayback()
        if (Build.VERSION.SDK_INT >= 29) {
            activityLifecycleCallbacks?.let {
                (context as? Activity)?.unregisterActivityLifecycleCallbacks(it)
            }
        }
    }

    /**
     * Idle state: the cover sits over the visible video view, with the pause icon acting as a play
     * prompt.
     */
    private fun beforePlay() {
        ivItemVideoPause.visibility = View.VISIBLE
        videoFirstImage.visibility = View.VISIBLE
        finishView.visibility = View.GONE
        videoView.visibility = View.VISIBLE
    }

    /**
     * playEnd feeds the background guard in playVideo. The finish overlay shows only when the
     * button text is not blank; otherwise the visible views stay as they were at completion.
     */
    private fun onPlayFinish() {
        playEnd = true
        val data = data
        callback?.onVideoFinish(data?.id ?: -1)
        if (!data?.btnText.isNullOrBlank()) {
            ivItemVideoPause.visibility = View.GONE
            videoFirstImage.visibility = View.VISIBLE
            finishView.visibility = View.VISIBLE
            videoView.visibility = View.VISIBLE
        }
    }

    /**
     * Exposes the player to outside code that manages autoplay.
     */
    val autoplayView: WPlayerVideoView
        get() = videoView

    fun registerHomeAdEventCallback(callback: OnHomeAdEventCallback) {
        this.callback = callback
    }

}
