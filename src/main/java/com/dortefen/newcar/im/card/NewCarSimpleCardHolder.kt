/*
 * Renders a chat-list card for NewCarSimpleCardMessage: a white, rounded container sized from the
 * screen width, with the sender's avatar, an optional title, description and picture, and taps
 * that go to a personal center or to the message's action. The holder built with only a direction
 * acts as a prototype. isForViewType matches was_me against mDirect (2 for own messages, 1 for the
 * partner's), getRootLayout picks the right or left layout to match, and newViewHolder makes a
 * fresh holder bound to the chat context. initView must run before bindCustomView, because binding
 * only touches the views it looked up.
 */
package com.dortefen.newcar.im.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter
import android.widget.TextView

class NewCarSimpleCardHolder : ChatBaseViewHolder<NewCarSimpleCardMessage> {
    private var mView: View? = null
    private var mSourceIcon: WubaDraweeView? = null
    private var mItemIcon: WubaDraweeView? = null
    private var mTvTitle: TextView? = null
    private var mTvDesc: TextView? = null
    /**
     * Kept from the latest bind; the avatar click listener reads userId when tapped, so a recycled
     * holder opens the most recent sender.
     */
    private var userId: String? = null
    private var shaopAvatar: String? = null
    /**
     * Drawable id of the generated fallback avatar, used as the placeholder or as the whole image
     * when no avatar URL exists.
     */
    private var resId = 0

    constructor(direct: Int) : super(direct)

    /**
     * Only reachable through newViewHolder, which passes on this prototype's direction.
     */
    private constructor(context: IMChatContext, direct: Int, imChatController: IIMChatListAdapterCtrl) : super(context, direct, imChatController)

    override fun newViewHolder(context: IMChatContext, imChatController: IIMChatListAdapterCtrl): ChatBaseViewHolder<*> {
        return NewCarSimpleCardHolder(context, mDirect, imChatController)
    }

    override fun initView(rootView: View) {
        mView = rootView.findViewById(R.id.cl_content)
        mSourceIcon = rootView.findViewById(R.id.im_source_icon)
        mItemIcon = rootView.findViewById(R.id.item_icon)
        mTvTitle = rootView.findViewById(R.id.tv_item_title)
        mTvDesc = rootView.findViewById(R.id.tv_item_desc)
    }

    override fun bindCustomView(msg: NewCarSimpleCardMessage?, position: Int, contentOnClickListener: View.OnClickListener?) {
        // A null message leaves the views showing whatever the previous bind put there.
        if (msg == null) return


        try {
            val screenWidth = ScreenUtils.getScreenWidth(chatContext.context)
            // For example, a 1080 px screen gives (1080 * 0.712).toInt() = 768 px; the picture
            // reuses this width.
            val width = (screenWidth * 0.712).toInt() // 小于等于屏宽的3/4

            mView?.let { v ->
                v.layoutParams = v.layoutParams.apply { this.width = width }
                v.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(Color.WHITE)
                    cornerRadius = dpToPx(8F)
                }
                // Clips children such as the picture to the 8 dp rounded background.
                v.clipToOutline = true
            }

            // 加载头像
            val userInfo = if (msg.was_me) chatContext.imSession.mInfo else chatContext.imSession.mPartnerInfo
            shaopAvatar = userInfo.avatar
            userId = userInfo.userid
            resId = IMRandomAvatarHelper.loadRandomAvatarByUserId(chatContext.context.applicationContext, userInfo.userid, userInfo.gender)
            // An empty avatar URL means the random avatar resource is loaded directly instead of
            // being used as a default.
            if (!TextUtils.isEmpty(shaopAvatar)) {
                mSourceIcon?.setImageWithDefaultId(UriUtil.parseUri(shaopAvatar), resId, 1)
            } else {
                mSourceIcon?.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(resId), 1)
            }
            mSourceIcon?.setOnClickListener{
                userId?.let {
                    if (!TextUtils.isEmpty(it) && null != mIMChatController) {
                        mIMChatController?.jumpPersonlCenter(context, it)
                    }
                }
            }

            if (!TextUtils.isEmpty(msg.title)) {
                mTvTitle?.visibility = View.VISIBLE
                mTvTitle?.setText(msg.title)
            } else {
                mTvTitle?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(msg.desc)) {
                mTvDesc?.visibility = View.VISIBLE
                mTvDesc?.setText(msg.desc)
            } else {
                mTvDesc?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(msg.picUrl)) {
                mItemIcon?.visibility = View.VISIBLE
                val lp: ViewGroup.LayoutParams? = mItemIcon?.layoutParams
                lp?.width = width
                val wid = msg.width?.toDouble()
                val hi = msg.height?.toDouble()
                // Keeps the picture's aspect ratio: width 750 and height 500 at a 768 px card give
                // 768 * 500 / 750 = 512 px.
                if (null != wid && null != hi && wid != 0.0)
                    lp?.height = (width * (hi / wid)).toInt()
                else
                    lp?.height = (width / 2.35).toInt()

                mItemIcon?.layoutParams = lp
                mItemIcon?.setImageURL(msg.picUrl)
            } else {
                mItemIcon?.visibility = View.GONE
            }
            // The whole card navigates only when the message carries an action.
            mView?.setOnClickListener {
                msg.action?.let {
                    WBRouter.navigation(context, it)
                }
            }
        } catch (e: Exception) {
            // Any failure stops binding part way, so later views keep their previous state.
            e.printStackTrace()
        }
    }

    override fun getRootLayout(item: Any): Int {
        return if (mDirect == 2) R.layout.newcar_im_simple_card_right else R.layout.newcar_im_simple_card_left
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        // Example: own message (was_me true) matches only the holder with mDirect 2, a partner
        // message only mDirect 1.
        var isViewType = item is NewCarSimpleCardMessage
        if (isViewType) {
            (item as NewCarSimpleCardMessage?)?.let {
                if (it.was_me) {
                    isViewType = mDirect == 2
                } else {
                    isViewType = mDirect == 1
                }
            }
        }
        return isViewType
    }

    override fun hasTimeView(): Boolean {
        return false
    }

    /**
     * The card draws its own avatar inside the content, so the standard head image and time view
     * are turned off.
     */
    override fun isShowHeadImg(msg: NewCarSimpleCardMessage?): Boolean {
        return false
    }
}
