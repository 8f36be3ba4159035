/*
 * Shows a group's notice with the publisher's avatar, name and time, and lets the group owner edit
 * and publish it. initView sets up the action bar, fills the publisher row and notice text from
 * the group's notice JSON, and only then attaches the text watcher. Owners switch from the edit
 * button to the finish button, which the watcher enables or disables as the text changes. Tapping
 * finish runs checkAndSaveNotice, which either closes the page, shows a toast, or opens a confirm
 * dialog. Confirming hands the notice to the view model, and the page closes when the view model
 * emits on finishLiveData.
 */
package com.dortefen.imsg.group.activity

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.im.views.IMCircleDraweeView
import com.dortefen.imsg.event.ShowGroupNoticeEvent
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.viewmodel.IMGroupNoticeViewModel
import com.dortefen.imsg.kpswitch.util.KeyboardUtil
import com.dortefen.imsg.utils.ToastUtils
import com.dortefen.rx.RxDataManager
import com.dortefen.ui.component.actionbar.WubaActionBar
import com.dortefen.ui.component.actionbar.WubaActionButton
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.dialog.OnClickActionListener
import com.dortefen.ui.component.dialog.WubaBottomSheetAlertBuilder
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

/**
 * 群公告页面
 *
 */
class IMGroupChatNoticeActivity : BaseGroupChatActivity() {
    private val colorEnable by lazy {
        computeColorEnable()
    }

    private val colorDisable by lazy {
        computeColorDisable()
    }

    /**
     * The view model is scoped to this activity; after a save it emits on finishLiveData, which
     * initView observes to close the page.
     */
    private val noticeViewModel by lazy {
        ViewModelProviders.of(this).get(IMGroupNoticeViewModel::class.java)
    }

    /**
     * Owners see this button when the group already has a notice; tapping it unlocks the field and
     * replaces this button with finishAction.
     */
    private val editAction by lazy {
        WubaActionButton(this)
            .setActionText("编辑").apply {
                setOnClickListener {
                    startEditNotice()
                }
            }
    }

