/*
 * Shows an ad or promoted card in the feed. onBindView sizes a NewCarMainPageAdView to the screen
 * width minus 40dp and keeps the material's aspect ratio. It routes taps through WBRouter and
 * writes real-time show and click logs when the bean is an ad. Through INewCarVideoPlay an outside
 * caller starts and pauses the card's video with setActive and deactivate. The player is released
 * when the holder is recycled, or on ON_DESTROY while the holder is registered as a lifecycle
 * observer.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.SeriesAdNewBean
import com.dortefen.newcar.commonlib.utils.INewCarVideoPlay
import com.dortefen.newcar.home.widget.HomeAdBean
import com.dortefen.newcar.home.widget.NewCarMainPageAdView
import com.dortefen.newcar.home.widget.OnHomeAdEventCallback
import com.dortefen.newcar.home.widget.OnVisibleChangedListener
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONObject

/**
 * 描述：广告
 */
class NewCarFeedADVH(view: View, private val tid: Int = 0) :
    NewCarBaseVH<SeriesAdNewBean>(
        view
    ), LifecycleObserver, INewCarVideoPlay {
    private val adView: NewCarMainPageAdView
    private var mTvTitle: TextView? = null
    private var mTvAD: TextView? = null
    private var mRoot: LinearLayout? = null

    init {
        // The layout must contain view_news_ad, because adView is non-null from construction
        // onward.
        adView = view.findViewById(R.id.view_news_ad)
    }

    override fun onViewCreated(view: View?) {
        view?.let {
            mTvTitle = it.findViewById(R.id.tv_newcar_feed_title)
            mTvAD = it.findViewById(R.id.tv_newcar_feed_ad_tag)
            mRoot = it.findViewById(R.id.ll_ad_root)
        }
    }

    /**
     * A null bean leaves the previous binding in place.
     */
    override fun onBindView(bean: SeriesAdNewBean?, position: Int) {
        bean?.let {
            //设置图片圆角
            adView.setRadius(dpToPx(3f))
            //视频素材视频卡片
            mTvTitle?.text = it.title
            mTvTitle?.visibility = if (!TextUtils.isEmpty(it.title)) View.VISIBLE else View.GONE
            mTvAD?.visibility = if (it.isAd) View.VISIBLE else View.GONE
            // For example, a screen 1080px wide at density 3 loses 120px, giving a width of 960.
            // Bean dimensions of 1920x1080 give a ratio of 0.5625 and a height of 540.
            val screenWidth = ScreenUtils.getScreenWidth(
                itemView.context
            ) - DisplayUtil.dip2px(itemView.context, 40f)
            val radio = it.height.toDouble() / it.width.toDouble()
            val height = radio * screenWidth
            //添加外边距之后的宽度
            val params = adView.layoutParams as ViewGroup.MarginLayoutParams
            params.width = screenWidth
            params.height = height.toInt()

            //右下角悬浮窗
            val title = it.playEndFloat?.title
            val buttonText = it.playEndFloat?.btn?.text
            adView.setData(
                HomeAdBean(
                    position,
                    it.adType,
                    screenWidth,
                    height,
                    it.image,
                    it.video,
                    title,
                    buttonText,
                    false
                )
            )

            // 当Item出了Window 后不再继续播放
            adView.registerOnVisibleChanged(object : OnVisibleChangedListener {
                override fun onVisibleChanged(visible: Boolean) {
                    if (!visible) {
                        adView.stopVideo()
                    }
                }
            })

            //点击跳转
            adView.registerHomeAdEventCallback(object : OnHomeAdEventCallback {
                // A tap on the media opens the item's action. A tap on the end-of-play float
                // button opens that button's own action, which may be null.
                override fun onClickListener(index: Int) {
                    WBRouter.navigation(adView.context, it.action)
                }

                override fun onClickDetail(index: Int) {
                    val adAction = it.playEndFloat?.btn?.action
                    WBRouter.navigation(adView.context, adAction)
                }

                // Video state events need no handling here.
                override fun onVideoFinish(index: Int) {}
                override fun onVideoPaused(index: Int) {}
                override fun onVideoPlay(index: Int) {}
                override fun onVideoStop(index: Int) {}
            })

            //从action中解析url
            var url: String? = null
            val action = it.action
            if (action != null) {
                url = getUrlFromStrAction(action)
            }
            // The parsed url is copied into a val so the click lambda captures a fixed value.
            val finalUrl: String? = url
            // Navigation and logging happen only when action is non-empty. The click log is
            // written only for ads, under an event name such as "advert-2-click" for index 2.
            mRoot?.setOnClickListener { view ->
                if (!TextUtils.isEmpty(it.action)) {
                    WBRouter.navigation(adView.context, it.action)
                    val map = JSONObject()
                    map.put("pos", it.index)
                    map.put("url", finalUrl)
                    map.put("title", it.title)
                    map.put("from_code", NewCarConfigStrategy.mFromCode)
                    // When action is JSON with content.extend, that value is logged as
                    // extend_action.
                    if (isJson(it.action)) {
                        val mContent = JSONObject(it.action).optJSONObject("content")
                        if (mContent != null && mContent.has("extend")) {
                            map.put("extend_action", mContent.optString("extend"))
                        }
                    }
                    if (it.isAd) {
                        NewCarActionLogUtils.writeRealTimeActionLog(
                            view.context,
                            "newcar",
                            "advert-" + it.index + "-click",
                            NewCarConfigStrategy.mCateId,
                            map.toString()
                        )
                    }
                }
            }
            // The show log is written on every bind, so rebinding the same item logs it again.
            val mapShow = JSONObject()
            mapShow.put("pos", it.index)
            mapShow.put("url", url)
            mapShow.put("title", it.title)
            mapShow.put("from_code", NewCarConfigStrategy.mFromCode)
            if (isJson(it.action)) {
                val mContent = JSONObject(it.action).optJSONObject("content")
                if (mContent != null && mContent.has("extend")) {
                    mapShow.put("extend_action", mContent.optString("extend"))
                }
            }
            if (it.isAd) {
                NewCarActionLogUtils.writeRealTimeActionLog(
                    itemView.context,
                    "newcar",
                    "advert-" + it.index + "-show",
                    NewCarConfigStrategy.mCateId,
                    mapShow.toString()
                )
            }
        }
    }

    /**
     * The player is paused, released and stopped, and then the holder removes itself as an
     * observer. If the view context is not a FragmentActivity the cast fails, and the exception is
     * swallowed.
     */
    override fun onViewRecycled() {
        //暂停并释放播放器
        adView.pauseVideo()
        val autoplayView = adView.autoplayView
        autoplayView.release(true)
        autoplayView.stopPlayback()
        try {
            (autoplayView.context as FragmentActivity).lifecycle.removeObserver(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns content.url, or an empty string when content has no url. It returns null when the
     * string is not a JSON object or has no content object.
     */
    fun getUrlFromStrAction(strAction: String): String? {
        return try {
            val strContent = JSONObject(strAction).optJSONObject("content")
            strContent?.optString("url")
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Only a string that parses as a JSON object counts. A null or a JSON array returns false.
     */
    fun isJson(content: String?): Boolean {
        try {
            if (content != null) {
                JSONObject(content)
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    override fun setActive() {
        // Once playback has finished, activating the card again does not restart it.
        if (!adView.playEnd) {
            adView.playVideoCheckWifi()
        }
    }

    override fun deactivate() {
        // Resetting playEnd lets the next setActive play again.
        adView.playEnd = false
        adView.pauseVideo()
    }

    /**
     * Exposes the ad view's autoplay view to the INewCarVideoPlay caller.
     */
    override fun getAutoplayView(): View {
        return adView.autoplayView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Clears the finished flag, releases the player and unregisters from the owner that sent
        // the event.
        adView.playEnd = false
        adView.pauseVideo()
        val autoplayView = adView.autoplayView
        autoplayView.release(true)
        autoplayView.stopPlayback()
        owner.lifecycle.removeObserver(this)
    }
}
