/*
 * Shows a row of up to six circular avatars, built once per holder and reused on every bind. Each
 * bind clears the row and adds member avatars that open that member's page. For an owner allowed
 * to delete users, one slot goes to a remove-member button that routes to the removal page.
 */
package com.dortefen.imsg.group.setting.segment

import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.drawee.generic.RoundingParams
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.im.R
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.data.GroupSettingMemberBean
import com.dortefen.imsg.logic.group.GroupUserInfo
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.imsg.utils.GroupAvatarUtil
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.wbrouter.core.WBRouter
import kotlin.properties.Delegates

class GroupSettingMemberSegment(rootView: LinearLayout) : AbsGroupSettingSegment<GroupSettingMemberBean>(rootView) {

    private var avatarList: ArrayList<WubaDraweeView> = ArrayList(6)
    var avatarMargin: Int = 0
    private var avatarWidth: Int = 0
    /**
     * The notNull delegate throws IllegalStateException if read before init assigns it, and
     * createAvatarView reads it.
     */
    private var gapSpace: Int by Delegates.notNull()

    var rootView: LinearLayout = rootView

    /**
     * Read once when the holder is built, so recycled holders miss later changes to ownership or
     * hideDeleteUser.
     */
    var isOwner =
        IMGroupManger.groupInfo?.isOwner == true && !IMGroupManger.hideDeleteUser

    private val MAX_COUNT = 6       // 默认可以放6个头像


    init {
        avatarWidth = ScreenUtils.dip2px(rootView.context, 45f)
        avatarMargin = ScreenUtils.dip2px(rootView.context, 20f)
        // Spreads the width left after 300dp over the five gaps between six avatars. For example,
        // a 1080px screen at density 3 gives (1080 - 900) / 5 = 36px.
        gapSpace = (ScreenUtils.getScreenWidth(rootView.context) - ScreenUtils.dip2px(rootView.context, 300f)) / (MAX_COUNT - 1)
        // Must run after the sizes above are set, because createAvatarView reads them for its
        // margins.
        for (i in 0 until MAX_COUNT) {
            avatarList.add(createAvatarView())
        }
    }

    override fun onBindViewHolder(bean: GroupSettingMemberBean) {
        super.onBindViewHolder(bean)
        rootView.removeAllViews()
        // The owner gives up one slot to the remove button, so at most five members show instead
        // of six.
        val maxMemberCount = if (isOwner) MAX_COUNT - 1 else MAX_COUNT
        val memberCount = minOf(bean.list.size, maxMemberCount)
        for (i in 0 until memberCount) {
            val headView = avatarList[i]
            headView.setOnClickListener(null)
            // The cast expects every list entry to be a GroupUserInfo; any other type throws
            // ClassCastException.
            GroupAvatarUtil.setMemberAvatar(headView, bean.list[i] as GroupUserInfo)
            headView.setOnClickListener {
                if (!IMGroupManger.checkCurrentStatus()) return@setOnClickListener
                ActionLogs.recordService(
                    "groupmanage",
                    "profileclick",
                    listOf("page"),
                    listOf("0")
                )
                val userId = (bean.list[i] as GroupUserInfo).userid
                IMGroupManger.jumpToUserPage(userId)
            }
            rootView.addView(headView)
        }
        
        if (isOwner) {
            // Picks a view the members do not use. With 3 members on indexes 0 to 2, the button
            // takes index 4; with 5 members, min(6, 5) gives index 5.
            val headView = avatarList[minOf(memberCount + 1, MAX_COUNT - 1)]
            headView.setImageURL(UriUtil.parseUriFromResId(R.drawable.ic_im_group_remove_member).toString())
            headView.setOnClickListener {
                if (!IMGroupManger.checkCurrentStatus()) return@setOnClickListener
                WBRouter.navigation(headView.context, "/core/imGroupRemoveUser")
            }
            rootView.addView(headView)
        }
    }

    private fun createAvatarView(): WubaDraweeView {
        val view = WubaDraweeView(rootView.context)
        val param = ViewGroup.MarginLayoutParams(avatarWidth, avatarWidth)
        param.topMargin = avatarMargin
        param.bottomMargin = avatarMargin
        param.rightMargin = gapSpace
        view.layoutParams = param
        val hierarchy = view.hierarchy
        val roundingParams = RoundingParams()
        roundingParams.setRoundAsCircle(true)
        hierarchy.setRoundingParams(roundingParams)
        view.hierarchy = hierarchy
        return view
    }
}