    /**
     * This click listener only lasts until the first text change, because the watcher in
     * initCheckEditTextChange then replaces or clears it.
     */
    private val finishAction by lazy {
        WubaActionButton(this)
            .setActionText("完成").apply {
                setActionTextColor(colorEnable)
                setOnClickListener {
                    KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.et_group_notice))
                    checkAndSaveNotice()
                }
            }
    }

    private fun computeColorEnable(): Int {
        return ContextCompat.getColor(this, R.color.common_standard_mint_c3)
    }

    private fun computeColorDisable(): Int {
        return ContextCompat.getColor(this, R.color.common_standard_gray_c4)
    }


    override fun contentViewId(): Int {
        return R.layout.im_activity_group_chat_notice
    }

    /**
     * This is the notice as first read. The watcher uses it to tell a group that never had a
     * notice from an owner who is clearing an existing one.
     */
    private val originNotice by lazy {
        IMGroupManger.groupInfo?.notice!!
    }

    override fun initView() {
        findViewById<WubaActionBar>(R.id.wubaActionBar)
            .setBackNavVisible(true)
            .setBackNavDrawable(getDrawable(R.drawable.ic_im_page_back))
            .setBackNavClickListener {
                finish()
            }

        // Only owners get a right-hand action, so for other members startEditNotice is never
        // reached.
        if (IMGroupManger.groupInfo?.isOwner == true) {
            // With no notice yet, editing starts by itself after 200 ms, and the finish button
            // starts gray because there is nothing to publish.
            if (originNotice.isEmpty()) {
                // 延迟后切换为完成按钮并进入编辑状态
                Handler().postDelayed({
                    findViewById<WubaActionBar>(R.id.wubaActionBar)
                        .setRightActions(
                            finishAction.setActionTextColor(colorDisable)
                        )
                    startEditNotice()
                }, 200)
            } else {
                findViewById<WubaActionBar>(R.id.wubaActionBar)
                    .setRightActions(editAction)
            }
        }

        // 检查发布者信息展示 & viewModel结束监听
        checkTopPublishShow()
        noticeViewModel.finishLiveData.observe(this) {
            finish()
        }

        // 隐藏会话顶部公告
        IMGroupManger.groupInfo?.setShowTopNotice(false)
        // The group's top-notice flag is cleared first, and then the event is posted on the shared
        // bus.
        RxDataManager.getBus().post(ShowGroupNoticeEvent(true))

        // The watcher is added after checkTopPublishShow, so the setText in initPublishInfo does
        // not fire it and re-tint the finish button.
        initCheckEditTextChange()
    }

    private fun startEditNotice() {
        findViewById<EditText>(R.id.et_group_notice).isEnabled = true
        // Puts the cursor at the end of the current notice, so typing adds to the existing text.
        findViewById<EditText>(R.id.et_group_notice)
            .setSelection(IMGroupManger.groupInfo?.notice!!.length)
        KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.et_group_notice))
        findViewById<WubaActionBar>(R.id.wubaActionBar)
            .setRightActions(finishAction)
    }

    private fun checkTopPublishShow() {
        // A null or empty notice hides the publisher row. Otherwise the row is shown and filled
        // from noticeJson.
        if (IMGroupManger.groupInfo?.notice.isNullOrEmpty()) {
            findViewById<IMCircleDraweeView>(R.id.iv_publish_avatar).visibility = View.GONE
            findViewById<TextView>(R.id.tv_publish_name).visibility = View.GONE
            findViewById<TextView>(R.id.tv_publish_time).visibility = View.GONE
            findViewById<View>(R.id.top_divider1).visibility = View.GONE
        } else {
            findViewById<IMCircleDraweeView>(R.id.iv_publish_avatar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_publish_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_publish_time).visibility = View.VISIBLE
            initPublishInfo(IMGroupManger.groupInfo?.noticeJson!!)
        }
    }

    fun initCheckEditTextChange() {
        findViewById<EditText>(R.id.et_group_notice).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Example: the original notice is empty and the field is cleared, so the button turns
            // gray and its listener is removed, and taps do nothing. Typing one character restores
            // mint and the save listener. If the original notice was non-empty, an empty field
            // stays enabled so the owner can clear the notice.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val actionBarButton = finishAction
                    if (originNotice.isEmpty() && it.isEmpty()) {
                        actionBarButton.setActionTextColor(colorDisable)
                        actionBarButton.setOnClickListener(null)
                    } else {
                        actionBarButton.setActionTextColor(colorEnable)
                        actionBarButton.setOnClickListener {
                            KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.et_group_notice))
                            checkAndSaveNotice()
                        }
                    }
                }
                // Puts finishAction back on the action bar after every edit, whatever state it was
                // left in.
                findViewById<WubaActionBar>(R.id.wubaActionBar)
                    .setRightActions(finishAction)
            }
        })
    }

    private fun initPublishInfo(noticeJson: String) {
        val jsonObject = JSONObject(noticeJson)
        val userId = jsonObject.optString(PUBLISH_USER_ID)
        // If the JSON has no source key, the source defaults to 2, and this value must match a
        // member's userSource exactly.
        val userSource = jsonObject.optInt(PUBLISH_USER_SOURCE, 2)
        val time = jsonObject.optString(PUBLISH_TIME)
        val content = jsonObject.optString(PUBLISH_CONTENT)
        findViewById<EditText>(R.id.et_group_notice).setText(content)
        // The publisher row is filled only when a member with the same id and source is found.
        IMGroupManger.groupInfo?.members!!.firstOrNull {
            it.userid == userId && it.userSource == userSource
        }?.run {
            findViewById<IMCircleDraweeView>(R.id.iv_publish_avatar)
                .setImageURL(this.avatar)
            findViewById<TextView>(R.id.tv_publish_name)
                .text = this.nickname
            // The time is read as epoch milliseconds. An empty or non-numeric value throws
            // NumberFormatException, which is logged, and the time label is left unchanged.
            try {
                val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm")
                findViewById<TextView>(R.id.tv_publish_time)
                    .text = sdf.format(Date(time.toLong()))
            } catch (e: Exception) {
                LOGGER.e(e.message)
            }
        }
    }

    /**
     * The order of checks is: the group status check, then an unchanged notice (which closes the
     * page without a request), then blank, then length. Because the text is trimmed first, a
     * notice of 601 characters plus trailing spaces gets the 600-character toast and the page
     * stays open.
     */
    private fun checkAndSaveNotice() {
        val newNotice =
            findViewById<EditText>(R.id.et_group_notice).text.toString().trim()
        if (!IMGroupManger.checkCurrentStatus()) {
            return
        }
        if (newNotice == IMGroupManger.groupInfo?.notice) {
            IMGroupManger.groupSettingFinishLiveData.postValue(true)
            finish()
            return
        }
        when {
            newNotice.isBlank() -> {
                // Passing an empty string means confirming this dialog saves an empty notice,
                // which clears it.
                showConfirmDialog("确定清空群公告？", "")
            }
            newNotice.length > 600 -> {
                ToastUtils.toastShort("超出最大600字数限制")
                return
            }
            else -> {
                showConfirmDialog("发布后会通知群内所有成员，确认发布吗？\n", newNotice)
            }
        }
    }

    /**
     * Only the button at index 1 sends the save request; any other button index does nothing here.
     */
    private fun showConfirmDialog(message: String, notice: String) {
        val builder = WubaBottomSheetAlertBuilder(this)
            .setMessage(message)
            .setOnClickActionListener(object : OnClickActionListener {
                override fun onClickAction(index: Int, button: WubaButton): Boolean {
                    if (index == 1) {
                        noticeViewModel.saveNewGroupNotice(
                            IMGroupManger.groupInfo?.id!!,
                            IMGroupManger.groupInfo?.source!!,
                            notice
                        )
                    }
                    return false
                }
            })
        builder.setButtonBar(builder.buildButtonView()!!)
            .build().show()
    }

    /**
     * These are the keys read from the group's noticeJson by initPublishInfo.
     */
    companion object {
        const val PUBLISH_USER_ID = "user_id"
        const val PUBLISH_USER_SOURCE = "user_source"
        const val PUBLISH_TIME = "create_time"
        const val PUBLISH_CONTENT = "content"
    }
}
