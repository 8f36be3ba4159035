/*
 * Shows a home feed article card with a title, category, publish day and three thumbnails, and
 * opens the article's action when the card is tapped. onViewCreated looks up the child views once
 * and keeps them in nullable fields. onBindView fills those fields from the bean and sizes each
 * thumbnail to a third of the usable screen width. If onBindView runs before onViewCreated, every
 * field is still null and the safe calls skip every update.
 */
package com.dortefen.newcar.home.adapter.feed.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.lib.transfer.ActionJumper
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.ActionLogUtils
import com.dortefen.newcar.base.utils.DensityUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.FrescoUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.home.R
import com.dortefen.newcar.home.adapter.feed.NewCarBaseVH
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedItemBaseBean

/**
 * tid defaults to 0 and is only used as the tid field of the click log.
 */
class NewCarFeedDoc3VH(view: View, private val tid: Int = 0) : NewCarBaseVH<NewCarHomeFeedItemBaseBean>(view) {

    private var mTvCateTime: TextView? = null
    private var mTvCate: TextView? = null
    private var mImg1: WubaDraweeView? = null
    private var mImg2: WubaDraweeView? = null
    private var mImg3: WubaDraweeView? = null
    private var mTvTitle: TextView? = null
    private var mRoot: LinearLayout? = null

    override fun onViewCreated(view: View?) {
        if (view != null) {
            mTvTitle = view.findViewById<View>(R.id.tv_newcar_feed_doc_title) as TextView?
            mTvCate = view.findViewById<View>(R.id.tv_newcar_feed_cate_doc3) as TextView?
            mTvCateTime = view.findViewById<View>(R.id.tv_newcar_feed_cate_time_doc3) as TextView?
            mImg1 = view.findViewById<View>(R.id.iv_newcar_feed_doc3_img1) as WubaDraweeView?
            mImg2 = view.findViewById<View>(R.id.iv_newcar_feed_doc3_img2) as WubaDraweeView?
            mImg3 = view.findViewById<View>(R.id.iv_newcar_feed_doc3_img3) as WubaDraweeView?
            mRoot = view.findViewById<View>(R.id.rl_doc_rot3) as LinearLayout?
        }
    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        val screenWidth = ScreenUtils.getScreenWidth(itemView.context)
        // three images share the row width left after the 43dp of margins
        val imgWidth = (screenWidth - DensityUtils.dip2px(itemView.context, 43f)) / 3
        // For example, on a 1080px screen where 43dp maps to 129px, imgWidth is (1080 - 129) / 3 =
        // 317px by integer division; the height stays at 82dp, so only the width follows the
        // screen.
        val imgHeight = DensityUtils.dip2px(itemView.context, 82f)
        // The bean must be a non-null NewCarHomeFeedDocBean; the cast throws for null or for any
        // other subclass.
        val docBean = bean as NewCarHomeFeedDocBean
        mTvTitle?.text = docBean.title
        mTvCateTime?.text = docBean.pubDay
        mTvCate?.text = docBean.cate + " \u00b7 "
        // A non-null litPic must hold at least three entries, because indexes 0 to 2 are read
        // directly; an empty entry, or a null litPic, clears that slot.
        docBean.litPic.let {
            if (it != null && !TextUtils.isEmpty(it[0])) {
                mImg1?.setResizeImageUri(FrescoUtils.parseUri(it[0]), imgWidth, imgHeight)
            } else {
                // Clearing the controller keeps a reused holder from showing the previous item's
                // picture in this slot.
                mImg1?.controller = null
            }
            if (it != null && !TextUtils.isEmpty(it[1])) {
                mImg2?.setResizeImageUri(FrescoUtils.parseUri(it[1]), imgWidth, imgHeight)
            } else {
                mImg2?.controller = null
            }
            if (it != null && !TextUtils.isEmpty(it[2])) {
                mImg3?.setResizeImageUri(FrescoUtils.parseUri(it[2]), imgWidth, imgHeight)
            } else {
                mImg3?.controller = null
            }
        }
        // Each bind sets a new listener that replaces the old one, so a tap uses this bind's
        // docBean and position.
        mRoot?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cards without an action ignore taps and log nothing.
                if (!TextUtils.isEmpty(docBean.action)) {
                    ActionJumper.jump(v.context, docBean.action)
                    // mCateId is read when the tap happens, while position and type come from this
                    // bind.
                    ActionLogUtils.writeActionLog(v.context, "newcar", "list",
                            NewCarConfigStrategy.mCateId, "pos:$position", "type:" + bean?.type, "tid:$tid")
                }
            }
        })
    }

    /**
     * Nothing is released here; on the next bind each slot gets a new image or is cleared.
     */
    override fun onViewRecycled() {
    }
}
