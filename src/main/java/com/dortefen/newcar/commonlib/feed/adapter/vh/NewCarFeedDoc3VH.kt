/*
 * Binds a three-image article card, with a title above up to three images taken in order from
 * litPic. onViewCreated caches the views. onBindView casts the item to NewCarHomeFeedDocBean, sets
 * the title, calls the topic and feed-info helpers from NewCarBaseFeedVH and loads the images at a
 * size worked out from the screen width. It also replaces the root's click listener, so a tap
 * opens the article and writes a click log.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.UriUtil
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.adapter.OnLikeButtonClickListener
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

/**
 * Description       : 文章模块（三图）
 */
class NewCarFeedDoc3VH constructor(view: View
                                                    , private val tid: Int = 0
                                                    , private val onLikeButtonClickListener: OnLikeButtonClickListener?)
    : NewCarBaseFeedVH<NewCarHomeFeedItemBaseBean>(view) {
    private var mTvTitle: TextView? = null
    private var mImg1: WubaDraweeView? = null
    private var mImg2: WubaDraweeView? = null
    private var mImg3: WubaDraweeView? = null
    private var mRoot: LinearLayout? = null

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        view?.let {
            mTvTitle = it.findViewById(R.id.tv_newcar_feed_doc_title)
            mImg1 = it.findViewById(R.id.iv_newcar_feed_doc3_img1)
            mImg2 = it.findViewById(R.id.iv_newcar_feed_doc3_img2)
            mImg3 = it.findViewById(R.id.iv_newcar_feed_doc3_img3)
            mRoot = it.findViewById(R.id.rl_doc_rot3)
        }
    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        // The width that dip2px gives for 43 dp is taken off the screen width, and the rest is
        // split three ways with integer division; if dip2px(43f) returns 129 on a 1080-pixel
        // screen, each image is (1080 - 129) / 3 = 317 pixels wide.
        val width: Int = (ScreenUtils.getScreenWidth(itemView.context) - DisplayUtil.dip2px(itemView.context, 43f)) / 3
        // All three images share this fixed 82 dp height, whatever the screen width.
        val height: Int = DisplayUtil.dip2px(itemView.context, 82f)
        // A null item or one of another bean type makes this cast throw.
        val t = bean as NewCarHomeFeedDocBean
        mTvTitle?.text = t.title
        handleTopic(bean, mRoot)
        handleFeedInfoUI(bean, onLikeButtonClickListener, tid, position);
        val list: List<String>? = t.litPic

        // Each slot is set only when its index exists and is non-empty, so a two-entry list sets
        // img1 and img2 only. All three are cleared first, so a null list leaves them empty.
        mImg1?.controller = null
        mImg2?.controller = null
        mImg3?.controller = null
        if (list != null) {
            if (!TextUtils.isEmpty(list.getOrNull(0))) {
                // UriUtil.parseUri turns the string into a Uri, and the width and height worked
                // out above are passed as the size the image is resized to.
                mImg1?.setResizeOptionsImageURI(UriUtil.parseUri(list[0]), width, height)
            }
            if (!TextUtils.isEmpty(list.getOrNull(1))) {
                mImg2?.setResizeOptionsImageURI(UriUtil.parseUri(list[1]), width, height)
            }
            if (!TextUtils.isEmpty(list.getOrNull(2))) {
                mImg3?.setResizeOptionsImageURI(UriUtil.parseUri(list[2]), width, height)
            }
        }

        mRoot?.setOnClickListener {
            // The listener uses t.action and position as they were at this bind; with an empty
            // action a tap does nothing, and no log is written either.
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
