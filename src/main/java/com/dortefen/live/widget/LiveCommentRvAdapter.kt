/*
 * Recycler adapter for a live-room comment list that renders each message as a single text bubble,
 * optionally with an avatar. addData appends messages and also trims the list. onBindViewHolder
 * routes each message by its message type to a bind method that sets the text, the text colour and
 * the tint of the bubble's background. The three bubble tints start from fixed defaults, and
 * setColorConfig can replace each one separately.
 */
package com.dortefen.live.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.live.model.LiveMessage
import com.dortefen.live.utils.AvatarDisplayUtils
import com.dortefen.zenvelor.R

class LiveCommentRvAdapter(private val mContext: Context) :
    RecyclerView.Adapter<LiveCommentRvAdapter.LiveCommentViewHolder>() {

    private var messages: MutableList<LiveMessage>? = ArrayList()
    /**
     * Types 3 and 4 use the join tint, type 1 uses the system tint and type 2 uses the comment
     * tint.
     */
    private var mJoinBgColor = Color.parseColor(DEFAULT_JOIN_BG_COLOR)
    private var mSystemBgColor = Color.parseColor(DEFAULT_SYSTEM_BG_COLOR)
    private var mCommentBgColor = Color.parseColor(DEFAULT_COMMENT_BG_COLOR)

    /**
     * Only non-empty strings replace a tint, and parsing stops at the first invalid colour. For
     * example, a valid comment colour with an invalid join colour updates the comment tint and
     * leaves the join and system tints unchanged.
     */
    fun setColorConfig(commentBgColor: String?, joinBgColor: String?, systemBgColor: String?) {
        try {
            if (!commentBgColor.isNullOrEmpty()) {
                mCommentBgColor = Color.parseColor(commentBgColor)
            }
            if (!joinBgColor.isNullOrEmpty()) {
                mJoinBgColor = Color.parseColor(joinBgColor)
            }
            if (!systemBgColor.isNullOrEmpty()) {
                mSystemBgColor = Color.parseColor(systemBgColor)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Past 200 items only the newest 100 are kept, e.g. 205 leaves the last 100 (indices 105 to
     * 204); the older items are removed from the same list.
     */
    fun addData(messageList: List<LiveMessage>?) {
        if (messageList.isNullOrEmpty()) {
            return
        }
        messages?.addAll(messageList)
        val size = messages?.size ?: 0
        if (size > 200) {
            messages?.subList(0, size - 100)?.clear()
        }
    }

    fun clearData() {
        messages?.clear()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LiveCommentViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.video_live_comment_list_item, viewGroup,
            false
        )
        return LiveCommentViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: LiveCommentViewHolder, position: Int) {
        // Types 3 and 4 share one binding with avatar, name and content; type 1 drops the avatar,
        // and type 2 colours the name and the content separately.
        val liveMessage = messages?.get(position) ?: return
        if (liveMessage.message.messageType == 3) {
            bindSwitchRoomMessage(viewHolder, liveMessage)
        } else if (liveMessage.message.messageType == 4) {
            bindSwitchRoomMessage(viewHolder, liveMessage)
        } else if (liveMessage.message.messageType == 1) {
            bindSystemMessage(viewHolder, liveMessage)
        } else if (liveMessage.message.messageType == 2) {
            bindTextMessage(viewHolder, liveMessage)
        }
    }

    private fun bindSwitchRoomMessage(
        holder: LiveCommentViewHolder,
        msg: LiveMessage
    ) {
        holder.liveCommentAvatar.visibility = View.VISIBLE
        AvatarDisplayUtils.displayAvatar(holder.liveCommentAvatar, msg.extJson.avatarUrl)
        // An empty user name falls back to the default name string; the text is then the name, a
        // space and the content.
        var name = if (TextUtils.isEmpty(msg.extJson.userName)) mContext.getString(R.string.video_live_user_name_default) else msg.extJson.userName
        holder.liveCommentItem.text = String.format("%s %s", name, msg.message.messageContent)
        holder.liveCommentItem.setTextColor(Color.parseColor("#FFFFFF"))
        // The bubble background from the item layout must be a GradientDrawable, or this cast
        // throws; its colour is set on every bind because holders are recycled.
        val bgDrawable = holder.liveCommentItem.background as GradientDrawable
        bgDrawable.setColor(mJoinBgColor)
    }

    private fun bindSystemMessage(holder: LiveCommentViewHolder, msg: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.GONE
        holder.liveCommentItem.text = msg.message.messageContent
        holder.liveCommentItem.setTextColor(Color.parseColor("#106ABC"))
        val bgDrawable = holder.liveCommentItem.background as GradientDrawable
        bgDrawable.setColor(mSystemBgColor)
    }

    private fun bindTextMessage(holder: LiveCommentViewHolder, msg: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.VISIBLE
        AvatarDisplayUtils.displayAvatar(holder.liveCommentAvatar, msg.extJson.avatarUrl)
        val name = if (TextUtils.isEmpty(msg.extJson.userName)) mContext.getString(R.string.video_live_user_name_default) else msg.extJson.userName
        val ssb = SpannableStringBuilder()
            .append(name)
            .append(": ")
        // start marks the end of the "name: " prefix. For example, the name "Ann" gives start 5,
        // so the grey span covers indices 0-4 and the black span covers the content from 5 onward.
        val start = ssb.length
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#666A6D")), 0, start,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // With empty content, end equals start and the second span has zero length.
        if (!TextUtils.isEmpty(msg.message.messageContent)) {
            ssb.append(msg.message.messageContent)
        }
        val end = ssb.length
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#000000")), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.liveCommentItem.text = ssb
        holder.liveCommentItem.setTextColor(Color.parseColor("#000000"))
        val bgDrawable = holder.liveCommentItem.background as GradientDrawable
        bgDrawable.setColor(mCommentBgColor)
    }

    override fun getItemCount(): Int{
        return messages?.size ?: 0
    }


    /**
     * The item id is simply the position, so it follows the index and not the message when the
     * list is trimmed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class LiveCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout must contain both ids; findViewById runs only once per holder, when the
         * holder is created.
         */
        internal val liveCommentAvatar: WubaDraweeView = itemView.findViewById(R.id.live_comment_avatar)
        internal val liveCommentItem: TextView = itemView.findViewById(R.id.live_comment_item)
    }

    companion object {
        private const val DEFAULT_COMMENT_BG_COLOR = "#CCFFFFFF"
        private const val DEFAULT_JOIN_BG_COLOR = "#FF4C97EF"
        private const val DEFAULT_SYSTEM_BG_COLOR = "#80FFFFFF"
    }
}
