/*
 * Binds a home-feed ad item into an ad view that is half the screen width minus a margin, with its
 * height kept in the item's aspect ratio, and writes a show log on each bind. Clicks write a click
 * log and route to the item's action or to its end-of-play button's action. Video plays when the
 * holder is made active and pauses when it is deactivated or hidden. The player is released both
 * when the view is recycled and when an observed lifecycle reports destroy, and the holder removes
 * itself as an observer each time.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.utils.INewCarVideoPlay
import com.dortefen.newcar.home.adapter.writeLogAboutClick
import com.dortefen.newcar.home.adapter.writeLogAboutShow
import com.dortefen.newcar.home.data.bean.SuggestCarListItem
import com.dortefen.newcar.home.widget.HomeAdBean
import com.dortefen.newcar.home.widget.NewCarMainPageAdView
import com.dortefen.newcar.home.widget.OnHomeAdEventCallback
import com.dortefen.newcar.home.widget.OnVisibleChangedListener
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter

class NewCarHomeAdVH(view: View) : NewCarBaseVH<SuggestCarListItem>(view), LifecycleObserver, INewCarVideoPlay {

    private val adView = view.findViewById<NewCarMainPageAdView>(R.id.view_home_ad)

    override fun onBindView(bean: SuggestCarListItem?, position: Int) {
        if (bean == null) {
            return
        }
        writeLogAboutShow(adView.context, bean.type, position)
        // Example: a 1080 px screen at density 3 gives 540 - 48 = 492 px.
        val width = (ScreenUtils.getScreenWidth(adView.context) / 2 - 16f.dpToPx().toInt())
        // Height scales the item's height-to-width ratio to this width; a 300 by 400 ad at 492 px
        // wide gets 400 / 300 * 492 = 656 px.
        val height = bean.height.toDouble() / bean.width.toDouble() * width
        // The cast throws unless the params are margin layout params; the ad gets 5 dp left, top
        // and bottom margins and no right margin.
        adView.layoutParams.apply { this as ViewGroup.MarginLayoutParams
            setMargins(5.dpToPx().toInt(), 5.dpToPx().toInt(), 0, 5.dpToPx().toInt())
            this.width = width
            this.height = height.toInt()
        }
        adView.setData(
            HomeAdBean(
                id = position,
                adType = bean.adType,
                width = width,
                height = height,
                image = bean.pic,
                video = bean.video,
                title = bean.playEndFloat?.title,
                btnText = bean.playEndFloat?.btn?.text,
                isAd = bean.isAd
            )
        )
        // A new listener is registered on each bind, and it stops the video once the ad is no
        // longer visible.
        adView.registerOnVisibleChanged(object : OnVisibleChangedListener {
            override fun onVisibleChanged(visible: Boolean) {
                if (!visible) {
                    adView.stopVideo()
                }
            }
        })
        adView.registerHomeAdEventCallback(object: OnHomeAdEventCallback {
            override fun onClickListener(index: Int) {
                writeLogAboutClick(adView.context, bean.type, position, bean.lineId)
                WBRouter.navigation(adView.context, bean.action)
            }

            override fun onClickDetail(index: Int) {
                writeLogAboutClick(adView.context, bean.type, position, bean.lineId)
                WBRouter.navigation(adView.context, bean.playEndFloat?.btn?.action)
            }

            override fun onVideoPlay(index: Int) {
            }

            override fun onVideoStop(index: Int) {
            }

            override fun onVideoPaused(index: Int) {
            }

            override fun onVideoFinish(index: Int) {
            }
        })
    }

    override fun onViewCreated(view: View) {

    }

    override fun onViewRecycled() {
        adView.pauseVideo()
        adView.autoplayView.apply {
            release(true)
            stopPlayback()
        }
        // The removal is wrapped because the view's context may not be a FragmentActivity, and the
        // failing cast is then ignored.
        try {
            (adView.autoplayView.context as FragmentActivity).lifecycle.removeObserver(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Runs when an observed lifecycle is destroyed, releasing the player the same way recycling
     * does before unregistering.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy(owner: LifecycleOwner) {
        adView.pauseVideo()
        adView.autoplayView.apply {
            release(true)
            stopPlayback()
        }
        owner.lifecycle.removeObserver(this)
    }

    /**
     * setActive and deactivate implement INewCarVideoPlay by playing and pausing the ad view's
     * video; getAutoplayView exposes that view's player.
     */
    override fun setActive() {
        adView.playVideoCheckWifi()
    }

    override fun deactivate() {
        adView.pauseVideo()
    }

    override fun getAutoplayView(): View = adView.autoplayView
}
