/*
 * Renders a chat bubble that holds a vertical list of cards. The holder picks a left or right
 * layout by direction and shows the sender's avatar, with a fallback picture. It sizes the
 * RecyclerView to 0.712 of the screen width with a rounded white background, then hands the
 * message's items to ListAdapter. ListAdapter inflates a top or bottom row for each item's type
 * and sizes each row's image from the item's width and height, while Holder caches the row's
 * views. An instance built with only a direction answers isForViewType and creates bound holders
 * through newViewHolder.
 */
package com.dortefen.newcar.im.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper
import com.dortefen.imsg.logic.userinfo.IMUserInfo
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter

class NewCarListCardHolder : ChatBaseViewHolder<NewCarListCardMessage> {
    private var mSourceIcon: WubaDraweeView? = null
    /**
     * Set from the sender's user info on each bind; the avatar click listener reads userId when
     * tapped, not when it is set.
     */
    private var userId: String? = null
    private var shaopAvatar: String? = null
    private var resId: Int = 0
    private var mContentList: RecyclerView? = null

    /**
     * Direction-only instance, used for view-type matching and to create bound holders via
     * newViewHolder.
     */
    constructor(mDirect: Int) : super(mDirect)

    private constructor(context: IMChatContext, direct: Int, imChatController: IIMChatListAdapterCtrl) : super(context, direct, imChatController)

    override fun initView(rootView: View) {
        mSourceIcon = rootView.findViewById(R.id.im_source_icon) as WubaDraweeView
        mContentList = rootView.findViewById(R.id.rv_content_list) as RecyclerView
    }

    override fun bindCustomView(msg: NewCarListCardMessage?, position: Int, contentOnClickListener: View.OnClickListener) {
        msg ?: return

        try {
            // was_me selects the local user's info, otherwise the chat partner's, so the avatar
            // belongs to whoever sent the card.
            val mInfo: IMUserInfo = if (msg.was_me) {
                chatContext.getIMSession().mInfo
            } else {
                chatContext.getIMSession().mPartnerInfo
            }

            shaopAvatar = mInfo.avatar
            userId = mInfo.userid

            // Picked by user id and gender; it serves as the placeholder while the avatar URL
            // loads, and as the image itself when there is no URL.
            resId = IMRandomAvatarHelper.loadRandomAvatarByUserId(getChatContext().context.applicationContext, mInfo.userid, mInfo.gender)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!TextUtils.isEmpty(shaopAvatar)) {
            mSourceIcon?.setImageWithDefaultId(UriUtil.parseUri(shaopAvatar), resId, 1)
        } else {
            mSourceIcon?.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(resId), 1)
        }

        // The listener is replaced on every bind and jumps only when a user id was found and a
        // controller is present.
        mSourceIcon?.setOnClickListener { view ->
            if (!TextUtils.isEmpty(userId) && null != mIMChatController) {
                mIMChatController.jumpPersonlCenter(getContext(), userId)
            }
        }

