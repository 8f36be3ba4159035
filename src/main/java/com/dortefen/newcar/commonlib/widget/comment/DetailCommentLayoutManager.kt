package com.dortefen.newcar.commonlib.widget.comment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel

/**
 * The bottom bar of the article and video detail pages: the comment input of the base class plus
 * a comment button with the comment count and a like button with the like count.
 */
class DetailCommentLayoutManager(parent: View, bean: NewCarDetailContentModel?, context: Context, actionLogPageType: String)
    : BaseCommentLayoutManager(parent, bean, context, actionLogPageType) {

    var likeNum: Int = 0
    private var isLiked: Boolean = false
    private var commentNumView: TextView? = null
    private var likeNumView: TextView? = null
    private var likeIconView: ImageView? = null
    private var commentButtonClickListener: CommentButtonClickListener? = null

    /**
     * Empty: the base constructor calls it before this class's fields exist, so the set-up is
     * done in init below.
     */
    override fun initView() {
    }

    init {
        likeNum = bean?.likeNum?.toIntOrNull() ?: 0
        isLiked = bean?.isLike == 1
        commentNumView = parent.findViewById(R.id.tv_article_comment_num)
        likeNumView = parent.findViewById(R.id.tv_article_like_num)
        likeIconView = parent.findViewById(R.id.iv_article_like)
        parent.findViewById<View>(R.id.rl_article_comment_btn)?.setOnClickListener(this)
        parent.findViewById<View>(R.id.rl_article_like_btn)?.setOnClickListener(this)
        commentNumView?.let { setNumTextView(bean?.commentNum ?: "0", it) }
        updateLikeUI()
    }

    fun setCommentButtonClickListener(listener: CommentButtonClickListener?) {
        commentButtonClickListener = listener
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.rl_article_comment_btn -> {
                NewCarActionLogUtils.writeActionLog(context, actionLogPageType, "commentlist-click", NewCarConfigStrategy.mCateId, "id:" + bean?.infoId)
                commentButtonClickListener?.onCommentButtonClick()
            }
            R.id.rl_article_like_btn -> toggleLike()
        }
    }

    /**
     * Likes or unlikes the article; asks for login first.
     */
    private fun toggleLike() {
        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(UPRAISE_LOGIN_REQUEST)
            return
        }
        isLiked = !isLiked
        likeNum = if (isLiked) likeNum + 1 else maxOf(0, likeNum - 1)
        updateLikeUI()
        NewCarActionLogUtils.writeActionLog(context, actionLogPageType, "like-click", NewCarConfigStrategy.mCateId, "id:" + bean?.infoId)
        mArticleRepository.requestFeedListItemLike(bean?.infoId, bean?.type?.toString(), if (isLiked) "1" else "0")
            .subscribe({}, {})
    }

    private fun updateLikeUI() {
        likeNumView?.let { setNumTextView(likeNum.toString(), it) }
        likeIconView?.isSelected = isLiked
    }
}
