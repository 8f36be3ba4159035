/*
 * Binds a document-style feed item into a title, a publish day, a category label and the first of
 * its small pictures. A tap on the row opens the item's action and writes an action log.
 * onViewCreated looks up the child views, and onBindView fills them on every bind. Each bind also
 * attaches a new DocClickListener holding the bean, the position and this holder, so the log can
 * include the holder's tid.
 */
package com.dortefen.newcar.home.adapter.feed.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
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
 * 文档样式
 */
class NewCarFeedDoc1VH(view: View, private val tid: Int = 0) : NewCarBaseVH<NewCarHomeFeedItemBaseBean>(view) {

    /**
     * All are null until onViewCreated assigns them; binding reaches them only through safe calls.
     */
    private var mTvTitle: TextView? = null
    private var mTvCateTime: TextView? = null
    private var mTvCate: TextView? = null
    private var mImg: WubaDraweeView? = null
    private var mRoot: RelativeLayout? = null


    override fun onViewCreated(view: View?) {
        view?.apply {
            mTvTitle = findViewById(R.id.tv_newcar_feed_title)
            mTvCateTime = findViewById(R.id.tv_newcar_feed_cate_time)
            mTvCate = findViewById(R.id.tv_newcar_feed_cate)
            mImg = findViewById(R.id.iv_newcar_feed_img)
            mRoot = findViewById(R.id.rl_doc_rot)
        }
    }

    override fun onBindView(data: NewCarHomeFeedItemBaseBean?, position: Int) {
        val bean = data as NewCarHomeFeedDocBean
        bean?.apply {
            mTvTitle?.apply {
                text = bean.title
            }
            mTvCateTime?.apply {
                text = bean.pubDay
            }
            mTvCate?.apply {
                // The label always ends with " · ", so a category of "SUV" shows as "SUV · ".
                text = bean.cate + " · "
            }

            var litPic = bean.litPic
            // Only the first litPic entry is used; a null or empty list, or an empty first URL,
            // skips the image call.
            if (!litPic.isNullOrEmpty() && !TextUtils.isEmpty(litPic[0])) {
                mImg?.setImageURL(litPic[0])
            }
            // A fresh listener per bind keeps the logged position matching the item now shown in
            // this row.
            mRoot?.setOnClickListener(DocClickListener(bean, this@NewCarFeedDoc1VH, position, data))
        }
    }

    override fun onViewRecycled() {
    }

    private class DocClickListener(private val docBean: NewCarHomeFeedDocBean?, private val vh: NewCarFeedDoc1VH?,
                                   private val position: Int, private val itemBean: NewCarHomeFeedItemBaseBean?) : View.OnClickListener {
        override fun onClick(v: View) {
            // Without a non-empty action the tap does nothing, so no log is written either.
            if (!TextUtils.isEmpty(docBean?.action)) {
                ActionTransfer.jump(v.context, docBean?.action)
                // Position 5 and tid 2 are logged as "pos:5" and "tid:2" beside the module and
                // cate id fields.
                ActionLogUtils.writeActionLog(v.context, "newcar", "list", NewCarConfigStrategy.mCateId, "pos:$position", "type:${itemBean?.type}", "tid:${vh
                        ?.tid}")
            }
        }

    }
}
