/*
 * Binds the shared footer of a feed item: publish time, play or view count, a link to a mentioned
 * car, the like count and like state. onViewCreated caches the footer views found under
 * ll_feed_info, and handleFeedInfoUI then fills them. Because every access uses safe calls,
 * running handleFeedInfoUI before onViewCreated shows nothing rather than failing. handleTopic
 * looks its views up again on every call instead of caching them.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.adapter.OnLikeButtonClickListener
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

abstract class NewCarBaseFeedVH<T>(view: View) :
    NewCarBaseVH<NewCarHomeFeedItemBaseBean>(view) {
    private var mFeedInfoParent: View? = null
    private var mTvCateTime: TextView? = null
    private var mTvFeedInfo: TextView? = null
    private var mTvAboutCar: TextView? = null
    private var mTVLikeNum: TextView? = null
    private var mLikeContainer: LinearLayout? = null
    private var mIVLike: ImageView? = null

    override fun onViewCreated(view: View?) {
        if (view == null) return
        mFeedInfoParent = view.findViewById(R.id.ll_feed_info)
        mTvFeedInfo = mFeedInfoParent?.findViewById(R.id.tv_newcar_feed_info)
        mTvAboutCar = mFeedInfoParent?.findViewById(R.id.tv_about_car)
        mLikeContainer = mFeedInfoParent?.findViewById(R.id.ll_like)
        mTVLikeNum = mFeedInfoParent?.findViewById(R.id.tv_like_num)
        mIVLike = mFeedInfoParent?.findViewById(R.id.iv_like)
        mTvCateTime = mFeedInfoParent?.findViewById(R.id.tv_newcar_feed_cate_time)
    }

    fun handleFeedInfoUI(
        bean: NewCarHomeFeedItemBaseBean,
        onLikeButtonClickListener: OnLikeButtonClickListener?,
        tid: Int,
        position: Int
    ) {
        //时间
        val cateTime = bean.pubtime
        // A null or empty pubtime hides the time view. Otherwise the time is shown with a trailing
        // "·" separator before the count text.
        if (cateTime.isNullOrEmpty() || mTvCateTime == null) {
            mTvCateTime?.visibility = View.GONE
        } else {
            mTvCateTime?.visibility = View.VISIBLE
            mTvCateTime?.text = "${bean.pubtime}·"
        }
        // A video subclass gets the "plays" suffix and every other subclass gets "views". For
        // example, playNum "12" with a non-blank aboutTitle on a video row gives "12次播放·提到".
        val viewText = if (this is NewCarFeedVideoVH) "次播放" else "次浏览"
        //浏览量
        val feedInfo = StringBuilder()
        // With no playNum the count is left out, so the text can be just "·提到" or empty.
        if (!bean.playNum.isNullOrEmpty()) {
            feedInfo.append(bean.playNum).append(viewText)
        }
        //提到
        if (!bean.aboutTitle.isNullOrBlank()) {
            feedInfo.append("·提到")
        }
        mTvFeedInfo?.text = feedInfo.toString()
        //提到的车
        if (bean.aboutTitle.isNullOrBlank()) {
            mTvAboutCar?.visibility = View.GONE
        } else {
            mTvAboutCar?.visibility = View.VISIBLE
            mTvAboutCar?.text = bean.aboutTitle
            if (!bean.aboutAction.isNullOrBlank()) {
                // The click writes the tidao-click action log first and then jumps to aboutAction.
                mTvAboutCar?.setOnClickListener {
                    NewCarActionLogUtils.writeActionLog(
                        it.context,
                        bean.logPageType,
                        "tidao-click",
                        NewCarConfigStrategy.mCateId, "pos:$position", "type:${bean.type}", "tid:$tid", "lineid:${bean.aboutLineId}"
                    )
                    PageTransferManager.jump(mTvAboutCar?.context, bean.aboutAction)
                }
            } else {
                // The listener is cleared so that a recycled row does not keep the jump target of
                // the row it showed before.
                mTvAboutCar?.setOnClickListener(null)
            }
        }

        //点赞数目
        // Clearing first means a zero, negative or non-numeric count shows nothing instead of
        // the previous row's number.
        mTVLikeNum?.text = ""
        if (!bean.likeNum.isNullOrEmpty()) {
            bean.likeNum?.let { likeNum ->
                if (likeNum.contains("万")) {
                    mTVLikeNum?.text = likeNum
                } else {
                    try {
                        val likeNumInt = bean.likeNum?.toInt()
                        likeNumInt?.let {
                            if (likeNumInt > 0)
                                mTVLikeNum?.text = likeNum
                        }
                    } catch (ex: Exception) {
                        // 非数字的点赞数不显示
                    }

                }
            }
        }
        // Only 0 means not liked. Any other value shows the liked icon.
        if (bean.isLike == 0) {
            //未点赞
            mIVLike?.setImageResource(R.drawable.newcar_icon_like)
        } else {
            //点赞
            mIVLike?.setImageResource(R.drawable.newcar_icon_liked)
        }
        //点赞事件
        mLikeContainer?.setOnClickListener {
            // The position captured at bind time is passed on, so the item must be rebound if its
            // position changes.
            onLikeButtonClickListener?.onLikeButtonClick(position)
        }
    }

    /**
     * 处理话题
     */
    protected fun handleTopic(bean: NewCarHomeFeedItemBaseBean, rootView: View?) {
        // rootView's layout must contain ll_topic and tv_topic. A blank subClass hides the topic
        // row.
        if (rootView == null) return
        if (bean.subClass.isNullOrBlank()) {
            rootView.findViewById<View>(R.id.ll_topic).visibility = View.GONE
        } else {
            rootView.findViewById<View>(R.id.ll_topic).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_topic).text = bean.subClass
        }

    }
}
