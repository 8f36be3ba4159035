/*
 * Builds and drives the group settings screen for the group held in IMGroupManger. showGroup must
 * run first: it stores that group in groupInfo, fills the item beans created once in init, and
 * hands the view an ordered list of them. The pin and mute toggles call the talk handle
 * asynchronously, and their callbacks write the outcome to groupInfo, IMGroupManger.groupInfo and
 * the switch bean, then resend the same list. Quitting and disbanding share one result handler
 * that either closes the page or toasts the error.
 */
package com.dortefen.imsg.group.setting.mvp

import android.graphics.Color
import android.text.TextUtils
import com.dortefen.commons.AppEnv
import com.dortefen.imsg.callback.ICallbackTwo
import com.dortefen.imsg.core.IMInitializer
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.data.BaseGroupSettingItem
import com.dortefen.imsg.group.setting.data.GroupSettingActionBean
import com.dortefen.imsg.group.setting.data.GroupSettingLargeTextBean
import com.dortefen.imsg.group.setting.data.GroupSettingMemberBean
import com.dortefen.imsg.group.setting.data.GroupSettingSpaceBean
import com.dortefen.imsg.group.setting.data.GroupSettingSwitchBean
import com.dortefen.imsg.group.setting.data.GroupSettingTextBean
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.im.IMClientManager
import com.dortefen.imsg.logic.group.GroupInfo
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.imsg.utils.ToastUtils

/**
 *<p>设置页面业务逻辑
 */
