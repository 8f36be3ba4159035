/*
 * Process-wide holder for the currently opened group. init subscribes to user-info cache updates
 * for one id and source, onUserInfoChanged stores the latest Group, refreshGroupInfo converts it
 * into groupInfo, and release unsubscribes and clears it. The LiveData fields and listeners are
 * shared slots through which screens exchange state. jumpToUserPage and checkCurrentStatus read
 * groupInfo, so they see current data only after refreshGroupInfo has run.
 */
package com.dortefen.imsg.group

import androidx.lifecycle.MutableLiveData
import com.common.gmacs.parse.contact.Group
import com.common.gmacs.parse.contact.GroupMember
import com.common.gmacs.parse.contact.UserInfo
import com.dortefen.commons.AppEnv
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener
import com.dortefen.imsg.core.IMInitializer
import com.dortefen.imsg.group.setting.data.GroupSettingSwitchBean
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.kickoff.KickOffManager
import com.dortefen.imsg.logic.convert.GroupConvert
import com.dortefen.imsg.logic.group.GroupInfo
import com.dortefen.imsg.msgprotocol.IMUserActionBean
import com.dortefen.imsg.utils.NetWorkManagerState
import com.dortefen.imsg.utils.ToastUtils
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wchat.logic.user.IUserInfoSubscriber
import com.dortefen.wchat.logic.user.UserInfoCacheLogic

object IMGroupManger : IUserInfoSubscriber {

    var hideDeleteUser: Boolean = false
    var originGroup: Group? = null
    var groupInfo: GroupInfo? = null
    var groupInfoLiveData = MutableLiveData<GroupInfo>()
    var groupSwitchLiveData = MutableLiveData<GroupSettingSwitchBean>()
    var groupExitLiveData = MutableLiveData<Boolean>()
    var groupFinishLiveData = MutableLiveData<Boolean>()
    var groupSettingFinishLiveData = MutableLiveData<Boolean>()
    var headerClickListener: OnHeaderClickListener? = null
    var userAction: IMUserActionBean? = null
    private var subscribedId: String? = null
    private var subscribedSource: Int? = null

    fun release() {
        // Unsubscribes with the id and source that were passed to init. If init never ran, it
        // falls back to originGroup's values, and then to 10002 for the source. The subscribed
        // fields are not cleared here.
        UserInfoCacheLogic.getInstance().removeUserInfoSubscriber(subscribedId ?: originGroup?.id, subscribedSource ?: originGroup?.source
                ?: 10002, this)
        groupInfo = null
        originGroup = null
        headerClickListener = null
        groupFinishLiveData.value = false
    }

    /**
     * 跳转用户主页
     */
    fun jumpToUserPage(uid: String) {
        val isSelf = uid == groupInfo?.selfInfo?.userid
        var isAction = false
        // A registered header listener can consume the click by returning true, and in that case
        // no navigation happens.
        if (headerClickListener != null) {
            isAction = headerClickListener!!.onHeaderClick(uid, isSelf)
        }
        if (isAction) {
            return
        }
        if (isSelf) {
            WBRouter.navigation(AppEnv.mAppContext, userAction?.myAction)
        } else {
            // For another user, the group id inside the action string is replaced by the tapped
            // uid, case-sensitively. groupInfo must be set before this branch runs.
            WBRouter.navigation(AppEnv.mAppContext, userAction?.userAction?.replace(groupInfo!!.id, uid, false))
        }
    }

    /**
     * 刷新可能变化的名字和权限字段
     */
    fun refreshGroupInfo() {
        // Requires originGroup and its member list to be non-null. Each member with a cached
        // GroupMember is swapped for that cached copy, which keeps the old entry's authority. A
        // member with authority 1 also becomes the owner, and the one matching selfInfo's id also
        // replaces selfInfo. Members with no cache entry stay unchanged.
        for ((i, member) in originGroup!!.members!!.withIndex()) {
            val groupMember: GroupMember? = UserInfoCacheLogic.getInstance().getGroupMember(originGroup?.id, originGroup!!.source, member.id, member.source)
            if (groupMember != null) {
                groupMember.authority = member.authority
                originGroup?.members!![i] = groupMember
                if (member.authority == 1) {
                    originGroup?.owner = groupMember
                }
                if (member.id == originGroup?.selfInfo?.id) {
                    originGroup?.selfInfo = groupMember
                }
            }
        }
        val info = GroupConvert.convert(originGroup)
        // The notice bubble is flagged only when the notice text changed and checkGroupStatus
        // returns an empty message, the same case checkCurrentStatus lets through. A null info
        // gives a null status, so the bubble is not flagged. On the first refresh groupInfo is
        // null, so any non-null notice counts as changed.
        if (info?.notice != groupInfo?.notice && info?.checkGroupStatus() == "") {
            // 如果本地的群公告与刷新到的群公告不一致，就需要回显群公告小气泡
            info?.isShowTopNotice = true
        }
        groupInfo = info
    }

    /**
     * 初始化监听器
     */
    fun init(id: String, source: Int) {
        subscribedId = id
        subscribedSource = source
        // Stores the pair so that release unsubscribes with the same key.
        UserInfoCacheLogic.getInstance().addUserInfoSubscriber(id, source, this)
    }

    override fun onUserInfoChanged(userInfo: UserInfo?) {
        // Each update replaces originGroup wholesale. groupInfo is rebuilt from it only when
        // refreshGroupInfo runs.
        originGroup = userInfo as Group
        IMClient.getGroupHandle(IMInitializer.getInstance().wubSource).fillUpGroupMembers(originGroup?.members, null)
    }

    /**
     * Gate run before group actions. It checks, in order, the network, the kick-off state and the
     * group status. The first failing check shows a toast, or hands off to kick-off handling, and
     * returns false.
     */
    fun checkCurrentStatus(): Boolean {
        if (!NetWorkManagerState.getInstance(AppEnv.mAppContext).netWorkAvaiable) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置")
            return false
        }
        if (IMClient.getIMUserHandle().isCurKickOff) {
            KickOffManager.dealKickOff()
            return false
        }
        val statusMessage = groupInfo?.checkGroupStatus()
        // A null groupInfo yields a null message, so it passes this check.
        if (!statusMessage.isNullOrEmpty()) {
            ToastUtils.toastShort(statusMessage)
            return false
        }
        return true
    }
}
