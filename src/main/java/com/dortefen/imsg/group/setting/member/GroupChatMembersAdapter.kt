/*
 * Shows group members with an avatar and a display name, in one of two modes fixed by the
 * constructor's type. In TYPE_REMOVE mode, a click toggles the member in selectList, matched by
 * userid, and swaps its select drawable; each bind reapplies that mark from selectList. Clicks
 * first pass IMGroupManger.checkCurrentStatus() and then reach the registered listener in either
 * mode. A null list shows no rows.
 */
package com.dortefen.imsg.group.setting.member

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.im.R
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.logic.group.GroupUserInfo
import com.dortefen.imsg.utils.GroupAvatarUtil

class GroupChatMembersAdapter(var type: Int) :
    RecyclerView.Adapter<GroupChatMembersAdapter.GroupMemberViewHolder>() {

    /**
     * These are compared with type; the layout choice ignores viewType, so all rows in one adapter
     * share a mode.
     */
    companion object {
        var TYPE_NORMAL = 0
        var TYPE_REMOVE = 1
    }

    private var onMemberItemClickListener: OnMemberItemClickListener? = null

    var list: ArrayList<GroupUserInfo>? = null

    /**
     * Members picked in TYPE_REMOVE mode; lookups match by userid, so another object with the same
     * userid counts as selected.
     */
    var selectList = ArrayList<GroupUserInfo>(16)

    class GroupMemberViewHolder(itemView: View, type: Int) : RecyclerView.ViewHolder(itemView) {
        var avatar: WubaDraweeView = itemView.findViewById(R.id.iv_member_avatar)

        var name: TextView = itemView.findViewById(R.id.tv_member_name)

        var vSelect: View? = null

        // vSelect stays null in TYPE_NORMAL mode, so the ?. calls below do nothing there.
        init {
            if (type == TYPE_REMOVE) {
                vSelect = itemView.findViewById(R.id.v_select)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
        val layoutId = when (type) {
            TYPE_NORMAL -> R.layout.item_group_chat_members_normal
            TYPE_REMOVE -> R.layout.item_group_chat_members_remove
            else -> 0
        }

        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return GroupMemberViewHolder(view, type)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
        list?.get(position)?.let {

            GroupAvatarUtil.setMemberAvatar(holder.avatar, it)
            holder.name.text = it.showName

            holder.itemView.setOnClickListener(null)
            holder.itemView.setOnClickListener { _ ->
                if (!IMGroupManger.checkCurrentStatus()) {
                    return@setOnClickListener
                }
                if (type == TYPE_REMOVE) {
                    val item = selectList.find { select -> select.userid == it.userid }
                    if (item != null) {
                        holder.vSelect?.setBackgroundResource(R.drawable.ic_group_chat_select_disable)
                        selectList.remove(item)
                    } else {
                        holder.vSelect?.setBackgroundResource(R.drawable.ic_group_chat_select_enable)
                        selectList.add(it)
                    }
                }
                // Reported in both modes, after any selection change, with the position captured
                // at bind time.
                onMemberItemClickListener?.let { listener ->
                    listener.onItemClick(position, it)
                }
            }

            // Reset the mark on every bind, because a reused holder still shows the previous
            // member's state.
            if (type == TYPE_REMOVE) {
                val item = selectList.find { select -> select.userid == it.userid }
                if (item == null) {
                    holder.vSelect?.setBackgroundResource(R.drawable.ic_group_chat_select_disable)
                } else {
                    holder.vSelect?.setBackgroundResource(R.drawable.ic_group_chat_select_enable)
                }
            }
        }
    }

    fun setOnMemberItemClickListener(listener: OnMemberItemClickListener) {
        onMemberItemClickListener = listener
    }

    interface OnMemberItemClickListener {
        fun onItemClick(position: Int, userInfo: GroupUserInfo)
    }
}