class GroupSettingPresenter(iSettingView: GroupSettingContact.ISettingView) :
    GroupSettingContact.ISettingPresenter {

    //成员
    private val name: GroupSettingTextBean
    private val nickName: GroupSettingTextBean
    private val stickPost: GroupSettingSwitchBean
    private val numberText: GroupSettingTextBean
    private val gepSpace: GroupSettingSpaceBean
    /**
     * Rebuilt from groupInfo.members on each buildGroupInfo call; unset until showGroup finds a
     * group.
     */
    lateinit var members: GroupSettingMemberBean
    private val silent: GroupSettingSwitchBean
    private val actionBean: GroupSettingActionBean
    /**
     * This one instance appears three times in the list, as does gepSpace, so the list holds
     * repeated references.
     */
    private val lineSpace: GroupSettingSpaceBean
    private val noticeBean: GroupSettingLargeTextBean
    /**
     * Placeholder used instead of noticeBean when the notice is null or empty; checkUserType and
     * checkMessageTip are set only on this bean.
     */
    private val initNoticeBean: GroupSettingTextBean
    var iView: GroupSettingContact.ISettingView = iSettingView
    /**
     * Assigned only in showGroup; every other override reads it, so calling them before a
     * successful showGroup throws an uninitialized-property exception.
     */
    lateinit var groupInfo: GroupInfo
    lateinit var groupInfoList: ArrayList<BaseGroupSettingItem>

    init {
        numberText = GroupSettingTextBean()
        numberText.title = "群成员"
        numberText.canGoto = true
        numberText.action = "/core/imGroupMembers"

        name = GroupSettingTextBean()
        name.title = "群聊名称"
        name.action = "/core/imGroupRename"

        nickName = GroupSettingTextBean()
        nickName.title = "我在本群中的昵称"

        stickPost = GroupSettingSwitchBean()
        stickPost.title = "置顶聊天"

        silent = GroupSettingSwitchBean()
        silent.title = "消息免打扰"

        gepSpace = GroupSettingSpaceBean()
        // dip2px takes dp values, so the gap is 10dp and the divider below is 0.5dp tall with 15dp
        // side margins.
        gepSpace.height = ScreenUtils.dip2px(AppEnv.mAppContext, 10f)

        actionBean = GroupSettingActionBean()

        lineSpace = GroupSettingSpaceBean()
        lineSpace.height = ScreenUtils.dip2px(AppEnv.mAppContext, 0.5f)
        lineSpace.bgColor = Color.parseColor("#eaeaea")
        lineSpace.marginLeft = ScreenUtils.dip2px(AppEnv.mAppContext, 15f)
        lineSpace.marginRight = ScreenUtils.dip2px(AppEnv.mAppContext, 15f)

        noticeBean = GroupSettingLargeTextBean()
        noticeBean.title = "群公告"
        noticeBean.canGoto = true
        noticeBean.action = "/core/imGroupNotice"

        initNoticeBean = GroupSettingTextBean()
        initNoticeBean.title = "群公告"
        initNoticeBean.value = "未设置"
        initNoticeBean.canGoto = true
        initNoticeBean.action = "/core/imGroupNotice"
        initNoticeBean.checkMessageTip = "只有群主才能编辑群公告"
        initNoticeBean.checkUserType = true
    }

    /**
     * If the shared group info is null, the page closes instead of rendering.
     */
    override fun showGroup() {
        val info = IMGroupManger.groupInfo ?: run {
            iView.finishPage()
            return
        }

        groupInfo = info
        buildGroupInfo()
        iView.showGroupInfo(groupInfoList)
    }

    /**
     * Writes current group values into the reused beans and reassembles groupInfoList; titles and
     * routes stay as set in init.
     */
    private fun buildGroupInfo() {
        numberText.value = "${groupInfo.members?.size}人"
        // Expects members to be non-null; the !! throws otherwise.
        members = GroupSettingMemberBean(groupInfo.members!!)
        // An empty name is shown as the placeholder 未命名.
        name.value = if (groupInfo.name.isEmpty()) "未命名" else {
            groupInfo.name
        }
        // Only the owner gets a navigable rename row.
        name.canGoto = groupInfo.isOwner
        nickName.value = groupInfo.selfInfo?.nickname?.toString() ?: ""
        stickPost.value = groupInfo.isStickPost
        silent.value = groupInfo.isSilent
        noticeBean.value = groupInfo.notice ?: ""
        // Reads the shared info rather than groupInfo; right after showGroup both refer to the
        // same object.
        actionBean.isOwner = IMGroupManger.groupInfo?.isOwner!!

        groupInfoList = arrayListOf(
            numberText,
            members,
            gepSpace,
            name,
            lineSpace,
            if (groupInfo.notice.isNullOrEmpty()) {
                initNoticeBean
            } else noticeBean,
            lineSpace,
            nickName,
            gepSpace,
            stickPost,
            lineSpace,
            silent,
            gepSpace,
            actionBean
        )
    }

    /**
     * The switch changes only in the callback; a null resultCode or empty msg leaves everything
     * unchanged. Example: isTop=true with resultCode 0 stores true; resultCode 5 toasts msg and
     * stores false.
     */
    override fun setTalkTop(isTop: Boolean) {
        val wubaClient = IMClientManager.getInstance().wubaClient
        wubaClient.talkHandle.setTop(groupInfo.id, groupInfo.source, isTop,
            object : ICallbackTwo<Int, String> {
                override fun callback(resultCode: Int?, msg: String?) {
                    if (resultCode != null) {
                        if (!TextUtils.isEmpty(msg)) {
                            groupInfo.isStickPost = if (resultCode == 0) {
                                isTop
                            } else {
                                ToastUtils.toastShort(msg)
                                !isTop
                            }
                            // Mirrors the result into the shared group info so other readers see
                            // it.
                            IMGroupManger.groupInfo?.isStickPost = groupInfo.isStickPost
                            stickPost.value = groupInfo.isStickPost
                            // Resends the same list; the bean was changed in place, so no rebuild
                            // is needed.
                            iView.showGroupInfo(groupInfoList)
                        }
                    }
                }
            })
    }

    /**
     * Same flow as setTalkTop, but success also shows a toast confirming the new mute state.
     */
    override fun setSilentTalk(isSilent: Boolean) {
        val wubaClient = IMClientManager.getInstance().wubaClient
        wubaClient.talkHandle.setTalkSilence(
            groupInfo.id, groupInfo.source, isSilent,
            object : ICallbackTwo<Int, String> {
                override fun callback(resultCode: Int?, msg: String?) {
                    if (resultCode != null) {
                        if (!TextUtils.isEmpty(msg)) {
                            groupInfo.isSilent = if (resultCode == 0) {
                                ToastUtils.toastShort(if (isSilent) "已开启消息免打扰" else "已关闭消息免打扰")
                                isSilent
                            } else {
                                ToastUtils.toastShort(msg)
                                !isSilent
                            }
                            IMGroupManger.groupInfo?.isSilent = groupInfo.isSilent
                            silent.value = groupInfo.isSilent
                            iView.showGroupInfo(groupInfoList)
                        }
                    }
                }
            })
    }

    /**
     * The result pair's first element is the code, with 0 meaning success; the second becomes the
     * toast text.
     */
    override fun exitGroup() {
        IMClient.getGroupHandle(IMInitializer.getInstance().wubSource)
            .quitGroup(groupInfo.id, groupInfo.source) { data ->
                handleExitGroup(data.first == 0, data.second.toString())
            }
    }

    /**
     * Uses the same group handle and result handling as exitGroup.
     */
    override fun disbandGroup() {
        IMClient.getGroupHandle(IMInitializer.getInstance().wubSource)
            .disbandGroup(groupInfo.id, groupInfo.source) { data ->
                handleExitGroup(data.first == 0, data.second.toString())
            }
    }

    /**
     * On success, posts true to groupFinishLiveData, deletes the talk for this group id and
     * source, then closes the page; on failure it only toasts msg.
     */
    private fun handleExitGroup(success: Boolean, msg: String) {
        if (success) {
            IMGroupManger.groupFinishLiveData.postValue(true)
            IMClientManager.getInstance().wubaClient.talkHandle.deleteTalk(
                groupInfo.id, groupInfo.source
            )
            iView.finishPage()
        } else {
            ToastUtils.toastShort(msg)
        }
    }
}
