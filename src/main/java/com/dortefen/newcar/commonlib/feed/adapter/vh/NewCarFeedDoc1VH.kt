/*
 * Binds one article card in the feed, showing a title beside a single image and an optional
 * play-button overlay. onViewCreated looks up the views once. Each onBindView casts the item to
 * NewCarHomeFeedDocBean and fills those views. It then calls the topic and feed-info helpers from
 * NewCarBaseFeedVH and sets a new click listener that opens the article and logs the click.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.adapter.OnLikeButtonClickListener
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

/**
 * Description       : 文章模块  img在右侧
 */
class NewCarFeedDoc1VH constructor(view: View
                                                          , private val tid: Int = 0
                                                          , private val onLikeButtonClickListener: OnLikeButtonClickListener?)
    : NewCarBaseFeedVH<NewCarHomeFeedItemBaseBean>(view) {
    private var mTvTitle: TextView? = null
    private var mImg: WubaDraweeView? = null
    private var mRoot: View? = null
    private var mPlayImg: WubaDraweeView? = null

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        view?.let {
            mTvTitle = it.findViewById(R.id.tv_newcar_feed_title)
            mImg = it.findViewById(R.id.iv_newcar_feed_img)
            mRoot = it.findViewById<LinearLayout>(R.id.rl_doc_rot)
            mPlayImg = it.findViewById(R.id.iv_play_btn)
        }
    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        // The item must be a NewCarHomeFeedDocBean; null or any other bean type makes this cast
        // throw.
        val t = bean as NewCarHomeFeedDocBean
        mTvTitle?.text = t.title
        if (!(t.playBtn.isNullOrBlank())) {
            mPlayImg?.visibility = View.VISIBLE
            mPlayImg?.setImageURL(t.playBtn)
        } else {
            // INVISIBLE rather than GONE keeps the play button's space, so the card's layout stays
            // the same whether or not an item has one.
            mPlayImg?.visibility = View.INVISIBLE
        }
        handleTopic(bean, mRoot)
        handleFeedInfoUI(bean, onLikeButtonClickListener, tid, position);
        val list: List<String>? = t.litPic

        // pic is only used when there is no litPic list at all
        if ((list == null) && (!t.pic.isNullOrBlank())) {
            mImg?.setImageURL(t.pic)
        } else if (!TextUtils.isEmpty(list?.getOrNull(0))) {
            mImg?.setImageURL(list?.get(0))
        }

        // The listener is replaced on every bind, so it uses this item's action and position; a
        // tap with an empty action neither jumps nor writes a log.
        mRoot?.setOnClickListener {
            if (!TextUtils.isEmpty(t.action)) {
                PageTransferManager.jump(it.context, t.action)
                NewCarActionLogUtils.writeActionLog(it.context, bean?.logPageType, "articlecard-click",
                        NewCarConfigStrategy.mCateId, "pos:$position", "type:${bean?.type}", "tid:$tid",
                        "lineid:${bean?.aboutLineId}");
            }

        }
    }

    override fun onViewRecycled() {
    }
}
