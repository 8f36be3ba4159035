/*
 * Lets the user pick members of the current group in `IMGroupManger.groupInfo` and remove them
 * from it. `refreshGroupUsers` loads the eligible members into the adapter, and each item tap
 * calls `onItemClick`, which caps the selection and shows or hides the delete action. The delete
 * action opens a confirmation sheet whose message is built from the selection. Confirming sends
 * the selected list to the group handle; on success the members are dropped from the shared group
 * info, the list and action bar are reset on the UI thread, and the updated info is posted to
 * `groupInfoLiveData`.
 */
package com.dortefen.imsg.group.activity

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortefen.commons.AppEnv
import com.dortefen.im.R
import com.dortefen.imsg.core.IMInitializer
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.member.GroupChatMembersAdapter
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.logic.group.GroupUserInfo
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.imsg.utils.ToastUtils
import com.dortefen.ui.component.actionbar.WubaActionButton
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.dialog.OnClickActionListener
import com.dortefen.ui.component.dialog.WubaBottomSheetAlertBuilder
import kotlinx.android.synthetic.main.im_activity_group_chat_members.*

class IMGroupChatRemoveUserActivity : BaseGroupChatActivity(),
    GroupChatMembersAdapter.OnMemberItemClickListener {

    // The adapter owns `selectList`, which is the mutable selection read by every method below.
    private val membersAdapter = GroupChatMembersAdapter(GroupChatMembersAdapter.TYPE_REMOVE)
    // Tracks whether the right-hand delete action is currently shown, so it is only rebuilt when
    // that state flips.
    private var isShowDelete = false
    // 15 dp converted to pixels, used as leading padding on the cancel action and trailing padding
    // on the delete action.
    private val paddingWidth = ScreenUtils.dip2px(AppEnv.mAppContext, 15f)
    override fun contentViewId(): Int = R.layout.im_activity_group_chat_members

    override fun initView() {
        wubaActionBar.setBackNavVisible(false).setBackNavDrawable(getDrawable(R.drawable.ic_im_page_back))
        wubaActionBar.setLeftActions(listOf(WubaActionButton(this).setActionText("取消").apply {
            setOnClickListener {
                this@IMGroupChatRemoveUserActivity.finish()
            }
            setPaddingRelative(paddingWidth, paddingTop, paddingEnd, paddingBottom)
        })).setCenterTitle("删除成员").setDividerVisible(true)
        val layoutManager = LinearLayoutManager(this)
        rv_members.layoutManager = layoutManager
        rv_members.adapter = membersAdapter
        rv_members.setHasFixedSize(true)
        refreshGroupUsers()
        membersAdapter.setOnMemberItemClickListener(this)
    }

    // Clears the selection and rebuilds the list, excluding members whose `authority` is 1 or
    // whose `gender` equals `DELETE_CODE`; a null group or member list leaves the adapter list
    // null.
    private fun refreshGroupUsers() {
        membersAdapter.selectList.clear()
        membersAdapter.list = (IMGroupManger.groupInfo?.members?.filter { info -> return@filter info.authority != 1 }
            ?.filter { info -> return@filter info.gender != IMGroupChatMembersActivity.DELETE_CODE }?.let {
                return@let ArrayList(it)
            })
        membersAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int, userInfo: GroupUserInfo) {
        // At most 20 members can be selected at once; drop the one just added
        if (membersAdapter.selectList.size > 20) {
            membersAdapter.selectList.removeAt(membersAdapter.selectList.size - 1)
            membersAdapter.notifyItemChanged(position)
            ToastUtils.toastShort("超出限制，每次最多可选20人")
            return
        }
        val empty = membersAdapter.selectList.isEmpty()
        // Returns early when the visibility already matches the selection, e.g. going from 1 to 2
        // selected keeps the existing button.
        if (isShowDelete == !empty) {
            return
        }
        isShowDelete = !empty
        if (isShowDelete) {
            wubaActionBar.setRightActions(listOf(WubaActionButton(this).setActionText("删除")
                .setActionTextColor(Color.parseColor("#ff552e")).apply {
                    setOnClickListener {
                        showConfirmDialog()
                    }
                    setPaddingRelative(paddingStart, paddingTop, paddingWidth, paddingBottom)
                }))
        } else {
            wubaActionBar.setRightActions(null)
        }
    }

    private fun showConfirmDialog() {
        val builder = WubaBottomSheetAlertBuilder(this)
            .setMessage(createShowMessage())
            .setOnClickActionListener(object : OnClickActionListener {
                override fun onClickAction(index: Int, button: WubaButton): Boolean {
                    // Only button index 1 triggers removal; any other index just closes through
                    // the builder.
                    when (index) {
                        1 -> {
                            removeGroupMember(membersAdapter.selectList)
                        }
                    }
                    return false
                }
            })
        // `buildButtonView()` is asserted non-null, so a null result throws here.
        builder.setButtonBar(builder.buildButtonView()!!).build().show()
    }

    private fun createShowMessage(): String {
        val all: Int = membersAdapter.selectList.size
        val sb = StringBuilder("确定要删除")
        // At most the first 4 names are listed. For example, 6 selected gives four quoted names,
        // then "等", then 6; 2 selected gives two names followed by 2.
        membersAdapter.selectList.take(kotlin.math.min(membersAdapter.selectList.size, 4))
            .forEach { info ->
                sb.append("\"").append(info.showName).append("\"").append("、")
            }
        // Drop the trailing separator
        sb.replace(sb.length - 1, sb.length, "")
        if (all > 4) {
            sb.append("等")
        }
        sb.append(all).append("位成员？")
        return sb.toString()
    }

    // `list` is the adapter's own `selectList`, so the member removal loop runs before
    // `refreshGroupUsers` clears it.
    private fun removeGroupMember(list: ArrayList<GroupUserInfo>) {
        val groupHandle = IMClient.getGroupHandle(IMInitializer.getInstance().getWubSource())
        // The callback's `result.first` is treated as a status code, where 0 means success.
        groupHandle.removeGroupMember(IMGroupManger.groupInfo!!.id, IMGroupManger.groupInfo!!.source, list) { result ->
            if (result.first == 0) {
                // Removes from the shared group info so the refreshed list and any
                // `groupInfoLiveData` observers no longer see these members.
                list.forEach { info ->
                    IMGroupManger.groupInfo?.members?.remove(info)
                }
                // View updates are wrapped in `runOnUiThread`, while `postValue` below may be
                // called from any thread.
                runOnUiThread {
                    refreshGroupUsers()
                    isShowDelete = false
                    wubaActionBar.setRightActions(null)
                }
                IMGroupManger.groupInfoLiveData.postValue(IMGroupManger.groupInfo)
            } else {
                ToastUtils.toastShort("删除失败，请稍后重试")
            }
        }
    }
}
