/*
 * Binds one feed item, ad or document, into a title, an ad tag and a picture, and turns a tap on
 * the row into a jump plus an action log. onViewCreated must run before onBindView, because
 * binding only fills the views it stored. Each bind attaches a new AdClickListener that holds that
 * bind's bean, position and this holder, and the holder's tid goes into the log.
 */
package com.dortefen.newcar.home.adapter.feed.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.lib.transfer.ActionTransfer
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.ActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.home.R
import com.dortefen.newcar.home.adapter.feed.NewCarBaseVH
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedItemBaseBean

/**
 * 广告或文档样式
 */
class NewCarFeedADVH(view: View, private val tid: Int = 0) : NewCarBaseVH<NewCarHomeFeedItemBaseBean>(view) {

    /**
     * These stay null until onViewCreated finds them, so every bind step uses a safe call.
     */
    private var mTvTitle: TextView? = null
    private var mTvAD: TextView? = null
    private var mImg: WubaDraweeView? = null
    private var mRoot: LinearLayout? = null


    override fun onViewCreated(view: View?) {
        view?.apply {
            mTvTitle = findViewById(R.id.tv_newcar_feed_title)
            mTvAD = findViewById(R.id.tv_newcar_feed_ad_tag)
            mImg = findViewById(R.id.iv_newcar_feed_img)
            mRoot = findViewById(R.id.ll_ad_root)
        }
    }

    override fun onBindView(data: NewCarHomeFeedItemBaseBean?, position: Int) {
        val bean = data as NewCarHomeFeedDocBean
        bean?.apply {
            mTvTitle?.apply {
                text = bean.title
                // A null or empty title hides the title view instead of leaving a blank row.
                visibility = if (!TextUtils.isEmpty(bean.title)) View.VISIBLE else View.GONE
            }
            mTvAD?.apply {
                text = "广告"
                // Any nonzero isAd shows the tag; only 0 hides it.
                visibility = if (bean.isAd != 0) View.VISIBLE else View.GONE
            }
            if (!TextUtils.isEmpty(bean.pic)) {
                mImg?.setImageURL(bean.pic)
            }
            // The listener captures this bind's position, so a holder reused for item 3 logs
            // "pos:3".
            mRoot?.setOnClickListener(AdClickListener(bean, this@NewCarFeedADVH, position, data))
        }
    }

    override fun onViewRecycled() {
    }

    private class AdClickListener(private val docBean: NewCarHomeFeedDocBean?, private val advh: NewCarFeedADVH?,
                                  private val position: Int, private val itemBean: NewCarHomeFeedItemBaseBean?) : View.OnClickListener {
        override fun onClick(v: View) {
            // A null or empty action skips both the jump and the log.
            if (!TextUtils.isEmpty(docBean?.action)) {
                ActionTransfer.jump(v.context, docBean?.action)
                // The log fields are built with string templates, so a null type or holder is
                // written as "type:null" or "tid:null".
                ActionLogUtils.writeActionLog(v.context, "newcar", "list", NewCarConfigStrategy.mCateId, "pos:$position", "type:${itemBean?.type}", "tid:${advh
                        ?.tid}")
            }
        }

    }

}
