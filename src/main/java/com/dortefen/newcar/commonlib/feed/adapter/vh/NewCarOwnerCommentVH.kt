/*
 * Shows an owner's review card in the new-car feed. onViewCreated caches the card container, and
 * onBindView casts the item to NewCarFeedCommentBean and passes that container and the adapter
 * position to the companion's updateUI. updateUI is public and looks up every child by id on the
 * view it receives, so it relies only on that view's layout, not on this holder. It fills the user
 * header, up to three product rating rows, the model name, the video link label and the series
 * link, and it wires the video row to log a click before opening the video page.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.NewCarFeedCommentBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

class NewCarOwnerCommentVH(view: View?) : NewCarBaseVH<NewCarHomeFeedItemBaseBean>(view) {


    /**
     * Stays null until onViewCreated finds R.id.cv, and while it is null onBindView binds nothing.
     */
    private var mRootView: View? = null


    override fun onViewCreated(view: View?) {
        if (view == null) return
        mRootView = view.findViewById(R.id.cv)
    }

    override fun onViewRecycled() {

    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        // A null bean returns early, but a non-null bean of another subclass makes this cast
        // throw.
        val b = bean as NewCarFeedCommentBean? ?: return
        mRootView?.let {
            updateUI(b,it,position)
        }
    }

    companion object {
        /**
         * Except for the series line, which is cleared, each section is written only when its part
         * of the bean is non-null, so a skipped section keeps whatever the view showed before.
         */
        fun updateUI(b : NewCarFeedCommentBean, view:View, position: Int) {
            view.apply {
                b.user?.let { user ->
                    findViewById<WubaDraweeView>(R.id.dv_avatar).setImageURL(user.image)
                    findViewById<TextView>(R.id.tv_nickname).text = user.username
                    findViewById<TextView>(R.id.tv_date).text = user.shareTime
                    findViewById<TextView>(R.id.tv_satisfy).text = user.pleased
                    findViewById<TextView>(R.id.tv_unsatisfied).text = user.unpleased
                }
                b.product?.let { product ->
                    product.list?.let { list ->
                        for (i in 0 until list.size){
                            // Index 0 fills tv_1/tv_11 and index 1 fills tv_2/tv_22, and every
                            // index from 2 up writes tv_3/tv_33, so with four entries the fourth
                            // overwrites the third; each pair's second goes to the single-digit
                            // view and its first to the double-digit one, and rows beyond the
                            // list's length keep their old text.
                            when(i){
                                0 -> {
                                    list[i].let {
                                        findViewById<TextView>(R.id.tv_1).text = it.second
                                        findViewById<TextView>(R.id.tv_11).text = it.first
                                    }
                                }
                                1 -> {
                                    list[i].let {
                                        findViewById<TextView>(R.id.tv_2).text = it.second
                                        findViewById<TextView>(R.id.tv_22).text = it.first
                                    }
                                }
                                else -> {
                                    list[i].let {
                                        findViewById<TextView>(R.id.tv_3).text = it.second
                                        findViewById<TextView>(R.id.tv_33).text = it.first
                                    }
                                }
                            }
                        }
                    }
                    findViewById<TextView>(R.id.tv_model).text = product.name
                }
                b.videoAction?.let {action ->
                    findViewById<TextView>(R.id.tv_looktextvideo).text = action.text
                }
                // The listener is set on every bind, even when videoAction is null, and it reads
                // b.videoAction at click time, so a null action passes null to jump; the log
                // carries the position, infoId and type.
                findViewById<LinearLayout>(R.id.ll_to_video).setOnClickListener {v->
                    NewCarActionLogUtils.writeActionLog(v.context, b.logPageType, "watch-click",
                            NewCarConfigStrategy.mCateId, "pos:$position", "infoId:${b.infoId}", "type:${b.type}")
                    PageTransferManager.jump(v.context, b.videoAction?.action)
                }
                // The series listener captures this bind's lineBean; the else branch also drops
                // the listener so a recycled card cannot open a previous item's series.
                b.line?.let {lineBean ->
                    findViewById<TextView>(R.id.tv_series).text = lineBean.name
                    findViewById<TextView>(R.id.tv_series).setOnClickListener {v->
                        PageTransferManager.jump(v.context, lineBean.action)
                    }
                } ?: run {
                    findViewById<TextView>(R.id.tv_series).text = ""
                    findViewById<TextView>(R.id.tv_series).setOnClickListener(null)
                }
            }
        }
    }
}
