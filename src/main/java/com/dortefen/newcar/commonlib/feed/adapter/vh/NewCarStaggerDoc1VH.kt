/*
 * Shows an article card in the staggered feed, with a title, an optional play badge, one picture
 * and the shared feed info that the base class NewCarBaseFeedVH draws through handleFeedInfoUI.
 * onViewCreated calls super first, then caches the views and sizes the picture to half the screen
 * width less 45dp at 164:92. onBindView fills the views, picks a picture and sets a root click
 * that opens the article and logs it.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.adapter.OnLikeButtonClickListener
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

class NewCarStaggerDoc1VH(view: View,
                          private val tid: Int = 0,
                          private val onLikeButtonClickListener: OnLikeButtonClickListener?) : NewCarBaseFeedVH<NewCarHomeFeedItemBaseBean>(view) {

    private var mTvTitle : TextView? = null
    private var mImg : WubaDraweeView? = null
    private var mPlayImg : WubaDraweeView? = null
    private var mRoot : View? = null

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        view?.let {
            mTvTitle = it.findViewById(R.id.tv_newcar_feed_title)
            mImg = it.findViewById(R.id.iv_newcar_feed_img)
            mRoot = it.findViewById(R.id.rl_doc_rot)
            mPlayImg = it.findViewById(R.id.iv_play_btn)

            val pic_width = (ScreenUtils.getScreenWidth(view.context) - DisplayUtil.dip2px(view.context, 45f)) / 2

            // Same width as the other stagger cells but flatter; a 472px width gives 472 * 92 /
            // 164 = 264.78, so the height is 264.
            val pic_height = (pic_width * 92 * 1.0 / 164).toInt()

            mImg?.layoutParams?.width = pic_width
            mImg?.layoutParams?.height = pic_height
        }
    }

    override fun onViewRecycled() {

    }

    /**
     * The bean is cast without a check, so a null item or any type other than
     * NewCarHomeFeedDocBean throws.
     */
    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        (bean as NewCarHomeFeedDocBean).let {b->
            mTvTitle?.text = b.title


            if (b.playBtn.isNullOrBlank()){
                // INVISIBLE keeps the badge's space in the layout, unlike GONE.
                mPlayImg?.visibility = View.INVISIBLE
            }else{
                mPlayImg?.visibility = View.VISIBLE
                mPlayImg?.setImageURL(b.playBtn)
            }

            handleFeedInfoUI(b, onLikeButtonClickListener, tid, position)

            // pic is used only when litPic is null and pic is non-blank, which clears flag;
            // otherwise the first litPic entry is used if it is non-empty. With litPic empty, or
            // with both null, nothing is set and the old image stays.
            var flag = true
            if (b.litPic == null){
                b.pic?.isNotBlank()?.let{
                    if (it){
                        flag = false
                        mImg?.setImageURL(b.pic)
                    }
                }
            }

            if (flag && !TextUtils.isEmpty(b.litPic?.firstOrNull())){
                mImg?.setImageURL(b.litPic?.firstOrNull())
            }

            // A click with an empty action does nothing; otherwise it jumps first and then logs
            // the position, type, tid and aboutLineId.
            mRoot?.setOnClickListener {
                if (!TextUtils.isEmpty(b.action)){
                    PageTransferManager.jump(it.context, b.action)
                    NewCarActionLogUtils.writeActionLog(it.context, bean.logPageType, "articlecard-click",
                            NewCarConfigStrategy.mCateId, "pos:$position", "type:${bean.type}","tid:$tid","lineid:${b.aboutLineId}")
                }
            }
        }

    }
}