        // Example: a 1080 px wide screen gives (1080 * 0.712).toInt() = 768 px; ListAdapter
        // computes the same width, so top images span the whole list.
        val maxWidth = (ScreenUtils.getScreenWidth(chatContext.context) * 0.712).toInt()
        mContentList?.apply {
            layoutParams = layoutParams.apply {
                width = maxWidth
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.WHITE)
                cornerRadius = 8f.dpToPx()
            }
            background = drawable
            // Clips the child rows to the 8 dp rounded outline of the background drawable.
            clipToOutline = true
        }

        // With no items, the styling above still applies but no new adapter is set.
        val itemList = msg.list ?: return

        val context = getContext()
        // A fresh layout manager and adapter are installed on every bind.
        mContentList?.layoutManager = LinearLayoutManager(context)
        mContentList?.adapter = ListAdapter(context, itemList)
    }

    override fun getRootLayout(item: Any): Int {
        // Direction 2 uses the right-hand layout and any other value the left, matching
        // isForViewType, where 2 pairs with the user's own messages.
        return if (mDirect == 2) {
            R.layout.newcar_im_list_card_right
        } else {
            R.layout.newcar_im_list_card_left
        }
    }

    /**
     * Own messages match only direction 2 and others only direction 1, so a holder with any other
     * direction matches nothing.
     */
    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is NewCarListCardMessage
                && ((item.was_me && mDirect == 2)
                || (!item.was_me && mDirect == 1))
    }

    override fun newViewHolder(context: IMChatContext, imChatController: IIMChatListAdapterCtrl): ChatBaseViewHolder<*> {
        return NewCarListCardHolder(context, mDirect, imChatController)
    }

    override fun hasTimeView(): Boolean {
        return false
    }

    override fun isShowHeadImg(message: NewCarListCardMessage?): Boolean {
        return false
    }

    /**
     * Shows one row per item; the item's type is the view type, where 1 inflates the top card
     * layout and any other value the bottom one.
     */
    class ListAdapter(val context: Context, val list: List<NewCarListCardMessage.ListItem>?) : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val layoutId = if (viewType == 1) {
                R.layout.newcar_im_list_top_card_layout
            } else {
                R.layout.newcar_im_list_bottom_card_layout
            }
            val itemView = LayoutInflater.from(context).inflate(layoutId, null)
            return Holder(itemView, viewType)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val list = this.list ?: return
            if (position >= list.size) return
            val itemOne = list[position]

            // Tapping anywhere on the row routes the item's action string through WBRouter.
            holder.parent.setOnClickListener { view ->
                WBRouter.navigation(view.context, itemOne.action)
            }

            // The image's existing layout params are changed in place and reassigned below.
            val parentLayoutParam = holder.iv.layoutParams
            val maxWidth = (ScreenUtils.getScreenWidth(context) * 0.712).toInt()
            val itemWidth = itemOne.width?.toDouble()
            val itemHeight = itemOne.height?.toDouble()

            when (holder.viewType) {
                // Top card: full width, height follows the image aspect ratio
                1 -> {
                    parentLayoutParam?.width = maxWidth
                    // A missing size or a zero width falls back to a square; e.g. maxWidth 768 and
                    // an item of 400x300 gives a height of (768 * 0.75).toInt() = 576.
                    if (itemWidth == null || itemHeight == null || itemWidth == 0.0) {
                        parentLayoutParam?.height = maxWidth
                    } else {
                        val radio = itemHeight / itemWidth
                        parentLayoutParam?.height = (maxWidth * radio).toInt()
                    }
                    holder.lineView.visibility = View.GONE
                }
                else -> {
                    // Keeps the height from the inflated layout, using 35 dp only when there are
                    // no params; the width follows the aspect ratio, e.g. a height of 105 px and
                    // an item of 200x100 gives 210, and a zero height gives a square.
                    val parentHeight = parentLayoutParam?.height ?: 35.dpToPx().toInt()
                    if (itemWidth == null || itemHeight == null || itemHeight == 0.0) {
                        parentLayoutParam?.width = parentHeight
                    } else {
                        val radio = itemWidth / itemHeight
                        parentLayoutParam?.width = (parentHeight * radio).toInt()
                    }
                    // Bottom rows show a divider below every row except the last.
                    if (position < list.size - 1) {
                        holder.lineView.visibility = View.VISIBLE
                    } else {
                        holder.lineView.visibility = View.GONE
                    }
                }
            }

            // Reassigning the params makes the view lay out again at the computed size.
            holder.iv.layoutParams = parentLayoutParam
            holder.iv.setImageURL(itemOne.picUrl)
            holder.content.text = itemOne.title
        }

        override fun getItemViewType(position: Int): Int {
            // An item with no type is treated as 1, the top layout.
            return list?.get(position)?.type ?: 1
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }
    }

    /**
     * viewType records which layout was inflated so onBindViewHolder sizes the image accordingly;
     * both row layouts need these ids, because the fields are non-null.
     */
    class Holder(val itemView: View, val viewType: Int = 1) : RecyclerView.ViewHolder(itemView) {
        var parent: View = itemView
        var iv: WubaDraweeView = itemView.findViewById(R.id.item_icon)
        var content: TextView = itemView.findViewById(R.id.tv_item_title)
        var lineView: View = itemView.findViewById(R.id.view_line)
    }
}
