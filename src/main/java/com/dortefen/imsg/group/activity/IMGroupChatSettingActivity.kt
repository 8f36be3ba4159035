/*
 * Runs the group chat settings screen: a RecyclerView of rows built by GroupSettingPresenter,
 * driven by shared LiveData events from IMGroupManger. initView sets up the action bar and list,
 * registers the observers, logs a page view, then creates the presenter and asks for the first
 * render, which arrives through showGroupInfo. Switch toggles go to the presenter, exit or disband
 * requests open a confirmation sheet whose buttons call the presenter, and a true finish event
 * closes the page. onDestroy resets the shared LiveData so a later instance does not react to
 * stale events.
 */
package com.dortefen.imsg.group.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.im.R
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.GroupChatSettingAdapter
import com.dortefen.imsg.group.setting.data.BaseGroupSettingItem
import com.dortefen.imsg.group.setting.mvp.GroupSettingContact
import com.dortefen.imsg.group.setting.mvp.GroupSettingPresenter
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.ui.component.actionbar.WubaActionBar
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.dialog.OnClickActionListener
import com.dortefen.ui.component.dialog.WubaBottomSheetAlertBuilder
import org.json.JSONObject

/**
 *@Description 群聊天设置页面
 */
class IMGroupChatSettingActivity : BaseGroupChatActivity(), GroupSettingContact.ISettingView {
    /**
     * The single adapter for the list; showGroupInfo replaces its contents and refreshes it.
     */
    var adapter = GroupChatSettingAdapter()
    lateinit var presenter: GroupSettingPresenter


    override fun contentViewId() = R.layout.im_activity_group_chat_setting

    override fun initView() {
        val title: WubaActionBar = findViewById(R.id.wubaActionBar)
        title.setBackNavVisible(true)
            .setBackNavDrawable(getDrawable(R.drawable.ic_im_page_back))
            .setBackNavClickListener {
                finishPage()
            }

        val rvGroupSetting: RecyclerView = findViewById(R.id.rv_group_setting)
        rvGroupSetting.layoutManager = LinearLayoutManager(this)
        rvGroupSetting.adapter = adapter
        // The observers use presenter, which is only assigned a few lines below, so none of them
        // may deliver a value before that assignment runs.
        initLiveData()
        ActionLogs.recordService(
            ACTION_GROUP_MANAGE, "pageshow", listOf("groupid"), listOf(IMGroupManger.groupInfo?.id)
        )
        presenter = GroupSettingPresenter(this)
        presenter.showGroup()
    }

    private fun initLiveData() {
        // Any change to the group info rebuilds the whole row list through the presenter.
        IMGroupManger.groupInfoLiveData.observe(this) {
            presenter.showGroup()
        }
        IMGroupManger.groupSwitchLiveData.observe(this) {
            // onDestroy posts null here, so null means no pending toggle and is ignored.
            if (it == null) return@observe
            // The switch is identified by its title text: one fixed label goes to setTalkTop, and
            // every other switch title goes to setSilentTalk with the new value.
            if (it.title == "置顶聊天") {
                presenter.setTalkTop(it.value)
            } else {
                presenter.setSilentTalk(it.value)
            }
        }
        IMGroupManger.groupExitLiveData.observe(this) {
            if (it == null) return@observe
            // The event value is true for disbanding and false for leaving, as the dialog message
            // chosen below shows; only leaving logs the quit click.
            if (!IMGroupManger.checkCurrentStatus()) return@observe
            if (!it) {
                var cateId = ""
                val customInfo = IMGroupManger.groupInfo?.customInfo
                // cateid is read from the group's customInfo JSON; a missing key or malformed JSON
                // leaves cateId empty, and the empty value is still logged.
                if (customInfo != null) {
                    try {
                        cateId = JSONObject(customInfo).optString("cateid", "")
                    } catch (e: Exception) {
                    }
                }
                ActionLogs.recordService(
                    ACTION_GROUP_MANAGE,
                    "quitclick",
                    listOf("yewuid", "groupid"),
                    listOf(cateId, IMGroupManger.groupInfo?.id)
                )
            }
            showExitConfirmDialog(if (it) "解散后会统一通知群聊中的其他成员，将不可恢复" else "退出后不会通知群内其他成员，且不会再接收此群聊消息")
        }

        // Only true closes the page; onDestroy resets this to false.
        IMGroupManger.groupSettingFinishLiveData.observe(this) {
            if (it) {
                finishPage()
            }
        }
    }

    override fun showGroupInfo(list: List<BaseGroupSettingItem>) {
        // The adapter's list setter does not refresh anything, so notifyDataSetChanged must
        // follow.
        adapter.list = list
        adapter.notifyDataSetChanged()
    }

    override fun showExitConfirmDialog(message: String) {
        val builder = WubaBottomSheetAlertBuilder(
            this
        )
            .setMessage(message)
            .setOnClickActionListener(object : OnClickActionListener {
                override fun onClickAction(index: Int, button: WubaButton): Boolean {
                    // Index 0 is cancel, and only a non-owner's cancel is logged; index 1
                    // confirms, where owners disband the group and everyone else exits and logs
                    // the confirmation.
                    if (index == 0) {
                        //点击按钮
                        if (IMGroupManger.groupInfo != null) {
                            if (IMGroupManger.groupInfo!!.isOwner == true) {
                                //更多 取消解散
                            } else {
                                //更多 取消退群
                                ActionLogs.actionLog(ACTION_GROUP_MANAGE, "cancelquit")
                            }
                        }
                    }
                    if (index == 1) {
                        //点击按钮
                        if (IMGroupManger.groupInfo?.isOwner == true) {
                            //更多 确认解散
                            presenter.disbandGroup()
                        } else {
                            //更多 确认退群
                            presenter.exitGroup()
                            ActionLogs.actionLog(ACTION_GROUP_MANAGE, "confirmquit")
                        }

                    }
                    return false
                }
            })
        val actionBar = builder.buildButtonView()!!
        builder.setButtonBar(actionBar)
        builder.build()
            .show()
    }

    override fun finishPage() {
        finish()
        // Called right after finish so the page closes with the slide animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun onDestroy() {
        // LiveData replays its latest value to new observers, so these shared streams are cleared
        // before the next settings page subscribes; the observers skip null, and false does not
        // finish the page.
        IMGroupManger.groupSettingFinishLiveData.value = false
        IMGroupManger.groupSwitchLiveData.postValue(null)
        IMGroupManger.groupExitLiveData.postValue(null)
        super.onDestroy()
    }

    companion object {
        private const val ACTION_GROUP_MANAGE = "groupmanage"
    }
}
