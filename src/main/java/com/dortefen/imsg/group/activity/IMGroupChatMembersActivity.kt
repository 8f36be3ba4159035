/*
 * Shows the current group's members in a six-column grid and follows the group manager's live
 * data. On each update it copies the member list into the adapter. For a group owner whose delete
 * option is not hidden, it also adds a placeholder entry marked by DELETE_CODE in its gender
 * field. On a tap, canDeleteUser decides the route: the placeholder opens member removal, and any
 * other entry logs a click and opens that user's page.
 */
package com.dortefen.imsg.group.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.im.R
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.member.GroupChatMembersAdapter
import com.dortefen.imsg.logic.group.GroupUserInfo
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.ui.component.actionbar.WubaActionBar
import com.dortefen.wbrouter.core.WBRouter

class IMGroupChatMembersActivity : BaseGroupChatActivity(),
    GroupChatMembersAdapter.OnMemberItemClickListener {

    companion object {
        /**
         * Sentinel kept in gender that tells the removal placeholder apart from real members.
         */
        val DELETE_CODE: Int = -1111
    }

    var membersAdapter: GroupChatMembersAdapter = GroupChatMembersAdapter(GroupChatMembersAdapter.TYPE_NORMAL)
    override fun contentViewId(): Int {
        return R.layout.im_activity_group_chat_members
    }

    override fun initView() {
        findViewById<WubaActionBar>(R.id.wubaActionBar)
            .setBackNavVisible(true)
            .setBackNavDrawable(getDrawable(R.drawable.ic_im_page_back))
            .setCenterTitle("群成员(${IMGroupManger.groupInfo?.members?.size})")
            .setBackNavClickListener {
                finish()
            }


        findViewById<RecyclerView>(R.id.rv_members).layoutManager = GridLayoutManager(this, 6)

        findViewById<RecyclerView>(R.id.rv_members).adapter = membersAdapter
        findViewById<RecyclerView>(R.id.rv_members).setHasFixedSize(true)

        IMGroupManger.groupInfoLiveData.observe(this) {
            IMGroupManger.groupInfo?.members?.also { members ->
                findViewById<WubaActionBar>(R.id.wubaActionBar)
                    .setCenterTitle("群成员(${members.size})")
                // Copied so the added placeholder never enters the manager's own member list.
                membersAdapter.list = ArrayList(members)

                //如果群主
                membersAdapter.list!!.also {
                    // With checkCode false the entry passed in is not looked at; only ownership
                    // and the hide flag decide.
                    if (canDeleteUser(it.last(), false)) {
                        it.add(GroupUserInfo().apply {
                            avatar = UriUtil.parseUriFromResId(R.drawable.ic_im_group_remove_member).toString()
                            nickname = "删除成员"
                            gender = DELETE_CODE
                        })
                    }
                }
            }
            // Runs even when members is null, so the adapter then redraws the list it already had.
            membersAdapter.notifyDataSetChanged()
        }

        membersAdapter.setOnMemberItemClickListener(this)
    }

    private fun canDeleteUser(userInfo: GroupUserInfo, checkCode: Boolean): Boolean {
        // The == true check treats a null groupInfo as not owner. Example: owner, delete not
        // hidden, checkCode true and gender -1111 gives true; gender 1 gives false.
        return if (IMGroupManger.groupInfo?.isOwner == true && !IMGroupManger.hideDeleteUser) {
            if (checkCode) {
                userInfo.gender == DELETE_CODE
            } else {
                true
            }
        } else {
            false
        }
    }

    override fun onItemClick(position: Int, userInfo: GroupUserInfo) {
        if (canDeleteUser(userInfo, true)) {
            WBRouter.navigation(this@IMGroupChatMembersActivity, "/core/imGroupRemoveUser")
        } else {
            ActionLogs.recordService("groupmanage","profileclick", listOf("page"), listOf("1"))
            IMGroupManger.jumpToUserPage(userInfo.userid)
        }
    }


}
